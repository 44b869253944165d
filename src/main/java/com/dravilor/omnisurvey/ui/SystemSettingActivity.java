/*
 * App-wide settings screen. Two switches mirror the SurveyUtils flags for auto sync and full-time
 * recording and write each change straight through. Header and row clicks go back or open the
 * about, help and function-switch screens. Logout first asks for confirmation, then clears app
 * data, finishes every activity on the stack and opens the login screen.
 */
package com.dravilor.omnisurvey.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.widget.SwitchView;

import app.survey.logic.ActivityStack;
import app.survey.logic.SurveyUtils;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.switchView)
    SwitchView switchView;
    @BindView(R.id.svFullTimeRecord)
    SwitchView svFullTimeRecord;

    /**
     * The switch argument is unused; only the new state is stored.
     */
    private static void saveAutoSyncState(SwitchView v, boolean on) {
        SurveyUtils.setAutoSync(on);
    }

    private static void saveFullTimeRecordState(SwitchView v, boolean on) {
        SurveyUtils.setFullTimeRecording(on);
    }

    /**
     * The dialog is dismissed before logout, which finishes this activity along with all the
     * others.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        logout();
    }

    private static void onLogoutCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void logout() {
        // Data is cleared and the stack is finished before LoginActivity starts, so the new login
        // screen is not among the activities that finishAll closes.
        appContext.clearData();
        ActivityStack.getInstance().finishAll();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick({R.id.ivLeft, R.id.tvAboutUs, R.id.tvHelp, R.id.tvLogout, R.id.rlFunctionSwitch})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:

                finish();
                break;
            case R.id.tvAboutUs:
                startActivityClass(AboutUsActivity.class, false);
                break;
            case R.id.tvHelp:
                startActivityClass(HelpActivity.class, false);
                break;
            case R.id.tvLogout:
                // Logout runs only from the positive button; the negative button only dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("确定", (dialog, which) -> onLogoutConfirmed(dialog, which))
                        .setNegativeButton("取消", (dialog, which) -> onLogoutCancelled(dialog, which));
                builder.create().show();
                break;
            case R.id.rlFunctionSwitch:
                startActivityClass(FunctionSwitchActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {

        setTitleText("设置");
        // The initial state is set before the listener is attached, so loading the screen does not
        // write back to SurveyUtils.
        switchView.setChecked(SurveyUtils.isAutoSync());
        switchView.setOnCheckedChangeListener((view, isChecked) -> saveAutoSyncState(view, isChecked));

        // Same order for the recording switch: read the flag, then attach the writer.
        svFullTimeRecord.setChecked(SurveyUtils.isFullTimeRecording());
        svFullTimeRecord.setOnCheckedChangeListener((view, isChecked) -> saveFullTimeRecordState(view, isChecked));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
