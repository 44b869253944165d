/*
 * Binds the four switch fields of the toggle screen and forwards clicks on the left icon to the
 * activity's onClick. unbind is allowed once; it nulls those fields and detaches the icon's
 * listener before the base class releases its own bindings.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;
import com.dravilor.omnisurvey.widget.SwitchView;

public class FunctionSwitchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FunctionSwitchActivity target;

  /**
   * Held only so unbind can clear the icon's click listener, since the activity has no field for
   * that view.
   */
  private View ivLeftView;

  @UiThread
  public FunctionSwitchActivity_ViewBinding(FunctionSwitchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or holds a view of another type, so a renamed
    // id fails when the screen opens rather than later.
    target.svRefresh = Utils.findRequiredViewAsType(source, R.id.svRefresh, "field 'svRefresh'", SwitchView.class);
    target.svShare = Utils.findRequiredViewAsType(source, R.id.svShare, "field 'svShare'", SwitchView.class);
    target.svSetting = Utils.findRequiredViewAsType(source, R.id.svSetting, "field 'svSetting'", SwitchView.class);
    target.svSync = Utils.findRequiredViewAsType(source, R.id.svSync, "field 'svSync'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FunctionSwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svRefresh = null;
    target.svShare = null;
    target.svSetting = null;
    target.svSync = null;

    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    super.unbind();
  }
}
