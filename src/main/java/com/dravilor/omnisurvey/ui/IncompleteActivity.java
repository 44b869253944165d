/*
 * Lists the survey's responses that have no submit date; the survey comes from the "survey"
 * serializable extra. initData sets the title and layout manager and then calls loadResponses.
 * loadResponses queries the database and closes the activity when nothing is left. Otherwise it
 * builds a fresh ResponseListAdapter and scrolls to the top after a short delay. Save events from
 * the EventBus reload the list, so a response that gets submitted drops out, and saving the last
 * one closes the screen.
 */
package com.dravilor.omnisurvey.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import db.AppDatabase;

import io.reactivex.Observable;

import app.survey.adapter.ItemClickListener;
import app.survey.adapter.ResponseListAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.survey.logic.MediaPlayerManager;

import recycler.BaseRecyclerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IncompleteActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvResponse)
    RecyclerView rvResponse;
    private SurveyEntity survey;
    /**
     * Kept as a field so scrollToTop can reset the position after each reload.
     */
    private LinearLayoutManager layoutManager;

    /**
     * The timer's emitted value is ignored; offset 0 puts the first row flush with the top edge.
     */
    private void scrollToTop(Long aLong) {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void loadResponses() {
        // Only responses for this survey without a SubmitDate are listed.
        List<ResponseEntity> responses = AppDatabase.getInstance().getResponseEntityDao()
                .queryBuilder().where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId()),
                        ResponseEntityDao.Properties.SubmitDate.isNull()).list();
        // With no incomplete responses the screen finishes instead of showing an empty list; this
        // also applies after a reload.
        if (responses.size() == 0) {
            finish();
        } else {
            // A new adapter is built on every load, so the list always reflects the latest query.
            BaseRecyclerAdapter<ResponseEntity> adapter = new ResponseListAdapter(this, survey, responses);
            rvResponse.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int index) {

                }
            });
            // Scroll back to the first item shortly after the list is shown.
            Observable.timer(220L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> scrollToTop(aLong));
        }
    }

    @Override
    @OnClick(R.id.ivLeft)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any media playback when the screen goes away.
        MediaPlayerManager.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Both incomplete and full saves trigger a reload; a fully submitted response disappears
        // because of the SubmitDate filter.
        if (event.messageType == MessageEvent.MessageType.SAVEINCOMPLATESUCCESS
                || event.messageType == MessageEvent.MessageType.SAVESUCCESS) {
            loadResponses();
        }
    }

    @Override
    public void initData() {
        // The "survey" extra must be present, since the title and every query read from it.
        survey = (SurveyEntity) getIntent().getSerializableExtra("survey");
        setTitleText(survey.getName());
        layoutManager = new LinearLayoutManager(this);
        rvResponse.setLayoutManager(layoutManager);
        loadResponses();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_incomplete;
    }
}
