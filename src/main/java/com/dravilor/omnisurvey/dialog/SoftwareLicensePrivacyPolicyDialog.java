/*
 * Shows a license and privacy text in a dialog, with two bracketed titles turned into light blue
 * links; tapping either one opens WebViewActivity on a help page bundled in the app's assets. The
 * window takes 90% of the screen width and 83% of its height. Neither back nor an outside touch
 * closes the dialog, so the owner decides what cancel and confirm do through setCancelListener and
 * setConfirmListener.
 */
package com.dravilor.omnisurvey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.ui.WebViewActivity;

public class SoftwareLicensePrivacyPolicyDialog extends Dialog {
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    public SoftwareLicensePrivacyPolicyDialog(@NonNull Context context) {
        this(context, R.style.CustomDialog);
    }
    /**
     * Passes the page as the "path" extra and title_type 1. startActivity uses the dialog's
     * context, which must be an Activity unless FLAG_ACTIVITY_NEW_TASK is set.
     */
    private void openWebPage(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("title_type", 1);
        Intent i = new Intent(getContext(), WebViewActivity.class);
        i.putExtras(bundle);
        getContext().startActivity(i);
    }


    public SoftwareLicensePrivacyPolicyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_software_license_privacy_policy);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), this also ignores the back key, so the
        // dialog stays until code dismisses it.
        setCancelable(false);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        //屏幕宽
        int width = (int) (dm.widthPixels * 0.9);
        //屏幕高
        int height = (int) (dm.heightPixels * 0.83);
        // On a 1080 x 1920 screen this gives 972 x 1593 pixels, since the products are truncated.
        window.setLayout(width, height);
        String fullText = getContext().getString(R.string.software_license_and_privacy_policy);
        String titleOne = "《软件许可及服务协议》";
        String titleTwo = "《隐私政策》";
        // Only the first occurrence of each title is linked; if the text lacks a title, indexOf
        // returns -1 and the setSpan calls below throw.
        int titleOnePosition = fullText.indexOf(titleOne);
        int titleTwoPosition = fullText.indexOf(titleTwo);

        SpannableString spannableString = new SpannableString(fullText);

        ForegroundColorSpan spanOne = new ForegroundColorSpan(getContext().getResources().getColor(R.color.light_blue));
        ClickableSpan clickableSpanOne = new ClickableSpan() {
            public void onClick(@NonNull View view) {
                openWebPage("file:///android_asset/help/OmniSurvey_Service_Statement.html");
            }
            // An empty updateDrawState drops the default link color and underline, so the color
            // comes from the ForegroundColorSpan alone.
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges;
        // both spans cover exactly the title's characters.
        spannableString.setSpan(clickableSpanOne, titleOnePosition, titleOnePosition + titleOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanOne, titleOnePosition, titleOnePosition + titleOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            public void onClick(@NonNull View view) {
                openWebPage("file:///android_asset/help/OmniSurvey_privacy_policy.html");
            }

            public void updateDrawState(@NonNull TextPaint ds) {
            }
        };
        ForegroundColorSpan spanTwo = new ForegroundColorSpan(getContext().getResources().getColor(R.color.light_blue));
        spannableString.setSpan(clickableSpanTwo, titleTwoPosition, titleTwoPosition + titleTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanTwo, titleTwoPosition, titleTwoPosition + titleTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//一定要加这个，不然点击链接的部分会无响应
        tvContent.setText(spannableString);
    }

    /**
     * Each setter replaces any earlier listener on its button; neither one dismisses the dialog by
     * itself.
     */
    public void setCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }
}
