/*
 * Binds SurveyGuideActivity's views after the base binding. The skip, previous and next images are
 * stored in their fields, and each gets a debouncing click listener that forwards to the
 * activity's onClick. The ViewPager is stored without a listener. unbind clears the four fields,
 * detaches the three listeners and then calls the base unbind; a second call throws
 * IllegalStateException.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class SurveyGuideActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SurveyGuideActivity target;

    /**
     * Each clickable view is also kept here so that unbind can remove its listener after the
     * activity's fields are nulled.
     */
    private View ivSkipView;
    private View ivPrevPageView;
    private View ivNextPageView;

    @UiThread
    public SurveyGuideActivity_ViewBinding(SurveyGuideActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.ivSkip, "field 'ivSkip' and method 'onClick'");
        target.ivSkip = view;
        ivSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // No listener is set on the pager; page changes are handled by the listener added in
        // initView.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.ivPrevPage, "field 'ivPrevPage' and method 'onClick'");
        target.ivPrevPage = Utils.castView(view, R.id.ivPrevPage, "field 'ivPrevPage'", ImageView.class);
        ivPrevPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNextPage, "field 'ivNextPage' and method 'onClick'");
        target.ivNextPage = Utils.castView(view, R.id.ivNextPage, "field 'ivNextPage'", ImageView.class);
        ivNextPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the activity's fields be cleared after this.target is set to null.
        SurveyGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSkip = null;
        target.viewPager = null;
        target.ivPrevPage = null;
        target.ivNextPage = null;

        ivSkipView.setOnClickListener(null);
        ivSkipView = null;
        ivPrevPageView.setOnClickListener(null);
        ivPrevPageView = null;
        ivNextPageView.setOnClickListener(null);
        ivNextPageView = null;

        super.unbind();
    }
}
