/*
 * Binds SystemSettingActivity's two switch fields. It attaches one debounced click listener each
 * to the left icon, the function-switch row, about, help and logout, and all of them forward to
 * the activity's single onClick, which dispatches by id. Each clicked view is kept in its own
 * field so that unbind can detach its listener. unbind then nulls the switch fields, releases the
 * base binding, and throws if called a second time.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;
import com.dravilor.omnisurvey.widget.SwitchView;

public class SystemSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null between construction and unbind; null marks the binding as released.
     */
    private SystemSettingActivity target;

    private View ivLeftView;

    /**
     * Like the other view fields, stored only so unbind can detach this view's listener.
     */
    private View rlFunctionSwitchView;

    private View tvAboutUsView;

    private View tvHelpView;

    private View tvLogoutView;

    @UiThread
    public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // Fails at once with an exception naming the field if the view is missing or is not a
        // SwitchView.
        target.switchView = Utils
                .findRequiredViewAsType(source, R.id.switchView, "field 'switchView'", SwitchView.class);
        target.svFullTimeRecord = Utils
                .findRequiredViewAsType(source, R.id.svFullTimeRecord, "field 'svFullTimeRecord'", SwitchView.class);

        // One local is reused for all five lookups, and each result is copied to its field before
        // the next lookup so that unbind can still reach it.
        View view;
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlFunctionSwitch, "method 'onClick'");
        rlFunctionSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAboutUs, "method 'onClick'");
        tvAboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvHelp, "method 'onClick'");
        tvHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLogout, "method 'onClick'");
        tvLogoutView = view;
        // Debouncing drops rapid repeat taps; for example, a double tap on logout shows the
        // confirmation dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SystemSettingActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.switchView = null;
        target.svFullTimeRecord = null;

        // The anonymous listeners capture target, so they are detached in case the views outlive
        // the activity.
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        rlFunctionSwitchView.setOnClickListener(null);
        rlFunctionSwitchView = null;
        tvAboutUsView.setOnClickListener(null);
        tvAboutUsView = null;
        tvHelpView.setOnClickListener(null);
        tvHelpView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
