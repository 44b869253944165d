/*
 * Shows the installed app's version name on the about screen and closes the screen when the back
 * arrow is tapped.
 */
package com.dravilor.omnisurvey.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;

/**
 * 关于我们: the app's name and its version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvVersion)
    TextView tvVersion;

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
    public void initView() {
        setTitleText("关于我们");

        // Starts empty, so a failed package lookup leaves the label reading just "版本 " instead of
        // failing.
        String versionName = "";
        try {
            // Flag 0 asks for no extra package detail; the basic PackageInfo already carries
            // versionName.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText("版本 " + versionName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
