/*
 * Runs the phone-and-password sign-in screen. Taps on the login, register and forgot-password
 * views arrive in onClick. A login tap trims both fields, checks them with FormValidator, requires
 * the agreement checkbox to be ticked, and then passes phone, password and a device UDID to
 * LoginPresenter. The agreement state lives only in the tag of ivCheck, which toggleCheck flips
 * and attemptLogin reads, so both must treat it as a Boolean. When the presenter reports success
 * through the LoginView callback, the user is stored in AppContext, and the screen opens either
 * the survey guide or home and closes itself.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.User;

import app.survey.logic.FormValidator;
import app.survey.logic.ToastUtils;
import app.survey.logic.UdidHelper;
import app.survey.presenter.LoginPresenter;
import view.LoginView;

public class LoginActivity extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;

    // The view's tag holds whether the agreement is checked.
    private void toggleCheck(View view) {
        // A null tag (never tapped) counts as unchecked, so the first tap yields true; after that
        // the stored Boolean is simply negated. The image is always set on ivCheck rather than on
        // the passed view, which matches because only ivCheck's listener calls this.
        boolean checked = !(view.getTag() != null && (Boolean) view.getTag());
        view.setTag(checked);
        ivCheck.setImageResource(checked ? R.drawable.icon_checked : R.drawable.icon_uncheck);
    }

    /**
     * Checks stop at the first failure: phone, then password, then the agreement. The trimmed text
     * is what gets validated and sent, so leading or trailing spaces in a password are dropped.
     */
    private void attemptLogin() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!FormValidator.validatePhone(phone)) {
            return;
        }
        if (!FormValidator.validatePassword(password)) {
            return;
        }
        boolean agreeLicensePolicy = ivCheck.getTag() != null && (boolean) ivCheck.getTag();
        if (!agreeLicensePolicy) {
            ToastUtils.showShortText("请阅读软件许可及服务协议和隐私政策，并勾选同意");
            return;
        }
        UdidHelper udidHelper = new UdidHelper(this);
        String udid = udidHelper.getUdid();
        // The outcome is not returned here; it arrives later through LoginView callbacks such as
        // onLoginSuccess.
        presenter.login(phone, password, udid);
    }

    private void setupLicensePolicy() {
        ivCheck.setOnClickListener(v -> toggleCheck(v));
        TextView tvPolicy = findViewById(R.id.tvLicensePolicy);
        String str = "我已阅读并同意 软件许可及服务协议 和 隐私政策。";
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan serviceSpan = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                // Both spans open a page bundled in the app's assets in WebViewActivity, passing
                // its path and a title_type of 1 as extras; they differ only in the file.
                bundle.putString("path", "file:///android_asset/help/OmniSurvey_Service_Statement.html");
                bundle.putInt("title_type", 1);
                startActivityWithExtras(bundle, WebViewActivity.class, false);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3895DA"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("path", "file:///android_asset/help/OmniSurvey_privacy_policy.html");
                bundle.putInt("title_type", 1);
                startActivityWithExtras(bundle, WebViewActivity.class, false);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3895DA"));
                ds.setUnderlineText(false);
            }
        };
        // The offsets count into str: the spaces sit at 7 and 17, so 8 to 17 covers the
        // service-agreement phrase, and 20 to 24 covers the privacy-policy phrase, ending before
        // the full stop at 24. Any rewording of str means recomputing both ranges.
        spannableString.setSpan(serviceSpan, 8, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(spannableString);
        // Without LinkMovementMethod the spans are drawn but never receive taps; the transparent
        // highlight hides the tint shown while a link is pressed.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onLoginSuccess(User user) {
        ToastUtils.showShortText("登录成功");
        AppContext.getInstance().saveUser(user);
        // SPUtils.getBoolean returns false for a missing key, so a user for whom survey_guide was
        // never stored goes to SurveyGuideActivity; once the key holds true, login goes straight
        // to HomeActivity.
        if (!SPUtils.getInstance().getBoolean("survey_guide")) {
            startActivity(new Intent(this, SurveyGuideActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Finishing takes the login screen off the back stack, so going back from the next screen
        // does not return here.
        finish();
    }

    @Override
    @OnClick({R.id.tvForgetPassword, R.id.tvLogin, R.id.tvRegister})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgetPassword:
                startActivityClass(ForgetPasswordActivity.class, false);
                break;
            case R.id.tvRegister:
                startActivityClass(RegisterActivity.class, false);
                break;
            case R.id.tvLogin:
                attemptLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        initToolbar();
        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            etPhone.setText(mobile);
        }
        setupLicensePolicy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
