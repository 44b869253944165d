/*
 * Runs the account-registration form. Field values are read and trimmed only at submit time,
 * checked in a fixed order by FormValidator and the agreement checkbox, and then packed with a
 * device UDID into a parameter map for RegisterPresenter. Two side flows feed the form: a
 * verification-code request that starts a 60-second countdown on its button, and
 * SelectIndustryActivity, whose result fills the industry text. On success the user is stored in
 * AppContext, and both this screen and LoginActivity are closed in favour of
 * RegisterSuccessActivity. The countdown subscription is the one piece of state kept between
 * clicks, and onDestroy disposes it.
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

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.IndustryEntity;
import com.dravilor.omnisurvey.bean.User;

import app.survey.logic.ActivityStack;
import app.survey.logic.CountdownTimer;
import app.survey.logic.FormValidator;
import app.survey.logic.ToastUtils;
import app.survey.logic.UdidHelper;
import app.survey.net.ParamsBuilder;
import app.survey.presenter.RegisterPresenter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import view.RegisterView;

import java.util.Map;

public class RegisterActivity extends BaseMvpActivity<RegisterView, RegisterPresenter>
        implements RegisterView, View.OnClickListener {
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etOrganization)
    EditText etOrganization;
    @BindView(R.id.tvIndustry)
    TextView tvIndustry;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;

    // The view's tag holds whether the agreement is checked.
    private void toggleCheck(View view) {
        // A null tag means unchecked, so the first tap turns the box on. The icon always goes to
        // ivCheck, the only view whose listener calls this.
        boolean checked = !(view.getTag() != null && (Boolean) view.getTag());
        view.setTag(checked);
        ivCheck.setImageResource(checked ? R.drawable.icon_checked : R.drawable.icon_uncheck);
    }


    /**
     * All fields are read before any check. The checks then run phone, code, password, name,
     * organization, industry, email and finally the agreement, and the first failure returns with
     * nothing sent.
     */
    private void submitRegister() {
        String phone = etPhone.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String organization = etOrganization.getText().toString().trim();
        // The industry value is whatever text tvIndustry shows, which onActivityResult sets from
        // the chosen entity's name; before any choice it holds whatever the layout put there.
        String industry = tvIndustry.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        if (!FormValidator.validatePhone(phone)) {
            return;
        }
        if (!FormValidator.validateCode(verificationCode)) {
            return;
        }
        if (!FormValidator.validatePassword(password)) {
            return;
        }
        if (!FormValidator.validateName(name)) {
            return;
        }
        if (!FormValidator.validateOrganization(organization)) {
            return;
        }
        if (!FormValidator.validateIndustry(industry)) {
            return;
        }
        if (!FormValidator.validateEmail(email)) {
            return;
        }
        boolean agreeLicensePolicy = ivCheck.getTag() != null && (boolean) ivCheck.getTag();
        if (!agreeLicensePolicy) {
            ToastUtils.showShortText("请阅读软件许可及服务协议和隐私政策，并勾选同意");
            return;
        }
        UdidHelper udidHelper = new UdidHelper(this);
        String udid = udidHelper.getUdid();
        // The keys are the names the presenter receives; this screen always sends type as the
        // string 0.
        Map<String, String> params = new ParamsBuilder()
                .addParam("mobile", phone)
                .addParam("verificationCode", verificationCode)
                .addParam("password", password)
                .addParam("name", name)
                .addParam("email", email)
                .addParam("organization", organization)
                .addParam("industry", industry)
                .addParam("udid", udid)
                .addParam("type", "0")
                .getParams();
        presenter.register(params);
    }

    private void setupLicensePolicy() {
        ivCheck.setOnClickListener(v -> toggleCheck(v));
        TextView tvPolicy = findViewById(R.id.tvLicensePolicy);
        String policyText = "我已阅读并同意 软件许可及服务协议 和 隐私政策。";
        SpannableString spannableString = new SpannableString(policyText);
        ClickableSpan serviceSpan = new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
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
        // The offsets count into policyText. The service-agreement phrase spans indices 8 to 16,
        // between the spaces at 7 and 17. The privacy-policy phrase spans 20 to 23, before the
        // full stop at 24. Rewording the text means recomputing both ranges.
        spannableString.setSpan(serviceSpan, 8, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 20, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(spannableString);
        // LinkMovementMethod is what lets the spans receive taps; the transparent highlight
        // removes the pressed tint.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * The subscription is kept so onDestroy can stop the countdown; otherwise ticks could keep
     * writing to tvGetVerificationCode after the screen is gone.
     */
    Disposable countdownSubscription;

    /**
     * The phone is validated before anything is sent. The countdown starts right after the request
     * is handed to the presenter, without waiting for onVerificationCodeSent, so the button locks
     * as soon as the request is made.
     */
    public void requestVerificationCode() {
        String phone = etPhone.getText().toString().trim();
        if (!FormValidator.validatePhone(phone)) {
            return;
        }
        this.presenter.sendVerificationCode(phone);
        // doOnSubscribe disables the button before the first tick, so repeated taps cannot start a
        // second countdown and overwrite countdownSubscription.
        countdownSubscription = CountdownTimer.countdown(60).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                tvGetVerificationCode.setEnabled(false);
            }
        }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer seconds) {
                        // Each emitted value is shown with an s suffix, so 42 becomes 42s; which
                        // values are emitted depends on CountdownTimer.countdown(60).
                        tvGetVerificationCode.setText(String.format("%ds", seconds));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // countdown errors are ignored
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Completion restores the label from resources and re-enables the button
                        // for another request.
                        tvGetVerificationCode.setText(R.string.get_verification_code);
                        tvGetVerificationCode.setEnabled(true);
                    }
                }
        );
    }

    @Override
    public void onVerificationCodeSent() {
        ToastUtils.showShortText("获取成功");
    }

    @Override
    public void onRegisterSuccess(User user) {
        ToastUtils.showShortText("注册成功");
        AppContext.getInstance().saveUser(user);
        // The true flag finishes this screen. Below, LoginActivity is closed
        // as well, so going back from the success screen does not return to login.
        startActivityClass(RegisterSuccessActivity.class, true);
        ActivityStack.getInstance().finishActivity(LoginActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100, the code used to launch SelectIndustryActivity in
        // onClick, is handled, so a cancelled picker leaves the industry text unchanged. The code
        // expects data to carry an IndustryEntity under industry.
        if (resultCode == RESULT_OK && requestCode == 100) {
            IndustryEntity entity = (IndustryEntity) data.getSerializableExtra("industry");
            tvIndustry.setText(entity.name);
        }
    }

    @Override
    @OnClick({R.id.ivLeft, R.id.tvGetVerificationCode, R.id.llIndustry, R.id.tvSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvGetVerificationCode:
                requestVerificationCode();
                break;
            case R.id.llIndustry:
                startActivityForResult(new Intent(this, SelectIndustryActivity.class), 100);
                break;
            case R.id.tvSubmit:
                submitRegister();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing an unfinished countdown stops further callbacks into views that are being torn
        // down; a finished or never-started one needs nothing.
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
        }
    }

    @Override
    public void initView() {
        setTitleText("注册");
        setupLicensePolicy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}
