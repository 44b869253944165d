/*
 * Keeps one shared loading dialog in static fields, tied to the context that last showed it.
 * showLoadingMessage reuses that dialog while the same context calls again, and builds a new one
 * when the context changes. dismissLoading hides the dialog and clears both fields, so the next
 * show starts fresh.
 */
package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

public class LoadingDialogs {
    /**
     * The context the current dialog was built for; each show compares it with equals to decide
     * whether the dialog can be reused.
     */
    private static Context cachedContext;
    private static Dialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Both references are cleared, so neither keeps the screen that showed the dialog.
        loadingDialog = null;
        cachedContext = null;
    }


    public static Dialog showLoading(Context context) {
        return showLoadingMessage(context, "加载中...", true);
    }

    public static Dialog showLoadingMessage(Context context, String msg, boolean cancelable) {
        // On the first call, or after dismissLoading, cachedContext is null, so equals is false
        // and the dialog is rebuilt; a different context also drops the old dialog.
        if (!context.equals(cachedContext)) {
            cachedContext = context;
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // A reused dialog keeps its first message and cancelable flag; msg and cancelable only
        // take effect when a new dialog is built here.
        if (loadingDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view
            TextView tvMessage = view.findViewById(R.id.id_tv_loading_dialog_text);// 提示文字
            tvMessage.setText(msg);
            loadingDialog = new Dialog(context, R.style.CustomProgressDialog);// 创建自定义样式
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        }

        loadingDialog.show();
        return loadingDialog;

    }
}
