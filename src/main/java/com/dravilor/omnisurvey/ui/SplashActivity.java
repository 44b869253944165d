/*
 * Launch screen that first requires acceptance of the license and privacy policy, then waits
 * briefly and routes to the next screen. onCreate checks the "privacyPolicy" preference: if it is
 * set, startSplashTimer runs, and otherwise the policy dialog is shown. Declining the policy leads
 * to a tip dialog that either exits or shows the policy again. When the timer fires, navigateNext
 * picks the guide, login, survey guide or home screen and finishes this activity.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.User;
import com.dravilor.omnisurvey.dialog.PolicyTipDialog;
import com.dravilor.omnisurvey.dialog.SoftwareLicensePrivacyPolicyDialog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private Disposable timer;

    /**
     * The checks run in this order: a first launch always goes to GuideActivity, even if a user is
     * stored. Otherwise, no user means login, a user without the "survey_guide" flag sees the
     * survey guide, and anyone else goes home.
     */
    private void navigateNext() {
        User user = AppContext.getInstance().getCurrentUser();

        if (isFirstUse()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            if (user == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (!SPUtils.getInstance().getBoolean("survey_guide")) {
                startActivity(new Intent(this, SurveyGuideActivity.class));
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }

        finish();
    }

    /**
     * Crash reporting is started only here, so it begins only after the policy has been accepted.
     */
    private void startSplashTimer(Boolean withPause) {
        initCrashReport();

        // Example: a returning user who accepted earlier waits 2000 ms, while someone who has just
        // tapped accept waits 900 ms.
        long millis = withPause ? 2000 : 900;
        timer = Observable
                .timer(millis, TimeUnit.MILLISECONDS)
                .subscribe(this::onTimerTick);
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private boolean isFirstUse() {
        SPUtils sp = SPUtils.getInstance("app_sp");
        // Reads from the "app_sp" preference file, unlike the other flags here, which use the
        // default one; a missing key counts as first use.
        boolean isFirstUse = sp.getBoolean("isFirstUseApp", true);
        if (isFirstUse) {//应用第一次启动
            // Clears the flag as soon as it is read, so later calls return false.
            sp.put("isFirstUseApp", false);
            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boolean isPrivacyAccepted = SPUtils.getInstance().getBoolean("privacyPolicy");
        if (isPrivacyAccepted) {
            startSplashTimer(true);
        } else {
            showPrivacyPolicy();
        }
    }

    private void onTimerTick(Long aLong) {
        navigateNext();
    }

    private void onPrivacyDeclined(SoftwareLicensePrivacyPolicyDialog dlg, View view) {
        dlg.dismiss();
        showPolicyTip();
    }

    private void onPrivacyAccepted(SoftwareLicensePrivacyPolicyDialog dlg, View view) {
        // The flag is stored before the timer starts, so the next launch skips the dialog.
        SPUtils.getInstance().put("privacyPolicy", true);
        startSplashTimer(false);
        dlg.dismiss();
    }

    private void onPolicyTipExit(PolicyTipDialog dlg, View view) {
        dlg.dismiss();
        finish();
    }

    private void onPolicyTipRetry(PolicyTipDialog dlg, View view) {
        dlg.dismiss();
        showPrivacyPolicy();
    }

    private void showPrivacyPolicy() {
        SoftwareLicensePrivacyPolicyDialog dlg = new SoftwareLicensePrivacyPolicyDialog(this);
        // Declining dismisses this dialog and shows the tip dialog; accepting saves the flag and
        // starts the timer.
        dlg.setCancelListener(v -> onPrivacyDeclined(dlg, v));
        dlg.setConfirmListener(v -> onPrivacyAccepted(dlg, v));
        dlg.show();
    }

    private void showPolicyTip() {
        PolicyTipDialog dlg = new PolicyTipDialog(this);
        // Cancel on the tip closes this screen, and confirm reopens the policy dialog, so the two
        // dialogs alternate until the user accepts or exits.
        dlg.setCancelListener(v -> onPolicyTipExit(dlg, v));
        dlg.setConfirmListener(v -> onPolicyTipRetry(dlg, v));
        dlg.show();
    }

    /**
     * A timer still running when the user leaves is cancelled, so no screen opens after that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.dispose();
        }
    }
}
