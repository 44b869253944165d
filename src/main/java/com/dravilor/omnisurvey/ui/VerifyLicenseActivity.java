/*
 * Runs the license activation screen. The user types a code, and submitLicense sends it to the
 * presenter together with the current user's token and userId and the device udid. The presenter
 * reports back through the VerifyLicenseView callbacks, onActivateSuccess or onError. On success
 * the key is saved and the screen closes. The screen also lets the user ask for a code by email,
 * or by phone after a confirmation dialog and a runtime CALL_PHONE permission grant.
 */
package com.dravilor.omnisurvey.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.presenter.VerifyLicensePresenter;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.User;
import app.survey.logic.ToastUtils;
import com.dravilor.omnisurvey.util.PreferenceUtil;
import com.dravilor.omnisurvey.view.VerifyLicenseView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 验证激活码
 */

public class VerifyLicenseActivity extends BaseMvpActivity<VerifyLicenseView, VerifyLicensePresenter> implements View.OnClickListener, VerifyLicenseView {
    @BindView(R.id.etLicenseCode)
    EditText etLicenseCode;

    @Override
    protected VerifyLicensePresenter createPresenter() {
        // Delegates to a protected factory method, so a subclass can return a different presenter
        // without overriding createPresenter.
        return createVerifyLicensePresenter();
    }

    protected VerifyLicensePresenter createVerifyLicensePresenter() {
        return new VerifyLicensePresenter(this);
    }

    @Override
    public void initView() {
        setTitleText("激活为正式版");
    }

    @Override
    @OnClick({ R.id.ivLeft, R.id.tvSubmit, R.id.tvPhone, R.id.tvEmail })
    public void onClick(View v) {
        // Only the four ids listed in @OnClick are wired to this handler, so a new clickable view
        // needs both a case here and an entry in that list.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvPhone:
                // Nothing is dialled unless the user confirms. The positive button only starts the
                // permission request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage(String.format("确定要拨打电话%s吗？", getString(R.string.contact_phone)))
                        .setPositiveButton("确定", (dialog, which) -> {
                            requestCallPhone();
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
                break;
            case R.id.tvEmail:
                // ACTION_SENDTO with a mailto URI limits the choice to email apps. The recipient
                // and subject are filled in, and the body is left empty.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse(String.format("mailto:%s",getString(R.string.contact_email))));
                data.putExtra(Intent.EXTRA_SUBJECT, "OmniSurvey验证码申请");
                startActivity(data);
                break;
            case R.id.tvSubmit:
                submitLicense();
                break;
        }
    }

    private void requestCallPhone() {
        // ACTION_CALL dials without further user input and needs CALL_PHONE, so the call is made
        // only when the permission request emits true. A denial shows a toast instead.
        new RxPermissions(this).request(new String[]{Manifest.permission.CALL_PHONE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(String.format("tel:%s", getString(R.string.contact_phone))));
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortText("请允许APP拨打电话");
                        }
                    }
                });
    }

    private void submitLicense() {
        // Trimming makes input that is only whitespace count as empty, so it is rejected before
        // any request is built.
        String code = etLicenseCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortRes(R.string.please_input_license);
        } else {
            // With no current user, token and userId are sent as empty strings rather than
            // skipped, so the map always carries all four keys.
            String Udid = new app.survey.logic.UdidHelper(this).getUdid();
            User user = AppContext.getInstance().getCurrentUser();
            Map<String, String> map = new app.survey.net.ParamsBuilder()
                    .addParam("token", user == null ? "" : user.getToken())
                    .addParam("userId", user == null ? "" : user.getUserId())
                    .addParam("licensekey", code)
                    .addParam("udid", Udid)
                    .getParams();
            ((VerifyLicensePresenter) presenter).verifyLicense(map);
        }
    }

    @Override
    public void onActivateSuccess() {
        ToastUtils.showShortRes(R.string.activation_successful);
        // Re-reads and trims the field the same way submitLicense did before persisting the key.
        PreferenceUtil.saveLicenseKey(etLicenseCode.getText().toString().trim());
        finish();
    }

    @Override
    public void onError(String msg) {
        // an already activated device counts as a successful activation
        if ("设备已经激活过".equals(msg)) {
            // Reuses the success path, so the key is saved and the screen finishes just as on a
            // real activation.
            onActivateSuccess();
        } else {
            showMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain etLicenseCode and the four clickable ids, because the binding
        // class looks them up as required views.
        return R.layout.activity_verify_license;
    }
}
