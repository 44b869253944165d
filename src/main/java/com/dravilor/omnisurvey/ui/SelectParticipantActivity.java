/*
 * Lists the participants of one survey that have no stored response yet and returns the tapped
 * one to the caller. initView reads "survey_id" from the intent and collects the participant id of
 * every response for that survey. It then queries the survey's participants whose ids are not
 * among those, and shows them in a vertical list. A tap finishes with RESULT_OK and the
 * Participant under "participant", and the back icon finishes without a result.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantDao;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;

import db.AppDatabase;

import app.survey.adapter.ItemClickListener;
import app.survey.adapter.ParticipantAdapter;
import recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectParticipantActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvParticipant)
    RecyclerView rvParticipant;

    /**
     * Filled in initView before the click listener is attached; the listener indexes it by adapter
     * position.
     */
    private List<Participant> participants;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_participant;
    }

    @Override
    public void initView() {
        setTitleText("选择调查对象");

        // A missing extra gives -1, which is passed on to both queries and the adapter unchanged.
        Long surveyId = getIntent().getLongExtra("survey_id", -1);

        List<ResponseEntity> responseEntities = AppDatabase
                .getInstance()
                .getResponseEntityDao().queryBuilder()
                .where(ResponseEntityDao.Properties.SurveyId.eq(surveyId))
                .list();
        // Holds one id per response, so a participant with several responses adds its id more than
        // once.
        List<Long> participantIds = new ArrayList<>();
        for (ResponseEntity re : responseEntities) {
            participantIds.add(re.getParticipantId());
        }

        participants = AppDatabase
                .getInstance()
                .getParticipantDao()
                .queryBuilder()
                .where(ParticipantDao.Properties.SurveyId.eq(surveyId),
                        ParticipantDao.Properties.Id.notIn(participantIds))
                .list();

        // The adapter also receives the survey id along with the list.
        BaseRecyclerAdapter<Participant> adapter = new ParticipantAdapter(this, surveyId, participants);
        rvParticipant.setLayoutManager(new LinearLayoutManager(this));
        rvParticipant.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvParticipant.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Participant participant = participants.get(position);
                Intent intent = new Intent();
                // The Participant goes straight to putExtra, so its type has to be one that Intent
                // extras accept.
                intent.putExtra("participant", participant);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.ivLeft)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }
}
