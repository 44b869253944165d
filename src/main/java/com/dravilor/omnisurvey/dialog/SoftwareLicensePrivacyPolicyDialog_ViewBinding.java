/*
 * Finds the content, cancel and confirm text views of SoftwareLicensePrivacyPolicyDialog by id and
 * stores them in its fields; unbind clears them and refuses a second call.
 */
package com.dravilor.omnisurvey.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;

public class SoftwareLicensePrivacyPolicyDialog_ViewBinding implements Unbinder {
  private SoftwareLicensePrivacyPolicyDialog target;

  @UiThread
  public SoftwareLicensePrivacyPolicyDialog_ViewBinding(SoftwareLicensePrivacyPolicyDialog target,
      View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftwareLicensePrivacyPolicyDialog target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
