/*
 * Shows each JavaScript alert() from a WebView page as a native dialog with one dismiss button. It
 * also reports the alert as handled straight away, so page scripts go on running while the dialog
 * is still open.
 */
package com.dravilor.omnisurvey.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AlertWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        //新建一个Builder来显示网页中的警告对话框
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        alertDialogBuilder.setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    dismissDialog(dialog, which); });

        AlertDialog alert = alertDialogBuilder.create();
        // The dialog is only shown here. Tapping its button just dismisses it and does not feed
        // anything back to the page.
        alert.show();
        //一定要调用这个方法，否则页面中的JS将无法继续运行
        result.confirm();
        // Returning true tells the WebView this alert was handled, so the WebView shows no dialog
        // of its own.
        return true;
    }

    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
