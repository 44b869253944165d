/*
 * Drives page loading for a survey WebView. Each load starts by showing a progress view and a
 * loading dialog. When the page finishes, it injects a startup script and hides the progress view
 * two seconds later. The script either resumes an incomplete survey or initialises a new one in
 * group or single-question mode. Each resource request is first looked up in the survey's offline
 * resource folder, and matching files are served from disk with a MIME type taken from the URL's
 * extension.
 */
package com.dravilor.omnisurvey.widget;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.dialog.LoadingDialogs;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.survey.logic.Logger;
import app.survey.logic.OfflineResourceManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SurveyWebViewClient extends WebViewClient {

    /**
     * The value "continue_survey" makes onPageFinished resume saved answers. Any other value,
     * including null, starts a fresh survey.
     */
    private String mode;
    private View progressView;
    private SurveyEntity survey;

    public SurveyWebViewClient(View progressView,SurveyEntity survey, String mode) {
        super();
        this.progressView = progressView;
        this.survey = survey;
        this.mode = mode;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script runs inside jQuery's ready callback, so the page must provide $ and functions
        // such as init and resumeIncomplete.
        if ("continue_survey".equals(mode)) {
            view.loadUrl("javascript:$(document).ready(function() {" +
                    "Android.showLoading();" +
                    "resumeIncomplete();" +
                    "Android.hideLoading();" +
                    "});");
        } else {
            // The group flag selects which setup function the page calls. publishSchema then runs
            // after init and the mode setup.
            view.loadUrl("javascript:$(document).ready(function() {" +
                    "Android.showLoading();" +
                    "init();" +
                    (survey.getIsGroupByGroup() ? "setupGroupByGroupMode();" : "setupQuestionByQuestionMode();") +
                    "publishSchema();" +
                    "Android.hideLoading();" +
                    "});");
        }

        // The progress view is hidden a fixed 2 seconds after load, whether or not the script has
        // finished, on the main thread.
        Observable
                .timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::hideProgress);
    }


    /**
     * The loading dialog opened here is closed by the Android.hideLoading() call in the script
     * injected when the page finishes.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressView.setVisibility(View.VISIBLE);
        LoadingDialogs.showLoading(view.getContext());
    }

    /**
     * Requests on API 21 and above arrive here and are routed to the string overload, so both
     * paths use loadLocalResource.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldInterceptRequest(view,url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return loadLocalResource(view, url);
    }

    private WebResourceResponse loadLocalResource(WebView view, String url) {
        // 如果是加载本地文件则不拦截
        if (url.startsWith("file:///")) {
            return null;
        }
        // 加载本地资源
        try {
            // Offline files are looked up by survey name plus request URL.
            File file = OfflineResourceManager.getResourceFile(survey.getName(), url);
            if (file.exists()) {
                // An empty file is treated as absent, so the request falls through to the network.
                if(file.length() == 0)
                    return null;
                FileInputStream fis = new FileInputStream(file);
                // The constructor taking status and headers exists only from API 21. The
                // Access-Control-Allow-Origin header lets page scripts read the file from any
                // origin.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 21及以上版本，该作跨域处理
                    Map<String, String> responseHeaders = new HashMap<>(2);
                    responseHeaders.put("Access-Control-Allow-Origin", "*");
                    return new WebResourceResponse(mimeTypeFor(url), "utf-8", 200, "OK", responseHeaders, fis);
                }
                // Below API 21, the file is served without headers. In both branches the open
                // stream is handed to the WebView, which reads it.
                return new WebResourceResponse(mimeTypeFor(url), "utf-8", fis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(SurveyWebViewClient.class.getSimpleName(), "加载本地资源出错");
        }

        return null;
    }

    private void hideProgress(Long tick){
        progressView.setVisibility(View.GONE);
    }

    /**
     * Matching is exact and case-sensitive. For example, "app.css?v=2" gives ".css" and then
     * "text/css", while ".JPG" or no extension gives "application/octet-stream".
     */
    public static String mimeTypeFor(String url) {
        String suffix = fileExtension(url);
        switch (suffix) {
            case ".css":
                return "text/css";
            case ".js":
                return "text/javascript";
            case ".jpg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".html":
                return "text/html";
            default:
                return "application/octet-stream";
        }
    }

    public static String fileExtension(String file){
        // This returns the text from the last dot, including the dot. For example, "a/b.css" gives
        // ".css". A query string after the name is left out, so "x.js?v=1" gives ".js". A dot at
        // index 0 or no dot gives "".
        String path = file.contains("?") ? file.substring(0, file.indexOf('?')) : file;
        return path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
    }
}
