/*
 * Binds the response list field of the history screen and sends clicks on the back icon to the
 * activity's onClick. unbind is allowed once; it nulls the list field and detaches the icon's
 * listener before the base class releases its own bindings. The floating menu items are wired by
 * the activity itself.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class HistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HistoryActivity target;

  /**
   * Held only so unbind can remove the back icon's listener, since the activity has no field for
   * that view.
   */
  private View ivLeftView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvResponse = Utils.findRequiredViewAsType(source, R.id.rvResponse, "field 'rvResponse'", RecyclerView.class);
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
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvResponse = null;

    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    super.unbind();
  }
}
