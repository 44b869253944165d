/*
 * Shows one survey's dashboard. It loads the survey row by the id passed in the intent, then fills
 * in response counts, a refresh or initialize button, visibility toggles and, for surveys of type
 * "close", a token download row. Each count comes from a query on the response table filtered by
 * survey id and is delivered to its TextView through a scheduled chain. Clicks fan out from one
 * onClick to the presenter (caching, token download, sync) or to other activities, and the
 * presenter reports back through the DetailSurveyView callbacks. EventBus messages about saved,
 * incomplete or synced responses trigger recounts and reload the survey, and registration lasts
 * from onCreate to onDestroy.
 */
package com.dravilor.omnisurvey.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.MessageEvent.MessageType;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantDao;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.dialog.ProgressDialog;
import com.dravilor.omnisurvey.widget.ActionDialog;

import app.survey.net.SurveyApi;

import db.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import view.DetailSurveyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.survey.presenter.SurveyActivationPresenter;

import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.schedulers.Schedulers;

import share.ShareDialog;

import app.survey.logic.Logger;
import app.survey.net.SchedulerTransformers;
import app.survey.logic.SurveyUtils;
import app.survey.logic.ToastUtils;

/**
 * Acts as the presenter's view, as the listener for button clicks, and as the listener for the
 * action dialog shown when participants already exist for the survey.
 */
public class DetailSurveyActivity extends BaseMvpActivity<DetailSurveyView, SurveyActivationPresenter> implements DetailSurveyView, View.OnClickListener, ActionDialog.ActionDialogListener {

    @BindView(R.id.tvCompleteCount)
    TextView tvCompleteCount;

    @BindView(R.id.tvSaveCount)
    TextView tvSaveCount;

    @BindView(R.id.tvSyncCount)
    TextView tvSyncCount;

    @BindView(R.id.tvRefresh)
    TextView tvRefresh;

    @BindView(R.id.rlDownload)
    View rlDownload;

    @BindView(R.id.tvDownload)
    TextView tvDownload;

    @BindView(R.id.ivDownload)
    View ivDownload;

    @BindView(R.id.tvShare)
    TextView tvShare;

    @BindView(R.id.tvSetting)
    TextView tvSetting;

    @BindView(R.id.tvSyncResponse)
    TextView tvSyncResponse;

    @BindView(R.id.tvIncompleteCount)
    TextView tvIncompleteCount;

    /**
     * Null until loadSurvey delivers the row, and most handlers dereference it, so they assume the
     * first load has finished. It is replaced on every later reload.
     */
    private SurveyEntity survey;
    /**
     * Read from the intent in initData, with -1 when the extra is absent. It is used for the
     * participant and response queries and for reloading the survey.
     */
    private Long surveyId;

    /**
     * Held so that showProgress can dismiss an earlier dialog before making a new one, and so that
     * updateProgress and dismissProgress act on the current one.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept only while the download dialog may be open, so that onBackPressed can close it instead
     * of leaving the screen.
     */
    private ActionDialog actionDialog;


    @Override
    protected SurveyActivationPresenter createPresenter() {
        return new SurveyActivationPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_survey;
    }

    /**
     * Handles the dialog opened from the download button when participants already exist. Index 1
     * requests tokens again with the current participant value and Long.MAX_VALUE, index 2 opens
     * participant configuration, and any other index does nothing.
     */
    @Override
    public void onActionClick(ActionDialog dialog, int actionIndex) {
        switch (actionIndex) {
            case 1:
                Long participantCount = AppDatabase.getInstance().getParticipantDao().queryBuilder().where(ParticipantDao.Properties.SurveyId.eq(surveyId)).count();
                presenter.downloadTokens(survey, participantCount, Long.MAX_VALUE);
                break;
            case 2:
                startConfigParticipant();
                break;
        }
    }

    @Override
    public void onMenuDismissed(ActionDialog dialog, boolean cancel) {

    }

    /**
     * Serves as the loadSurvey callback. The first load passes true to build the screen; later
     * reloads pass false and only swap in the fresh entity, leaving the views as they are.
     */
    private void setSurveyAndInit(boolean isInit, SurveyEntity entity) {
        this.survey = entity;
        if (isInit) {
            init();
        }
    }

