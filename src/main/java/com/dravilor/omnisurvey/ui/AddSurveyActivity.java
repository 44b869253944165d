package com.dravilor.omnisurvey.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;

import app.survey.logic.SurveyUtils;
import app.survey.logic.ToastUtils;
import app.survey.presenter.SurveyAddPresenter;

import view.AddSurveyView;

/**
 * Adds a survey from its public address and the survey server's admin account. The presenter
 * reads the survey from the server, stores it and closes this screen; the home list reloads on
 * the refresh event it posts.
 */
public class AddSurveyActivity extends BaseMvpActivity<AddSurveyView, SurveyAddPresenter> implements AddSurveyView, View.OnClickListener {
    @BindView(R.id.etUrl)
    EditText etUrl;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.etPassword)
    EditText etPassword;

    @Override
    protected SurveyAddPresenter createPresenter() {
        return new SurveyAddPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_survey;
    }

    @Override
    public void initView() {
        setTitleText("添加调查");
    }

    /**
     * A survey already in this user's list is not requested again; a URL without a survey id
     * goes on to the presenter, which reports it.
     */
    private void addSurvey() {
        String url = etUrl.getText().toString().trim();
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        String userId = appContext.getCurrentUser().getUserId();
        if (SurveyUtils.extractSurveyId(url) != null && presenter.isSurveyAdded(url, userId)) {
            showError("该调查已添加");
            return;
        }
        presenter.addSurvey(url, username, password, userId);
    }

    @OnClick({R.id.ivLeft, R.id.tvSubmit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvSubmit:
                addSurvey();
                break;
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShortText(message);
    }
}
