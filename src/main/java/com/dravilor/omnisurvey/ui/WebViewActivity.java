/*
 * Shows a web page from the "path" extra in a WebView with JavaScript and DOM storage on and
 * caching off. It adds a progress bar, an error panel with a reload action, and a title taken from
 * either the "title" extra or the page, as "title_type" selects. tel: links ask for confirmation
 * and CALL_PHONE permission before dialing, mailto: links go to a mail app with a fixed subject,
 * and all other links load in place. The back key and the left header icon step back through page
 * history before leaving the screen.
 */
package com.dravilor.omnisurvey.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.widget.MyErrorLayout;

import app.survey.logic.ToastUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.psb)
    ProgressBar psb;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.ll_error)
    MyErrorLayout llError;
    /**
     * Loaded once in initView, and again by reload when the error panel is tapped.
     */
    private String url;
    private String title;
    /**
     * Only 0 and 1 change the title; any other value leaves the layout's title unchanged.
     */
    private int titleType;// 如果是0的h话，那么加载的时候读title的文字 如果是1的话，那么读webview的title，自动设置

    /**
     * Dialing happens in the permission callback, so it waits until the user answers the system
     * prompt.
     */
    private void requestCallPermission(String tel) {
        new RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> dialPhone(tel, granted));
    }

    private void showCallConfirmDialog(String num) {
        // Only the text after the last colon is shown; for example, "tel:12345" displays "12345",
        // while the full URI is kept for dialing.
        String phone = num.substring(num.lastIndexOf(":") + 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(String.format("确定要拨打电话%s吗？", phone))
                .setPositiveButton("确定", (dialog, which) -> onCallConfirmed(num, dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onCallCancelled(dialog, which));
        builder.create().show();
    }

    /**
     * num is the whole tel: URI, so Uri.parse gives ACTION_CALL the scheme it needs.
     */
    private void dialPhone(String num, Boolean granted) {
        if (granted) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse(num));
            // A device may have no phone app.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShortText("未找到拨号应用");
            }
        } else {
            ToastUtils.showShortText("请允许APP拨打电话");
        }
    }

    private void onCallConfirmed(String num, DialogInterface dialog, int which) {
        // Only starts the permission request; the call is placed later, from its callback.
        requestCallPermission(num);
        dialog.dismiss();
    }

    private static void onCallCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void reload() {
        // The panel is hidden before reloading, and onReceivedError shows it again if this load
        // also fails.
        llError.setVisibility(View.GONE);
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only from the first page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({ R.id.ivLeft })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:

                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {

        // Both this call and the settings object below act on the same WebSettings of this view.
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webview.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存：
        settings.setAppCacheEnabled(false);
        // The default 0 means the "title" extra is used whenever it is present.
        titleType = getIntent().getIntExtra("title_type", 0);
        url = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        webview.loadUrl(url);

        // With title_type 0 and an empty extra, the title keeps the layout's default text.
        if (titleType == 0 && !TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {// 加载开始监听

                super.onPageStarted(view, url, favicon);
                psb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the error panel over the page; reload is the way to hide it again.
                llError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 为了处理标签的拨号

                // Returning true keeps the WebView from loading tel: and mailto: URLs itself.
                if (url.startsWith("tel:")) {

                    showCallConfirmDialog(url);
                    return true;
                }

                if (url.startsWith("mailto:")) {
                    sendEmail(url);
                    return true;
                }

                // The default returns false, so other URLs load inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);// 默认处理
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; the bar hides only at exactly 100 and reappears at
                // the next onPageStarted.
                psb.setProgress(newProgress);

                if (newProgress == 100) {// 加载完成

                    psb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The page title is used only in mode 1, and an empty page title leaves the
                // current text.
                if (titleType == 1
                        && !TextUtils.isEmpty(title)) {

                    setTitleText(title);
                }
            }
        });

        // Retrying reloads the original url from the intent, not the page the user navigated to.
        llError.setOnReloadClickListener(() -> reload());

        // Mixed content mode exists only from API 21; compatibility mode lets some insecure
        // subresources load on a secure page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (webview != null) {
                webview.getSettings()
                        .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmail(String mailto) {

        // ACTION_SENDTO with the mailto: URI passes the address to a mail app, and the subject is
        // always "OmniSurvey".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(mailto));
        intent.putExtra(Intent.EXTRA_SUBJECT, "OmniSurvey");
        // A device may have no mail app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortText("未找到邮件应用");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

}