    /**
     * Requires survey to be set. The refresh button label follows the caching flag, and
     * onRefreshDone and showProgress later read that label back, so the label also acts as state.
     */
    private void init() {
        setTitleText(survey.getName());
        // Only "close" surveys use tokens, so only they show the download row and ask the server
        // for tokens when the screen opens.
        if ("close".equals(survey.getType())) {
            rlDownload.setVisibility(View.VISIBLE);
            checkNewTokens();
        } else {
            rlDownload.setVisibility(View.GONE);
        }

        if (survey.getIsCachingSuccessful()) {
            tvRefresh.setText("刷新");
        } else {
            tvRefresh.setText("初始化");
        }

        refreshCompleteCount();
        refreshSaveCount();
        refreshSyncCount();
        // Each action button is shown or hidden by its own SurveyUtils setting, independent of the
        // survey type.
        tvRefresh.setVisibility(SurveyUtils.isShowRefresh() ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(SurveyUtils.isShowShare() ? View.VISIBLE : View.GONE);
        tvSetting.setVisibility(SurveyUtils.isShowSetting() ? View.VISIBLE : View.GONE);
        tvSyncResponse.setVisibility(SurveyUtils.isShowSync() ? View.VISIBLE : View.GONE);
    }


    /**
     * Writes the number as plain digits. onClick and openHistory later compare or parse this text,
     * so it must stay numeric.
     */
    private static void setCountText(TextView view, Long count) {

        view.setText(String.valueOf(count));
    }


    private void refreshCompleteCount() {

        // Completed count: both conditions are added to the survey id filter inside
        // countResponses.
        bindCount(tvCompleteCount, ResponseEntityDao.Properties.SubmitDate.isNotNull(), ResponseEntityDao.Properties.LimesurveyResponseId.isNull());
    }


    /**
     * Runs the same query twice, once for the saved count label and once for the badge next to the
     * continue row.
     */
    private void refreshSaveCount() {

        bindCount(tvSaveCount, ResponseEntityDao.Properties.SubmitDate.isNull());

        countResponses(ResponseEntityDao.Properties.SubmitDate.isNull())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showIncompleteCount, DetailSurveyActivity::logCountError);
    }

    /**
     * The badge appears only for a positive count: 3 shows "3", while 0 hides the badge instead of
     * showing zero.
     */
    private void showIncompleteCount(Long count) {
        if (count > 0) {
            tvIncompleteCount.setText(String.valueOf(count));
            tvIncompleteCount.setVisibility(View.VISIBLE);
        } else
            tvIncompleteCount.setVisibility(View.GONE);

    }

    /**
     * Prints the stack trace and logs a fixed message under the DetailSurvey tag; the badge keeps
     * its previous state.
     */
    private static void logCountError(Throwable e) {

        e.printStackTrace();

        Logger.error("DetailSurvey", "查询数据库出错");
    }

    private void refreshSyncCount() {

        bindCount(tvSyncCount, ResponseEntityDao.Properties.LimesurveyResponseId.isNotNull());
    }

