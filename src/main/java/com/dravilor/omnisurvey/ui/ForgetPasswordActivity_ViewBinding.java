/*
 * Wires a password-reset screen's views into its activity. The constructor looks up the phone,
 * verification-code and password inputs and the get-code label. It routes clicks on that label,
 * the left icon and the submit control to the activity's one onClick. unbind reverses this,
 * clearing the activity's fields and every listener so the views no longer reach the activity, and
 * it may run only once.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class ForgetPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgetPasswordActivity target;

  /**
   * Click views are kept on the binding because unbind must detach their listeners, and the left
   * icon and submit views have no field on the activity.
   */
  private View tvGetVerificationCodeView;

  private View ivLeftView;

  private View tvSubmitView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
    // This view is both a field and a click source, so it is found once as a plain View, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tvGetVerificationCode, "field 'tvGetVerificationCode'", TextView.class);
    tvGetVerificationCodeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws here; clearing target on the next line is what makes a repeated call
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.etPassword = null;

    tvGetVerificationCodeView.setOnClickListener(null);
    tvGetVerificationCodeView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    // The base class releases its own bindings only after this class has cleared its fields and
    // listeners.
    super.unbind();
  }
}
