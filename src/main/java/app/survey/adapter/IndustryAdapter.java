/*
 * Shows the name of each IndustryEntity in an item_industry row, with no click handling or state
 * of its own.
 */
package app.survey.adapter;

import android.content.Context;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.IndustryEntity;

import java.util.List;

/**
 * 行业列表
 */
public class IndustryAdapter extends recycler.SingleLayoutAdapter<IndustryEntity> {
    public IndustryAdapter(Context c, List<IndustryEntity> data) {
        super(c, R.layout.item_industry, data);
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, IndustryEntity bean, int position) {
        holder.setText(R.id.tvName, bean.name);
    }

}
