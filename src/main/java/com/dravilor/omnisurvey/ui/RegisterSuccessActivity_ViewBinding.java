/*
 * Wires RegisterSuccessActivity's guide image to its onClick through a debouncing listener, and
 * keeps that view so unbind can remove the listener; no activity fields are bound.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class RegisterSuccessActivity_ViewBinding extends BaseActivity_ViewBinding {
    private View guideView;
    private RegisterSuccessActivity target;

    @UiThread
    public RegisterSuccessActivity_ViewBinding(final RegisterSuccessActivity target, View source) {
        super(target, source);
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.ivGuide, "method 'onClick'");
        this.guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        // With no activity fields to clear, unbind only checks this.target, detaches the listener
        // and defers to the base class; a repeat call throws.
        if (this.target != null) {
            this.target = null;
            this.guideView.setOnClickListener(null);
            this.guideView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
