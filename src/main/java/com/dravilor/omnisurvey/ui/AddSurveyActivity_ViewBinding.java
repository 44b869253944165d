/*
 * Fills AddSurveyActivity's URL, username and password fields from the inflated layout. It routes
 * taps on the back arrow and the submit button to the activity's onClick, which tells them apart
 * by view id. unbind reverses each step and then calls the base binding's unbind.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

/**
 * Binds AddSurveyActivity's three inputs and its back and submit clicks; unbind clears them.
 */
public class AddSurveyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AddSurveyActivity target;

    private View leftView;
    private View submitView;

    @UiThread
    public AddSurveyActivity_ViewBinding(final AddSurveyActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or has another view
        // type, so the layout must hold all three inputs as EditText.
        target.etUrl = Utils.findRequiredViewAsType(source, R.id.etUrl, "field 'etUrl'", EditText.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        // leftView and submitView are kept only so unbind can detach their listeners.
        leftView = view;
        // Both clicks use debounced listeners, so a quick double tap on submit reaches addSurvey
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddSurveyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUrl = null;
        target.etUsername = null;
        target.etPassword = null;

        leftView.setOnClickListener(null);
        leftView = null;
        submitView.setOnClickListener(null);
        submitView = null;

        super.unbind();
    }
}