    /**
     * Shared by all the count refreshers. It runs the query chain with the computation and
     * main-thread schedulers, then hands the resulting Long to setCountText or a Throwable to
     * logQueryError.
     */
    private void bindCount(TextView view, WhereCondition... conditions) {
        countResponses(conditions)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> setCountText(view, count), DetailSurveyActivity::logQueryError);
    }

    private static void logQueryError(Throwable e) {

        e.printStackTrace();

        Logger.error("DetailSurvey", "查询数据库出错");
    }

    // Counts this survey's responses that match the given conditions
    private Single<Long> countResponses(WhereCondition... conditions) {
        // The caller's conditions are combined with a fixed filter on survey.getId(), so survey
        // must already be loaded.
        return Single.fromCallable(() ->
                AppDatabase.getInstance().getResponseEntityDao().queryBuilder()
                        .where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId()), conditions)
                        .count()
        );
    }

    /**
     * Runs on every init of a "close" survey. The participant value for this survey id is sent
     * with the phone token request, the response is applied on the main thread by
     * handleDownloadResult, and failures are only printed.
     */
    @SuppressLint("CheckResult")
    private void checkNewTokens() {
        Long participantCount = AppDatabase.getInstance().getParticipantDao()
                .queryBuilder()
                .where(ParticipantDao.Properties.SurveyId.eq(surveyId))
                .count();
        SurveyApi.getTokenByPhone(survey, participantCount, 1L)
                .compose(SchedulerTransformers.ioMain())
                .subscribe(this::handleDownloadResult, DetailSurveyActivity::logThrowable);
    }

    private void handleDownloadResult(JsonObject response) {
        handleTokenResponse(response);
    }

    // Shows the download marker when the result carries tokens
    private void handleTokenResponse(JsonObject response) {
        // A response whose "error" member fails the check returns early and leaves the marker
        // unchanged.
        JsonElement error = response.get("error");
        if (!(error.isJsonNull())) {
            return;
        }
        JsonElement results = response.get("result");
        // When "result" passes the check, the marker is shown if it has a "tokens" member and
        // hidden otherwise. Other result shapes change nothing.
        if (results.isJsonObject()) {
            setDownloadVisible(((JsonObject) results).get("tokens") != null);
        }
    }

    private static void logThrowable(Throwable e) {

        e.printStackTrace();
    }

    /**
     * ivDownload is the marker inside the download row, and onDownloadDone also clears it through
     * this method.
     */
    private void setDownloadVisible(boolean isVisible) {
        ivDownload.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * One handler serves every clickable view, and each id maps to a presenter call or to
     * navigation.
     */
    @OnClick({R.id.tvRefresh, R.id.tvSetting, R.id.tvShare, R.id.tvDownload, R.id.ivLeft, R.id.tvNewResponse, R.id.rlContinueResponse, R.id.tvHistory, R.id.tvSyncResponse})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDownload:
                Long participantCount = AppDatabase.getInstance().getParticipantDao().queryBuilder().where(ParticipantDao.Properties.SurveyId.eq(surveyId)).count();
                // A value of 0 for this survey sends the request directly. Any other value first
                // asks the user through the action dialog, whose choice comes back in
                // onActionClick.
                if (participantCount == 0) {
                    // 第一次下载
                    presenter.downloadTokens(survey, participantCount, Long.MAX_VALUE);
                } else {
                    actionDialog = ActionDialog
                            .newBuilder(this, getSupportFragmentManager())
                            .setCancelable(false)
                            .setItems("", "下载", "显示配置", "取消")
                            .setListener(this)
                            .show();
                }
                break;
            case R.id.tvSyncResponse:
                presenter.syncAllResponses(survey);

                break;
            case R.id.tvSetting:
                openSurveySetting();
                break;
            case R.id.tvShare:
                showShareDialog();
                break;
            case R.id.tvNewResponse:
                // Token-based surveys must pick a participant first; other surveys start a
                // response with no participant.
                if ("close".equals(survey.getType()))
                    checkAndSelectParticipant();
                else
                    startNewResponse();
                break;
            case R.id.tvRefresh:
                presenter.startCaching(survey);
                break;
            case R.id.rlContinueResponse:
                // Guards against an empty continue list by comparing the saved count label with
                // "0". Before the first count arrives, the label's initial layout text decides
                // instead.
                if (String.valueOf(0).equals(tvSaveCount.getText().toString())) {
                    ToastUtils.showShortText("没有未完成的问卷");
                    return;
                }
                openIncomplete();
                break;
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvHistory:
                openHistory();
                break;
        }
    }

    /**
     * Parses both count labels, so it relies on setCountText having already written digits into
     * them. Example: 0 complete and 0 synced shows a toast, while 2 and 0 opens HistoryActivity
     * with the survey.
     */
    private void openHistory() {
        Long completeCount = Long.valueOf(tvCompleteCount.getText().toString());
        Long syncCount = Long.valueOf(tvSyncCount.getText().toString());
        if (completeCount + syncCount <= 0) {
            ToastUtils.showShortText("没有完成的问卷");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("survey", survey);
        startActivityWithExtras(bundle, HistoryActivity.class, false);
    }

    private void openSurveySetting() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("survey", survey);
        startActivityWithExtras(bundle, SurveySettingActivity.class, false);
    }

    private void startNewResponse() {

        startResponse(null);
    }

    /**
     * Both new-response paths meet here, and participant is null for surveys not of type "close".
     * Nothing opens until caching has succeeded; the user gets a toast instead.
     */
    private void startResponse(Participant participant) {

        if (survey.getIsCachingSuccessful()) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "new_survey");
            bundle.putSerializable("survey", survey);
            bundle.putSerializable("participant", participant);
            startActivityWithExtras(bundle, ResponseSurveyActivity.class, false);
        } else {
            ToastUtils.showShortText("请先初始化问卷");
        }
    }

    private void startConfigParticipant() {
        // Passes the whole survey entity, unlike SelectParticipantActivity, which receives only
        // the id.
        Intent intent = new Intent(this, ConfigParticipantActivity.class);
        intent.putExtra("survey", survey);
        startActivity(intent);
    }

    /**
     * Checks caching success first, then the participant value for this survey id, then whether
     * that value equals the response value. Example: 0 participants asks for a download, 5 and 5
     * reports the tasks as used up, and 5 and 3 opens selection with request code 101. Only
     * equality counts as used up.
     */
    private void checkAndSelectParticipant() {
        if (!survey.getIsCachingSuccessful()) {
            ToastUtils.showShortText("请先初始化问卷");
            return;
        }
        Intent intent;
        long total = AppDatabase.getInstance().getParticipantDao().queryBuilder().where(ParticipantDao.Properties.SurveyId.eq(surveyId)).count();
        long responseCount = AppDatabase.getInstance().getResponseEntityDao().queryBuilder().where(ResponseEntityDao.Properties.SurveyId.eq(surveyId)).count();
        if (total == 0) {
            ToastUtils.showShortText("请先下载任务");
        } else if (total == responseCount) {
            ToastUtils.showShortText("任务已用完，请尝试下载新任务");
        } else {
            intent = new Intent(this, SelectParticipantActivity.class);
            intent.putExtra("survey_id", survey.getId());
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Only a RESULT_OK reply to request 101 starts a response, using the participant chosen in
     * SelectParticipantActivity. Cancels and other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    Participant participant = (Participant) data.getSerializableExtra("participant");
                    startResponse(participant);
                    break;
            }
        }
    }

    private void openIncomplete() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("survey", survey);
        startActivityWithExtras(bundle, IncompleteActivity.class, false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open download dialog and drops the reference; only a second press
        // leaves the screen.
        if (actionDialog != null && !actionDialog.isDismissed()) {
            actionDialog.dismiss();
            actionDialog = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The label still reflects the caching state set in init. If it already showed the refreshed
     * label, this run was an update. Otherwise it was a first initialization, and the label is
     * switched so that later runs report as updates.
     */
    @Override
    public void onRefreshDone() {
        if ("刷新".equals(tvRefresh.getText())) {
            ToastUtils.showShortText("更新成功");
        } else {
            tvRefresh.setText("刷新");
            ToastUtils.showShortText("初始化成功");
        }
    }

    /**
     * A sync moves responses between the completed and synced totals, so only those two are
     * recounted.
     */
    @Override
    public void onSyncSuccess() {
        ToastUtils.showShortText("同步成功");
        refreshCompleteCount();
        refreshSyncCount();

    }

    /**
     * Any dialog still showing is dismissed first, so only one exists at a time. The title embeds
     * the current refresh label and the survey name, so survey must be loaded.
     */
    @Override
    public void showProgress() {
        if (progressDialog != null)
            dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitleText(String.format("正在%s%s", tvRefresh.getText().toString(), survey.getName()));

        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The marker is cleared whether or not saving worked, and configuration opens only when the
     * tokens were saved.
     */
    @Override
    public void onDownloadDone(boolean isSaveSuccess) {
        setDownloadVisible(false);
        ToastUtils.showShortText("下载成功");
        if (isSaveSuccess) {
            startConfigParticipant();
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Reads the row by surveyId and passes it to setSurveyAndInit on the main thread; isInit
     * decides whether the screen is rebuilt.
     */
    private void loadSurvey(Long surveyId, boolean isInit) {
        io.reactivex.Observable.fromCallable(() -> AppDatabase.getInstance().getSurveyEntityDao().loadByRowId(surveyId))
                .compose(SchedulerTransformers.ioMain())
                .subscribe(surveyEntity -> setSurveyAndInit(isInit, surveyEntity));
    }

    private void showShareDialog() {
        // The root layout view is passed to the share dialog along with the survey.
        new ShareDialog(this).show(survey, findViewById(R.id.llRootLayout));

    }

    /**
     * Runs the first load with isInit true; every later load comes from events with false.
     */
    @Override
    public void initData() {
        surveyId = getIntent().getLongExtra("survey_id", -1);
        loadSurvey(surveyId, true);
        ShareSDK.initSDK(this);

    }


    /**
     * Registration happens after super.onCreate and is undone in onDestroy, so events arrive only
     * while this activity exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.stopCaching();
    }

    /**
     * A Handler built with no looper argument binds to the calling thread's looper. Because it is
     * called from the main-thread event handler, the new response opens on the main thread about
     * 200 ms later.
     */
    private void startNewResponseDelayed() {
        new Handler().postDelayed(() -> {
            startNewResponse();
        }, 200);
    }

    /**
     * Delivered on the main thread. A full save may restart answering, recounts completed and
     * saved responses, syncs when auto-sync is on, and reloads the survey without rebuilding the
     * screen. A partial save recounts only saved responses, a survey update only reloads, and a
     * sync success recounts completed and synced responses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageType == MessageType.SAVESUCCESS) {
            // Automatic restart is refused for "close" surveys, since they start through
            // participant selection. Other surveys restart after a short delay.
            if (survey.getAutoRestartSurvey()) {
                if ("close".equals(survey.getType())) {
                    Toast.makeText(this, "封闭问卷不支持自动重新开始答题，请手动选择人员答题", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.showShortText("重新开始答题");
                    startNewResponseDelayed();
                }
            }
            refreshCompleteCount();
            refreshSaveCount();
            if (SurveyUtils.isAutoSync())
                presenter.syncAllResponses(survey);
            loadSurvey(surveyId, false);
        } else if (event.messageType == MessageType.SAVEINCOMPLATESUCCESS) {
            refreshSaveCount();
            loadSurvey(surveyId, false);
        } else if (event.messageType == MessageType.UPDATESURVEY) {
            loadSurvey(surveyId, false);
        } else if (event.messageType == MessageType.SYNC_ESUCCESS) {
            refreshCompleteCount();
            refreshSyncCount();
        }
    }

}
