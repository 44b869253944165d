/*
 * Help menu screen. The back icon closes it. Each of four help rows opens a bundled HTML page from
 * the app's assets in the web view screen, passing the page path and a title type of 1.
 */
package com.dravilor.omnisurvey.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @OnClick({R.id.ivLeft, R.id.rlAddSurveyHelp, R.id.rlResponseSurveyHelp,
            R.id.rlShareSurveyHelp, R.id.rlSettingSurveyHelp})
    @Override
    public void onClick(View v) {

        // Back is handled before the path lookup because it needs no page.
        if (v.getId() == R.id.ivLeft) {
            finish();
            return;
        }

        // Stays null for any id without a case below, so an unmatched click opens nothing.
        String path = null;
        switch (v.getId()) {

            case R.id.rlAddSurveyHelp:
                path = "file:///android_asset/help/AddSurveyHelp/AddSurvey.html";
                break;
            case R.id.rlResponseSurveyHelp:
                path = "file:///android_asset/help/ResponseSurveyHelp/MakeVisit.html";
                break;
            case R.id.rlShareSurveyHelp:
                path = "file:///android_asset/help/ShareSurveyHelp/ShareSurvey.html";
                break;
            case R.id.rlSettingSurveyHelp:
                path = "file:///android_asset/help/SettingSurveyHelp/SurveyPreference.html";
                break;
        }

        // Only a matched row builds the arguments, so the web view screen always receives a
        // non-null path.
        if (path != null) {
            Bundle args = new Bundle();
            args.putString("path", path);
            args.putInt("title_type", 1);
            startActivityWithExtras(args, WebViewActivity.class, false);
        }

    }

    @Override
    public void initData() {
        setTitleText("帮助中心");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
