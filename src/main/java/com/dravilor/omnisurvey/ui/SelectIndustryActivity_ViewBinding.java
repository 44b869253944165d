/*
 * Binds SelectIndustryActivity's views after the base class binding: it stores the RecyclerView in
 * rvIndustry and routes clicks on the back icon to the activity's onClick through a debouncing
 * listener. unbind undoes this once; a second call throws IllegalStateException because target has
 * already been cleared.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class SelectIndustryActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SelectIndustryActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was attached to.
     */
    private View ivLeftView;

    @UiThread
    public SelectIndustryActivity_ViewBinding(SelectIndustryActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.rvIndustry = Utils.findRequiredViewAsType(source, R.id.rvIndustry, "field 'rvIndustry'", RecyclerView.class);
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
        SelectIndustryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvIndustry = null;

        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        // The subclass fields are cleared before the base binding releases its own.
        super.unbind();
    }
}
