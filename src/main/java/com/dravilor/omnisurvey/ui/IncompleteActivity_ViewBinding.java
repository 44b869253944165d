/*
 * Binds rvResponse into IncompleteActivity and sets a debounced listener on the back button ivLeft
 * that calls the activity's onClick. unbind clears the field, removes the listener and drops the
 * stored view, then lets BaseActivity_ViewBinding release its own bindings. A second unbind throws
 * because target is already null.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class IncompleteActivity_ViewBinding extends BaseActivity_ViewBinding {
    private IncompleteActivity target;

    /**
     * Kept only so unbind can detach its listener.
     */
    private View leftButtonView;

    @UiThread
    public IncompleteActivity_ViewBinding(final IncompleteActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rvResponse = Utils.findRequiredViewAsType(source, R.id.rvResponse, "field 'rvResponse'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        IncompleteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so a repeated unbind fails at the check above.
        this.target = null;

        target.rvResponse = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;

        super.unbind();
    }
}
