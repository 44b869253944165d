/*
 * Binds tvLocation into LocationActivity. The back button ivLeft and the confirm text tvRight each
 * get a debounced listener that calls the activity's onClick, which tells them apart by view id.
 * unbind clears the field, removes both listeners and drops the stored views, then calls the base
 * unbind. A second call throws because target is null by then.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class LocationActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LocationActivity target;

    private View leftButtonView;
    private View rightButtonView;

    @UiThread
    public LocationActivity_ViewBinding(final LocationActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws when tvLocation is missing from the layout or is not a TextView.
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The confirm button's listener sends the result back through the same onClick.
        view = Utils.findRequiredView(source, R.id.tvRight, "method 'onClick'");
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LocationActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.tvLocation = null;

        // Listeners are removed before the view references are dropped, so the views stop holding
        // the activity.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;

        super.unbind();
    }
}
