/*
 * Lists one survey's responses as expandable rows with id, timestamp and remark. Rows of
 * close-type surveys also show the participant's attributes. The edit icon opens
 * ResponseSurveyActivity with a bundle that sets type to continue_survey and carries the survey,
 * the response id and the participant. Expansion state lives in a boolean array indexed by adapter
 * position. Tapping the arrow flips the entry and rebinds the row. An expanded row builds a nested
 * list of the response's question results through QuestionResultAdapter.
 */
package app.survey.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.ui.ResponseSurveyActivity;

import app.survey.logic.ParticipantInfoRenderer;

import db.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseListAdapter extends recycler.SingleLayoutAdapter<ResponseEntity> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds one flag per item, sized from data.size() in the constructor; the list must keep that
     * length, because bindItem indexes this array by position.
     */
    private boolean[] expandedStates;
    SurveyEntity survey;
    ParticipantInfoRenderer attributeRenderer;

    public ResponseListAdapter(Context c, SurveyEntity survey, List<ResponseEntity> data) {
        super(c, R.layout.item_incomplete, data);

        this.survey = survey;
        this.expandedStates = new boolean[data.size()];

        // Attributes are loaded once per adapter, ordered by display id, and every row shares them
        // through one renderer.
        List<ParticipantAttribute> list =
                AppDatabase.getInstance().getParticipantAttributeDao().queryBuilder()
                        .where(ParticipantAttributeDao.Properties.SurveyId.eq(survey.getId())).orderAsc(ParticipantAttributeDao.Properties.DisplayId).list();

        attributeRenderer = new ParticipantInfoRenderer(list);
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, ResponseEntity info, int position) {
        holder.setText(R.id.tvId, String.valueOf(info.getId()));

        Date date = info.getDatestamp();
        if (date != null) {
            holder.setText(R.id.tvDate, com.blankj.utilcode.util.TimeUtils
                    .date2String(date, dateFormat));
        } else {
            holder.setText(R.id.tvDate, "");
        }
        // Edit resumes this response in the survey screen through continueSurvey.
        holder.setOnClickListener(R.id.ivEdit, v -> onEditClick(info, v));

        if (!TextUtils.isEmpty(info.getRemark())) {
            // Rows are recycled, so a missing remark clears the text instead of leaving the
            // previous row's remark.
            holder.setText(R.id.tvRemark, "备注：" + info.getRemark());
        } else {
            holder.setText(R.id.tvRemark, "");
        }

        boolean isClose = "close".equals(survey.getType());
        holder.setVisible(R.id.division, isClose);
        holder.setVisible(R.id.llAttribute, isClose);

        if (isClose) {

            attributeRenderer.render(holder.getView(R.id.llAttribute), info.getParticipant());
        }

        // This value is captured by the click lambda below, so a tap toggles relative to what this
        // bind displayed; onExpandClick stores the negation and calls notifyItemChanged, which
        // rebinds the row with the other arrow and list visibility.
        boolean expanded = expandedStates[position];
        int expandIcon = expanded ? R.drawable.icon_up_arrow : R.drawable.icon_down_arrow;
        holder.setImageRes(R.id.ivExpandable, expandIcon);
        holder.setOnClickListener(R.id.ivExpandable, v -> onExpandClick(position, expanded, v));

        holder.setVisible(R.id.rvQuestion, expanded);

        if (expanded) {
            RecyclerView rvQuestion = holder.getView(R.id.rvQuestion);
            rvQuestion.setNestedScrollingEnabled(false);
            // A fresh LinearLayoutManager is set on every expanded bind, and nested scrolling is
            // disabled on the inner list.
            rvQuestion.setLayoutManager(new LinearLayoutManager(context));
            // A recycled row already has its divider.
            if (rvQuestion.getItemDecorationCount() == 0) {
                rvQuestion.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }

            // Works on a copy, so whatever prepareResults does to the list stays out of the list
            // returned by getResponses.
            List<QuestionResult> results = new ArrayList<>();
            results.addAll(info.getResponses());
            QuestionResultAdapter.prepareResults(survey, results);

            QuestionResultAdapter adapter = new QuestionResultAdapter(context, survey, results);
            // A response that has a submit date is marked as submitted in the nested list.
            adapter.setSubmitted(info.getSubmitDate() != null);
            rvQuestion.setAdapter(adapter);
        }

    }

    private void onEditClick(ResponseEntity info, View v) {
        continueSurvey(info);
    }

    private void onExpandClick(int pos, boolean expanded, View v) {
        expandedStates[pos] = !expanded;
        notifyItemChanged(pos);
    }

    /**
     * Puts the survey and the participant into the bundle as Serializable extras and the response
     * id as a long, then starts the activity from the adapter's context.
     */
    private void continueSurvey(ResponseEntity info) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "continue_survey");
        bundle.putSerializable("survey", survey);
        bundle.putLong("response_id", info.getId());
        bundle.putSerializable("participant", info.getParticipant());
        Intent intent = new Intent(context, ResponseSurveyActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
