/*
 * Routes clicks from the back icon and the four help rows to the activity's shared onClick, which
 * tells them apart by view id. Each view is kept in a field so unbind can detach its listener. The
 * activity has no bound view fields, so unbind clears only these listeners and the target.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class HelpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HelpActivity target;

  /**
   * One field per click view, since the activity keeps no references through which unbind could
   * reach these views.
   */
  private View ivLeftView;

  private View rlAddSurveyHelpView;

  private View rlResponseSurveyHelpView;

  private View rlShareSurveyHelpView;

  private View rlSettingSurveyHelpView;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string appears only in the exception thrown when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAddSurveyHelp, "method 'onClick'");
    rlAddSurveyHelpView = view;
    // Every row gets its own debouncing listener, yet all five call the same onClick with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlResponseSurveyHelp, "method 'onClick'");
    rlResponseSurveyHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShareSurveyHelp, "method 'onClick'");
    rlShareSurveyHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSettingSurveyHelp, "method 'onClick'");
    rlSettingSurveyHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call; clearing target right after is what makes a repeated unbind
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the fields are nulled, as the field is the only path to each
    // view.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    rlAddSurveyHelpView.setOnClickListener(null);
    rlAddSurveyHelpView = null;
    rlResponseSurveyHelpView.setOnClickListener(null);
    rlResponseSurveyHelpView = null;
    rlShareSurveyHelpView.setOnClickListener(null);
    rlShareSurveyHelpView = null;
    rlSettingSurveyHelpView.setOnClickListener(null);
    rlSettingSurveyHelpView = null;

    super.unbind();
  }
}
