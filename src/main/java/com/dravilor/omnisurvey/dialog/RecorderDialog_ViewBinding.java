/*
 * Binds RecorderDialog's views. The constructor finds each view by id in the source view, stores
 * it in the dialog's fields, and sends clicks on the back, action, play and delete views to
 * RecorderDialog.onClick through debouncing listeners. unbind reverses this by clearing the fields
 * and detaching the click listeners, and it may be called only once.
 */
package com.dravilor.omnisurvey.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;

public class RecorderDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RecorderDialog target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewTvBack;

  private View viewIvAction;

  private View viewIvPlay;

  /**
   * The delete view has no field in the dialog, so this reference is the only way unbind can reach
   * it.
   */
  private View viewIvDelete;

  @UiThread
  public RecorderDialog_ViewBinding(final RecorderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field from the description string.
    target.tvRecorderTitle = Utils.findRequiredViewAsType(source, R.id.tvRecorderTitle, "field 'tvRecorderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'onClick'");
    // tvBack is found once and then cast, because the same view also gets a click listener below.
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // DebouncingOnClickListener suppresses a click that arrives in quick succession after another,
    // so one tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivAction, "field 'ivAction' and method 'onClick'");
    target.ivAction = Utils.castView(view, R.id.ivAction, "field 'ivAction'", ImageView.class);
    viewIvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sbProgress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvRemainingTime = Utils.findRequiredViewAsType(source, R.id.tvRemainingTime, "field 'tvRemainingTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecorderDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecorderTitle = null;
    target.tvBack = null;
    target.pbProgress = null;
    target.ivAction = null;
    target.ivPlay = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.tvRemainingTime = null;

    // The listeners are detached so these views no longer call back into the dialog.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewIvAction.setOnClickListener(null);
    viewIvAction = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
