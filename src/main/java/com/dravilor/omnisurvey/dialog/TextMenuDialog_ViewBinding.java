/*
 * Finds the title text view and the expandable list of TextMenuDialog by id and assigns them to
 * its fields; unbind sets both back to null and throws if called a second time.
 */
package com.dravilor.omnisurvey.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;

public class TextMenuDialog_ViewBinding implements Unbinder {
  private TextMenuDialog target;

  @UiThread
  public TextMenuDialog_ViewBinding(TextMenuDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Throws if the id is missing or the view is not an ExpandableListView.
    target.elvTextMenu = Utils.findRequiredViewAsType(source, R.id.elvTextMenu, "field 'elvTextMenu'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextMenuDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.elvTextMenu = null;
  }
}
