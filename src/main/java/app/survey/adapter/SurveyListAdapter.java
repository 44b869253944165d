/*
 * Binds each survey to a row by writing its name into tvName and its url into tvUrl. The caller
 * chooses the row layout, which must contain both ids.
 */
package app.survey.adapter;

import android.content.Context;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import java.util.List;

import recycler.SingleLayoutAdapter;
import viewholder.ItemViewHolder;

/**
 * One row per survey on the home screen: its name and its address.
 */
public class SurveyListAdapter extends SingleLayoutAdapter<SurveyEntity> {

    public SurveyListAdapter(Context context, int layoutId, List<SurveyEntity> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, SurveyEntity item, int position) {
        holder.setText(R.id.tvName, item.getName());
        holder.setText(R.id.tvUrl, item.getUrl());
    }
}
