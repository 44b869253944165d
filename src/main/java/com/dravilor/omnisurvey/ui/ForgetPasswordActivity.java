/*
 * Lets a user reset a password by phone. Requesting a code validates the phone number, asks the
 * presenter to send the code, and locks the request button behind a 60-step countdown. Submitting
 * validates the phone, code and new password before passing them to the presenter. The presenter
 * reports back through onCodeSent and onResetSuccess, and the countdown subscription is kept so
 * that onDestroy can cancel it.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import mvp.ForgetPasswordView;

import app.survey.presenter.ForgetPasswordPresenter;

import io.reactivex.disposables.Disposable;

import app.survey.logic.CountdownTimer;
import app.survey.logic.FormValidator;
import app.survey.logic.ToastUtils;

public class ForgetPasswordActivity extends BaseMvpActivity<ForgetPasswordView, ForgetPasswordPresenter> implements ForgetPasswordView, View.OnClickListener {

    @BindView(R.id.etPhone)
    EditText etPhone;

    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;

    @BindView(R.id.etPassword)
    EditText etPassword;

    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;

    /**
     * Holds the latest countdown subscription. It is replaced on each code request and disposed in
     * onDestroy if still running.
     */
    Disposable disposable;

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }


    @Override
    public void onCodeSent() {
        ToastUtils.showShortText("获取成功");
    }

    @Override
    public void onResetSuccess() {
        ToastUtils.showShortText("修改成功，请登录");
        Bundle bundle = new Bundle();
        bundle.putString("mobile", etPhone.getText().toString().trim());
        // After the success toast, login opens again in place of the one below, with the phone
        // filled in, and this screen closes.
        startActivity(new Intent(this, LoginActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @OnClick({R.id.tvGetVerificationCode, R.id.tvSubmit, R.id.ivLeft})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetVerificationCode:
                requestVerificationCode();
                break;
            case R.id.tvSubmit:
                submitReset();
                break;
            case R.id.ivLeft:
                finish();
                break;
        }

    }

    /**
     * All three values are trimmed. The && chain stops at the first failing validator, so later
     * fields are not checked and nothing is sent unless all three pass.
     */
    private void submitReset() {
        String phone = etPhone.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (FormValidator.validatePhone(phone)
                && FormValidator.validateCode(verificationCode)
                && FormValidator.validatePassword(password)) {
            presenter.resetPassword(phone, verificationCode, password);
        }
    }

    private void requestVerificationCode() {
        String phone = etPhone.getText().toString().trim();
        // An invalid phone number returns before any request or countdown starts.
        if (!FormValidator.validatePhone(phone)) {
            return;
        }

        // The countdown starts right after the request is issued, without waiting for onCodeSent.
        presenter.sendVerificationCode(phone);

        // Disabling the button as soon as the countdown is subscribed blocks a second request
        // while it runs. Completion restores the label and re-enables the button, and each tick
        // shows the emitted number with an s suffix, so 42 becomes "42s".
        disposable = CountdownTimer.countdown(60)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        tvGetVerificationCode.setEnabled(false);
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        tvGetVerificationCode.setText(String.format("%ds", integer));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }, new Action() {
                    @Override
                    public void run() {
                        tvGetVerificationCode.setText(R.string.get_verification_code);
                        tvGetVerificationCode.setEnabled(true);
                    }
                });

    }

    @Override
    public void initData() {
        setTitleText("忘记密码");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks from touching the views of the destroyed screen; a
        // countdown that has already finished is left alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
