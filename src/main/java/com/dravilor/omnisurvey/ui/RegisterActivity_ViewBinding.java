/*
 * Attaches RegisterActivity to its inflated layout. The constructor finds each required view by ID
 * and writes the nine bound views into the activity's package-visible fields. It also points
 * clicks on the back arrow, verification-code button, industry row and submit button at
 * RegisterActivity.onClick through debouncing listeners. The four click views are kept in fields
 * so unbind can strip their listeners. unbind may run only once: it nulls every field it set,
 * detaches each listener, and then lets the base binding release its own state.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * These click targets are held only for unbind; ivLeft and llIndustry have no matching field
     * in the activity.
     */
    private View leftView;
    private View industryView;
    private View submitView;
    private View getVerificationCodeView;
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        super(target, source);
        this.target = target;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
        // tvGetVerificationCode is both a bound field and a click target, so it is found once as a
        // plain View and cast to TextView for the field, and that same instance gets the listener.
        // castView throws if the view is not a TextView.
        View view = Utils.findRequiredView(source, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode' and method 'onClick'");
        target.tvGetVerificationCode = Utils.castView(view, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode'", TextView.class);
        this.getVerificationCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
        target.etOrganization = Utils.findRequiredViewAsType(source, R.id.etOrganization, "field 'etOrganization'", EditText.class);
        // tvIndustry is bound as a TextView rather than an EditText, matching how RegisterActivity
        // fills it from a picker result instead of typing.
        target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tvIndustry, "field 'tvIndustry'", TextView.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        // ivCheck gets no listener here; RegisterActivity attaches its own in setupLicensePolicy.
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        this.leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llIndustry, "method 'onClick'");
        this.industryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
        this.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        RegisterActivity target = this.target;
        // Copying target into a local lets the activity fields be nulled after this.target is
        // cleared; a second call sees null and throws.
        if (target != null) {
            this.target = null;
            target.etPhone = null;
            target.etVerificationCode = null;
            target.tvGetVerificationCode = null;
            target.etPassword = null;
            target.etName = null;
            target.etOrganization = null;
            target.tvIndustry = null;
            target.etEmail = null;
            target.ivCheck = null;
            this.getVerificationCodeView.setOnClickListener(null);
            this.getVerificationCodeView = null;
            this.leftView.setOnClickListener(null);
            this.leftView = null;
            this.industryView.setOnClickListener(null);
            this.industryView = null;
            this.submitView.setOnClickListener(null);
            this.submitView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
