/*
 * Connects HomeActivity to its layout. The constructor looks up rvSurvey and stores it in the
 * activity's field. It also gives the add, settings and guide buttons debounced click listeners
 * that all call the activity's onClick. The three button views are kept so that unbind can remove
 * their listeners and drop the references. BaseActivity_ViewBinding's constructor runs first and
 * its unbind runs last.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null between construction and unbind; unbind uses it to detect a second call.
     */
    private HomeActivity target;

    private View leftButtonView;
    private View rightButtonView;
    private View guideButtonView;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.rvSurvey = Utils.findRequiredViewAsType(source, R.id.rvSurvey, "field 'rvSurvey'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        leftButtonView = view;
        // The debouncing listener filters rapid repeat clicks before doClick forwards the view to
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivRight, "method 'onClick'");
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivSurveyGuide, "method 'onClick'");
        guideButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before anything else, so any later unbind hits the check above.
        this.target = null;

        target.rvSurvey = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold the activity through the listener.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        guideButtonView.setOnClickListener(null);
        guideButtonView = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
