/*
 * Connects DetailSurveyActivity to its inflated layout. The constructor finds each view by id,
 * stores it in the activity's field, and for clickable views attaches a listener that forwards to
 * the activity's onClick. The clickable views are also kept in this object's own fields so that
 * unbind can detach their listeners. unbind must run once after construction: it clears the
 * activity's fields, removes the listeners and then lets the base class release its own bindings.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class DetailSurveyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which relies on the null to detect a second call.
   */
  private DetailSurveyActivity target;

  /**
   * Each clickable view is held here so that unbind can remove its listener even after the
   * activity's fields have been cleared.
   */
  private View refreshView;
  private View downloadView;
  private View shareView;
  private View settingView;
  private View syncResponseView;
  private View leftView;
  private View newResponseView;
  private View continueResponseView;
  private View historyView;

  /**
   * Must run on the UI thread. Each lookup fails when the id is missing from source, and the
   * quoted field or method name appears in the failure message.
   */
  @UiThread
  public DetailSurveyActivity_ViewBinding(DetailSurveyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvCompleteCount = Utils.findRequiredViewAsType(source, R.id.tvCompleteCount, "field 'tvCompleteCount'", TextView.class);
    target.tvSaveCount = Utils.findRequiredViewAsType(source, R.id.tvSaveCount, "field 'tvSaveCount'", TextView.class);
    target.tvSyncCount = Utils.findRequiredViewAsType(source, R.id.tvSyncCount, "field 'tvSyncCount'", TextView.class);
    // A view that is both a field and a click target is found once as a View and then cast to
    // TextView, so one lookup serves both roles.
    view = Utils.findRequiredView(source, R.id.tvRefresh, "field 'tvRefresh' and method 'onClick'");
    target.tvRefresh = Utils.castView(view, R.id.tvRefresh, "field 'tvRefresh'", TextView.class);
    refreshView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding. Every listener
    // forwards to the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rlDownload and ivDownload only have their visibility changed, so they are kept as plain
    // View.
    target.rlDownload = Utils.findRequiredView(source, R.id.rlDownload, "field 'rlDownload'");
    view = Utils.findRequiredView(source, R.id.tvDownload, "field 'tvDownload' and method 'onClick'");
    target.tvDownload = Utils.castView(view, R.id.tvDownload, "field 'tvDownload'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivDownload = Utils.findRequiredView(source, R.id.ivDownload, "field 'ivDownload'");
    view = Utils.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tvShare, "field 'tvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSetting, "field 'tvSetting' and method 'onClick'");
    target.tvSetting = Utils.castView(view, R.id.tvSetting, "field 'tvSetting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSyncResponse, "field 'tvSyncResponse' and method 'onClick'");
    target.tvSyncResponse = Utils.castView(view, R.id.tvSyncResponse, "field 'tvSyncResponse'", TextView.class);
    syncResponseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvIncompleteCount = Utils.findRequiredViewAsType(source, R.id.tvIncompleteCount, "field 'tvIncompleteCount'", TextView.class);
    // ivLeft, tvNewResponse, rlContinueResponse and tvHistory get listeners but no activity field,
    // because onClick only needs their ids.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNewResponse, "method 'onClick'");
    newResponseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlContinueResponse, "method 'onClick'");
    continueResponseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHistory, "method 'onClick'");
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The activity's fields are cleared before the
   * listeners are removed, and super.unbind runs last.
   */
  @Override
  public void unbind() {
    DetailSurveyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCompleteCount = null;
    target.tvSaveCount = null;
    target.tvSyncCount = null;
    target.tvRefresh = null;
    target.rlDownload = null;
    target.tvDownload = null;
    target.ivDownload = null;
    target.tvShare = null;
    target.tvSetting = null;
    target.tvSyncResponse = null;
    target.tvIncompleteCount = null;

    // Each anonymous listener captures target, so removing the listeners stops these views from
    // keeping the activity reachable.
    refreshView.setOnClickListener(null);
    refreshView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    syncResponseView.setOnClickListener(null);
    syncResponseView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    newResponseView.setOnClickListener(null);
    newResponseView = null;
    continueResponseView.setOnClickListener(null);
    continueResponseView = null;
    historyView.setOnClickListener(null);
    historyView = null;

    super.unbind();
  }
}
