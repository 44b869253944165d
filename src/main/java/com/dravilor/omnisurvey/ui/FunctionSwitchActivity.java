/*
 * Settings screen of four on/off switches, each persisted as a boolean in the "app_sp" preferences
 * file. initData reads the stored values, true when absent, into the switches before attaching
 * this activity as their listener. onCheckedChanged then writes each change back under the key for
 * that switch's id.
 */
package com.dravilor.omnisurvey.ui;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.widget.SwitchView;

public class FunctionSwitchActivity extends BaseActivity implements View.OnClickListener, SwitchView.OnCheckedChangeListener {

    @BindView(R.id.svRefresh)
    SwitchView svRefresh;

    @BindView(R.id.svShare)
    SwitchView svShare;

    @BindView(R.id.svSetting)
    SwitchView svSetting;

    @BindView(R.id.svSync)
    SwitchView svSync;

    /**
     * Assigned in initData before any switch listener is attached, so onCheckedChanged always sees
     * it set.
     */
    SPUtils spUtils;

    @Override
    public void onCheckedChanged(SwitchView v, boolean isChecked) {
        // Ids with no case are ignored, so a new switch needs both a case here and a listener set
        // in initData.
        switch (v.getId()) {
            case R.id.svRefresh:
                spUtils.put("show_refresh", isChecked);
                break;
            case R.id.svShare:
                spUtils.put("show_share", isChecked);
                break;
            case R.id.svSetting:
                spUtils.put("show_setting", isChecked);
                break;
            case R.id.svSync:
                spUtils.put("show_sync", isChecked);
                break;
        }
    }

    @OnClick(R.id.ivLeft)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        setTitleText(getString(R.string.function_switch));

        spUtils = SPUtils.getInstance("app_sp");
        // A key never written reads as true, so on first launch every switch starts on.
        svRefresh.setChecked(spUtils.getBoolean("show_refresh", true));
        svShare.setChecked(spUtils.getBoolean("show_share", true));
        svSetting.setChecked(spUtils.getBoolean("show_setting", true));
        svSync.setChecked(spUtils.getBoolean("show_sync", true));

        // Attached after the stored states are applied, so restoring them cannot trigger a write
        // through onCheckedChanged.
        svRefresh.setOnCheckedChangeListener(this);
        svShare.setOnCheckedChangeListener(this);
        svSetting.setOnCheckedChangeListener(this);
        svSync.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_function_switch;
    }
}
