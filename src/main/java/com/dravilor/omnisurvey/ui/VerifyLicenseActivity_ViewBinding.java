/*
 * Binds VerifyLicenseActivity to its layout. The constructor finds the license EditText and puts
 * it in the activity's field. It then attaches a click listener to each of the four clickable
 * views, and every listener forwards to activity.onClick. It keeps a reference to each view so
 * unbind can detach the listeners and null every reference. unbind may run only once.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class VerifyLicenseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VerifyLicenseActivity activity;

  private View ivLeftView;
  private View tvEmailView;
  private View tvPhoneView;
  private View tvSubmitView;

  @UiThread
  public VerifyLicenseActivity_ViewBinding(VerifyLicenseActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // Throws if the view is missing or is not an EditText, and uses the description string in the
    // error message.
    activity.etLicenseCode = Utils.findRequiredViewAsType(source, R.id.etLicenseCode, "field 'etLicenseCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    ivLeftView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // dispatching, which stops double taps such as submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmail, "method 'onClick'");
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPhone, "method 'onClick'");
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        activity.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyLicenseActivity activity = this.activity;
    // A null activity means unbind already ran, so a second call fails fast.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.etLicenseCode = null;

    // Clearing the listeners breaks the views' references back to the activity through the
    // anonymous listeners.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    // Called last, so the base class clears its own bindings after this class's bindings are gone.
    super.unbind();
  }
}
