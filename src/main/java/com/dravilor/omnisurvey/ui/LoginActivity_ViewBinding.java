/*
 * Connects LoginActivity to its inflated layout. The constructor looks up the phone, password and
 * checkbox views by ID and writes them straight into the activity's fields. It then routes clicks
 * on the forgot-password, register and login views to LoginActivity.onClick through debouncing
 * listeners. unbind reverses this once, clearing the fields and listeners.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * These click views are held only so unbind can detach the listeners set on them.
     */
    private View forgetPasswordView;
    private View loginView;
    private View registerView;
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the ID is missing or the view has another type, so a
        // broken layout fails at binding time rather than later with a null field.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onClick'");
        this.forgetPasswordView = view;
        // The debouncing wrapper drops clicks that follow quickly after one it has accepted, so a
        // double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRegister, "method 'onClick'");
        this.registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLogin, "method 'onClick'");
        this.loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * A second call finds target already null and throws, so each binding is released exactly
     * once; this class's state is cleared before super.unbind runs.
     */
    public void unbind() {
        LoginActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.etPhone = null;
            target.etPassword = null;
            target.ivCheck = null;
            this.forgetPasswordView.setOnClickListener(null);
            this.forgetPasswordView = null;
            this.registerView.setOnClickListener(null);
            this.registerView = null;
            this.loginView.setOnClickListener(null);
            this.loginView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
