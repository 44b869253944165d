/*
 * Finds the two buttons of a PolicyTipDialog in its source view and stores them in its fields;
 * unbind clears them again and may run only once.
 */
package com.dravilor.omnisurvey.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;

/**
 * Binds the two buttons of the policy tip; the caller wires their clicks.
 */
public class PolicyTipDialog_ViewBinding implements Unbinder {
  private PolicyTipDialog target;

  @UiThread
  public PolicyTipDialog_ViewBinding(PolicyTipDialog target, View source) {
    this.target = target;

    // Throws if either view is missing or is not a TextView, so the layout must hold both ids.
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyTipDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
