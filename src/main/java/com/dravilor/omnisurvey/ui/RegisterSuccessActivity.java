/*
 * Shows the registration-success screen, whose only way forward is the guide image: tapping it
 * opens SurveyGuideActivity and closes this screen.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
    @Override
    @OnClick({R.id.ivGuide})
    public void onClick(View view){
        if (view.getId() == R.id.ivGuide){
            startActivity(new Intent(this, SurveyGuideActivity.class));
            finish();
        }

    }


    /**
     * The empty body swallows the back key, so the guide tap is the only exit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initView() {
        initToolbar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_success;
    }
}
