/*
 * Detail screen for one stored survey response. It shows the survey name as the title, the
 * response id, sync status and date, participant details for closed surveys, the recording icons
 * and the answered questions in a list. initView reads "response_id", and loadData loads the
 * response and its survey from the database, sets up the list and then lets bindResponseInfo fill
 * the header. The right toolbar icon asks the presenter to sync the response; on success a toast
 * is shown, the screen reloads and a sync-success event is posted. Leaving the screen stops media
 * playback.
 */
package com.dravilor.omnisurvey.ui;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import db.AppDatabase;
import app.survey.presenter.SurveyResultPresenter;
import app.survey.adapter.QuestionResultAdapter;
import app.survey.logic.MediaPlayerManager;
import app.survey.logic.ToastUtils;
import app.survey.logic.ParticipantInfoRenderer;
import view.SurveyResultView;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyInfoActivity extends BaseMvpActivity<SurveyResultView, SurveyResultPresenter> implements SurveyResultView, View.OnClickListener {
    @BindView(R.id.tvId)
    TextView tvId;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.ivRightArrow)
    ImageView ivRightArrow;
    @BindView(R.id.rvQuestion)
    RecyclerView rvQuestion;
    @BindView(R.id.llUserInfo)
    View llUserInfo;
    @BindView(R.id.llAttribute)
    ViewGroup llAttribute;
    @BindView(R.id.division)
    View division;
    @BindView(R.id.ivRecord)
    ImageView ivRecord;
    @BindView(R.id.ivCloseRecord)
    ImageView ivCloseRecord;

    private Long responseId;
    /**
     * The pattern used to format tvDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Loaded in loadData and read again by the sync click, so the sync action uses the most
     * recently loaded response.
     */
    private ResponseEntity response;

    @Override
    protected SurveyResultPresenter createPresenter() {
        return new SurveyResultPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_survey_info;
    }

    @Override
    public void initView() {
        responseId = getIntent().getLongExtra("response_id", -1L);

        // Set once here: loadData runs again after every sync, and a decoration added there would
        // stack another divider each time.
        rvQuestion.setLayoutManager(new LinearLayoutManager(this));
        rvQuestion.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        loadData();
    }

    private void loadData() {
        // A missing extra gives -1, which leaves the title, header and list unset.
        if (responseId < 0) {
            return;
        }

        response = AppDatabase
                .getInstance()
                .getResponseEntityDao().loadByRowId(responseId);
        // The survey comes from the response's own relation, so the title and questions match the
        // survey this response belongs to.
        SurveyEntity survey = response.getSurveyEntity();

        setTitleText(survey.getName());

        setupQuestions(survey);
        bindResponseInfo(survey);
    }

    private void bindResponseInfo(SurveyEntity survey) {
        ImageView ivSync = getRightIcon();
        // An empty remote response id marks the response as not yet synced; only then is the sync
        // icon set, and otherwise it is hidden.
        if (TextUtils.isEmpty(response.getLimesurveyResponseId())) {
            setRightIcon(R.drawable.icon_action_sync_white);
            tvStatus.setText(R.string.unsync);
            tvStatus.setBackgroundResource(R.drawable.icon_unsync);
        } else {
            ivSync.setVisibility(View.GONE);
            tvStatus.setText(R.string.synced);
            tvStatus.setBackgroundResource(R.drawable.icon_synced);
        }

        tvId.setText(String.valueOf(response.getId()));
        Date dt = response.getDatestamp();
        // The date is set only when a datestamp exists; otherwise tvDate keeps whatever text it
        // already had.
        if (dt != null) {
            tvDate.setText(TimeUtils.date2String(dt, dateFormat));
        }

        ivRightArrow.setVisibility(View.GONE);

        // Only surveys whose type is "close" show the divider, the participant block and its
        // attributes.
        boolean isClose = "close".equals(survey.getType());
        division.setVisibility(isClose ? View.VISIBLE : View.GONE);
        llUserInfo.setVisibility(isClose ? View.VISIBLE : View.GONE);
        if (isClose) {
            Participant p = response.getParticipant();
            // The attribute definitions fetched for this survey's id, with DisplayId passed to the
            // query, are handed to ParticipantInfoRenderer, which draws the participant into
            // llAttribute.
            List<ParticipantAttribute> attributes = AppDatabase
                    .getInstance()
                    .getParticipantAttributeDao().queryBuilder()
                    .where(ParticipantAttributeDao.Properties.SurveyId.eq(survey.getId()))
                    .orderAsc(ParticipantAttributeDao.Properties.DisplayId).list();
            new ParticipantInfoRenderer(attributes).render(llAttribute, p);
        }

        // Full-time recording shows one of two icons, ivRecord for open surveys and ivCloseRecord
        // for closed ones; without recording, both are hidden.
        ivRecord.setVisibility(response.getIsFullTimeRecord() && !isClose ? View.VISIBLE : View.GONE);
        ivCloseRecord.setVisibility(response.getIsFullTimeRecord() && isClose ? View.VISIBLE : View.GONE);
    }

    private void setupQuestions(SurveyEntity survey) {
        List<QuestionResult> questionResults = new ArrayList<>();
        // Copies the stored answers into a new list, so prepareResults and the adapter work on
        // that list rather than the one returned by getResponses.
        questionResults.addAll(response.getResponses());

        QuestionResultAdapter.prepareResults(survey, questionResults);

        QuestionResultAdapter adapter = new QuestionResultAdapter(this, survey, questionResults);
        // A non-null submit date marks the answers as submitted for the adapter.
        adapter.setSubmitted(response.getSubmitDate() != null);
        rvQuestion.setAdapter(adapter);
    }

    @OnClick({R.id.ivLeft, R.id.ivRight})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                // The sync result comes back through the SurveyResultView callbacks, one of which is
                // onSyncSuccess below.
                presenter.syncResponse(response);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy, so any audio still playing from this screen stops when it
        // closes.
        MediaPlayerManager.stop();
    }

    @Override
    public void onSyncSuccess() {
        ToastUtils.showShortText("同步成功");
        // Reloading reads the response again, so the status badge switches to synced and the sync
        // icon is hidden.
        loadData();

        EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SYNC_ESUCCESS));
    }
}
