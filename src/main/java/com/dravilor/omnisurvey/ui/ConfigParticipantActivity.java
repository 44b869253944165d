/*
 * Reads a survey's participant attributes once in initView and keeps that one list as the
 * adapter's data and as the source for toggles. A tap edits the row object, writes it back through
 * the DAO and redraws only that row.
 */
package com.dravilor.omnisurvey.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseMvpActivity;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import java.util.List;

import app.survey.adapter.ItemClickListener;
import app.survey.adapter.ParticipantAttributeAdapter;
import app.survey.presenter.SurveyPresenter;
import app.survey.view.ConfigParticipantView;
import db.AppDatabase;

/**
 * Chooses which participant attributes of a survey are shown when a participant is listed. A tap
 * on an attribute switches it on or off and stores the choice at once.
 */
public class ConfigParticipantActivity extends BaseMvpActivity<ConfigParticipantView, SurveyPresenter> implements ConfigParticipantView, View.OnClickListener {
    @BindView(R.id.rvAttribute)
    RecyclerView rvAttribute;

    /**
     * toggleAttribute looks rows up in this list by the adapter's click position, so the two must
     * stay in the same order.
     */
    private List<ParticipantAttribute> attributes;
    private ParticipantAttributeAdapter adapter;

    @Override
    protected SurveyPresenter createPresenter() {
        return new SurveyPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_config_participant;
    }

    @Override
    public void initView() {
        setTitleText("显示配置");
        // The caller must put a SurveyEntity under "survey"; its id is read with no null check.
        SurveyEntity survey = (SurveyEntity) getIntent().getSerializableExtra("survey");
        // Sorted by DisplayId ascending, so row order follows that column rather than storage
        // order.
        attributes = AppDatabase.getInstance().getParticipantAttributeDao().queryBuilder()
                .where(ParticipantAttributeDao.Properties.SurveyId.eq(survey.getId()))
                .orderAsc(ParticipantAttributeDao.Properties.DisplayId)
                .list();
        adapter = new ParticipantAttributeAdapter(this, attributes);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                toggleAttribute(position);
            }
        });
        rvAttribute.setLayoutManager(new LinearLayoutManager(this));
        rvAttribute.setAdapter(adapter);
    }

    /**
     * Flips the stored flag: a row at position 2 with isSelected true becomes false, is saved at
     * once, and only row 2 is redrawn.
     */
    private void toggleAttribute(int position) {
        ParticipantAttribute attribute = attributes.get(position);
        attribute.setIsSelected(!attribute.getIsSelected());
        // update writes the changed row immediately, so there is no save step when leaving the
        // screen.
        AppDatabase.getInstance().getParticipantAttributeDao().update(attribute);
        adapter.notifyItemChanged(position);
    }

    @OnClick(R.id.ivLeft)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }
}
