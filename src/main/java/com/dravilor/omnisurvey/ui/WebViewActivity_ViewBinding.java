/*
 * Binds WebViewActivity's web view, error panel and progress bar to the layout, and sends
 * debounced clicks on the left header icon to the activity's onClick, which goes back in page
 * history or finishes. unbind nulls those fields, detaches the listener and releases the base
 * binding; it throws if called twice.
 */
package com.dravilor.omnisurvey.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity_ViewBinding;
import com.dravilor.omnisurvey.widget.MyErrorLayout;

public class WebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private WebViewActivity target;

    private View ivLeftView;

    @UiThread
    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        // The layout id is ll_error while the field is llError; the message names the field, so a
        // failure points at the Java side.
        target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", MyErrorLayout.class);
        target.psb = Utils.findRequiredViewAsType(source, R.id.psb, "field 'psb'", ProgressBar.class);

        View view;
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
        WebViewActivity target = this.target;
        // target is null only after an earlier unbind, so a repeat call is rejected here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webview = null;
        target.llError = null;
        target.psb = null;

        // Detaching the listener drops its captured reference to target.
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        super.unbind();
    }
}
