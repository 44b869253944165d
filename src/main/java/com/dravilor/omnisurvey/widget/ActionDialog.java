/*
 * The Builder sets fields on a fresh dialog, and show() attaches it to the FragmentManager;
 * onCreateDialog then makes one row per array item. Row taps report the item's array index to the
 * listener. Any close, whether by tap, cancel row, back or touch outside, ends in onDismiss, which
 * marks the dialog dismissed and tells the listener whether it was cancelled.
 */
package com.dravilor.omnisurvey.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

/**
 * Bottom action sheet. The first item is the "back" item, left out when it is empty and greyed
 * out when back is not enabled; the last item cancels.
 */
public class ActionDialog extends DialogFragment {

    public interface ActionDialogListener {
        void onActionClick(ActionDialog dialog, int index);

        void onMenuDismissed(ActionDialog dialog, boolean cancel);
    }

    private String[] items;
    private boolean backEnabled = true;
    private boolean cancelableOnTouchOutside = true;
    private boolean dismissed;
    /**
     * Stays true unless a row other than the last is tapped, so the cancel row, back and touch
     * outside all report cancel true.
     */
    private boolean cancelled = true;
    private ActionDialogListener listener;

    public static Builder newBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.divider);
        // Indexes follow the array even when row 0 is skipped: with {"", "拍照", "取消"} two rows
        // show, 拍照 reports 1, and 取消 only dismisses.
        for (int i = 0; i < items.length; i++) {
            if (i == 0 && TextUtils.isEmpty(items[0])) {
                continue;
            }
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_action, menu, false);
            item.setText(items[i]);
            final int index = i;
            if (i == items.length - 1) {
                item.setOnClickListener(v -> dismiss());
            } else {
                // Only row 0 depends on backEnabled; a disabled row still shows but takes no taps.
                item.setEnabled(i != 0 || backEnabled);
                item.setOnClickListener(v -> onItemClick(index));
            }
            menu.addView(item);
        }
        dialog.setContentView(menu);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private void onItemClick(int index) {
        // Cleared before dismiss so that onMenuDismissed reports a chosen action rather than a
        // cancel.
        cancelled = false;
        dismiss();
        listener.onActionClick(this, index);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
        // listener is called without a null check, so the Builder must be given one before show().
        listener.onMenuDismissed(this, cancelled);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionDialog dialog = new ActionDialog();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setItems(String... items) {
            // items must be set before show(), because onCreateDialog reads its length.
            dialog.items = items;
            return this;
        }

        public Builder setBackEnabled(boolean enabled) {
            dialog.backEnabled = enabled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            dialog.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionDialogListener listener) {
            dialog.listener = listener;
            return this;
        }

        public ActionDialog show() {
            // Every instance uses the same tag, so the FragmentManager cannot tell two open sheets
            // apart by it.
            dialog.show(fragmentManager, "ActionDialog");
            return dialog;
        }
    }
}
