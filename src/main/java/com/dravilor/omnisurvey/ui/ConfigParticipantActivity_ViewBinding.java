/*
 * Connects ConfigParticipantActivity's attribute list and back arrow to the inflated layout and
 * clears both in unbind; the base binding runs first on bind and last on unbind.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

/**
 * Binds ConfigParticipantActivity's attribute list and its back click; unbind clears them.
 */
public class ConfigParticipantActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ConfigParticipantActivity target;

    private View leftView;

    @UiThread
    public ConfigParticipantActivity_ViewBinding(final ConfigParticipantActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if the layout lacks rvAttribute or if that view is not a RecyclerView.
        target.rvAttribute = Utils.findRequiredViewAsType(source, R.id.rvAttribute, "field 'rvAttribute'", RecyclerView.class);

        View view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        leftView = view;
        // Debounced, so repeated quick taps on the back arrow reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigParticipantActivity target = this.target;
        // Guards against unbinding twice; target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAttribute = null;

        leftView.setOnClickListener(null);
        leftView = null;

        super.unbind();
    }
}
