/*
 * Binds SelectParticipantActivity's views on top of the base binding: rvParticipant gets the
 * RecyclerView, and the back icon's clicks go through a debouncing listener to the activity's
 * onClick. unbind nulls the field, detaches the listener and then defers to the base class;
 * calling it twice throws IllegalStateException.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class SelectParticipantActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SelectParticipantActivity target;

    private View ivLeftView;

    @UiThread
    public SelectParticipantActivity_ViewBinding(SelectParticipantActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.rvParticipant = Utils.findRequiredViewAsType(source, R.id.rvParticipant, "field 'rvParticipant'", RecyclerView.class);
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
        SelectParticipantActivity target = this.target;
        // target doubles as the bound flag, so a null value means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvParticipant = null;

        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        super.unbind();
    }
}
