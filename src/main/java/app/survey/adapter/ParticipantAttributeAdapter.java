/*
 * Shows each participant attribute as a row with its display id, its description and an icon for
 * whether it is selected.
 */
package app.survey.adapter;

import android.content.Context;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;

import java.util.List;

public class ParticipantAttributeAdapter extends recycler.SingleLayoutAdapter<ParticipantAttribute> {

    public ParticipantAttributeAdapter(Context c, List<ParticipantAttribute> data) {
        super(c, R.layout.item_participant_attribute, data);
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, ParticipantAttribute bean, int position) {
        holder.setText(R.id.tvDisplayId, String.valueOf(bean.getDisplayId()));
        holder.setText(R.id.tvName, bean.getDesc());

        // The icon is set in both cases on every bind, so a recycled row never keeps the icon of a
        // previous item.
        int resId = bean.getIsSelected() ? R.drawable.icon_attribute_selected : R.drawable.icon_attribute_unselected;
        holder.setImageRes(R.id.ivAttributeSelected, resId);
    }

}
