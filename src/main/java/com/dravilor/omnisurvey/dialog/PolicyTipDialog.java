package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilor.omnisurvey.R;

/**
 * Shown when the policy is declined: exit the app, or read the policy again. Like the policy
 * dialog, only the caller's listeners close it.
 */
public class PolicyTipDialog extends Dialog {
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    public PolicyTipDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.layout_policy_tip);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }
}
