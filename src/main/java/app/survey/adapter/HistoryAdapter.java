/*
 * Binds each saved response of one survey to a history row showing sync status, id and timestamp.
 * For surveys whose type is "close", the row also shows the participant's attributes. The
 * constructor loads that survey's participant attributes once, ordered by display id, and builds a
 * single renderer that every row reuses. The survey type also decides which of two recording icons
 * a full-time-recorded response shows.
 */
package app.survey.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import app.survey.logic.ParticipantInfoRenderer;

import db.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends recycler.SingleLayoutAdapter<ResponseEntity> {
    /**
     * One formatter shared by every row rather than created on each bind.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SurveyEntity survey;
    ParticipantInfoRenderer attributeRenderer;
    public HistoryAdapter(Context c, SurveyEntity survey, List<ResponseEntity> data) {
        super(c, R.layout.item_history, data);
        this.survey = survey;
        List<ParticipantAttribute> list =
                AppDatabase.getInstance().getParticipantAttributeDao().queryBuilder()
                        .where(ParticipantAttributeDao.Properties.SurveyId.eq(survey.getId())).orderAsc(ParticipantAttributeDao.Properties.DisplayId).list();

        attributeRenderer = new ParticipantInfoRenderer(list);
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, ResponseEntity info, int position) {
        // A response counts as synced once getLimesurveyResponseId is non-empty; a null or empty
        // id shows the unsynced text and icon.
        if (TextUtils.isEmpty(info.getLimesurveyResponseId())) {
            holder.setTextRes(R.id.tvStatus, R.string.unsync);
            holder.setDrawableRes(R.id.tvStatus, R.drawable.icon_unsync);
        } else {
            holder.setTextRes(R.id.tvStatus, R.string.synced);
            holder.setDrawableRes(R.id.tvStatus, R.drawable.icon_synced);
        }
        holder.setText(R.id.tvId, String.valueOf(info.getId()));

        Date date = info.getDatestamp();
        if (date != null) {
            holder.setText(R.id.tvDate, com.blankj.utilcode.util.TimeUtils
                    .date2String(date, dateFormat));
        } else {
            // Rows are recycled, so the date is cleared explicitly instead of keeping the text of
            // a previous item.
            holder.setText(R.id.tvDate, "");
        }

        // The same flag drives the divider, the user-info block and the choice of recording icon
        // below.
        boolean close = "close".equals(survey.getType());
        holder.setVisible(R.id.division, close);
        holder.setVisible(R.id.llUserInfo, close);

        if (close) {
            attributeRenderer.render(holder.getView(R.id.llAttribute), info.getParticipant());
        }

        // At most one recording icon shows: ivRecord for non-close surveys, ivCloseRecord for
        // close ones, and neither when the response is not full-time recorded.
        holder.setVisible(R.id.ivRecord, info.getIsFullTimeRecord() && !close);
        holder.setVisible(R.id.ivCloseRecord, info.getIsFullTimeRecord() && close);
    }
}
