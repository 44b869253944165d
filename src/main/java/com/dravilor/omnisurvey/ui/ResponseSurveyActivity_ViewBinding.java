/*
 * Binds ResponseSurveyActivity to its layout. The WebView and the FrameLayout mask are found by
 * required ID lookup and written into the activity's webView and flMask fields. The ivLeft view
 * forwards debounced clicks to the activity's onClick. unbind undoes all of this exactly once.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;

public class ResponseSurveyActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * This view is kept only so unbind can take the listener back off ivLeft.
     */
    private View leftView;
    private ResponseSurveyActivity target;

    @UiThread
    public ResponseSurveyActivity_ViewBinding(final ResponseSurveyActivity target, View source) {
        super(target, source);
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.flMask = Utils.findRequiredViewAsType(source, R.id.flMask, "field 'flMask'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.ivLeft, "method 'onClick'");
        this.leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        ResponseSurveyActivity target = this.target;
        // Clearing target first means a second unbind throws instead of touching the
        // already-nulled views.
        if (target != null) {
            this.target = null;
            target.webView = null;
            target.flMask = null;
            this.leftView.setOnClickListener(null);
            this.leftView = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
