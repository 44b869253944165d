/*
 * Lists the participants of one survey, showing for each the values of the survey's selected
 * attributes, laid out two per line. The constructor loads the attribute list once, ordered by
 * display id. On each bind, the selected attributes are resolved against the participant. "name"
 * and "email" come from the participant info, and any other attribute name is read reflectively as
 * a String field of the Participant object. Empty values are dropped before layout, so the
 * remaining values move up to fill each pair.
 */
package app.survey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ParticipantAttributeDao;

import db.AppDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends recycler.SingleLayoutAdapter<Participant> {
    private List<ParticipantAttribute> attributes;
    private final LayoutInflater inflater;

    public ParticipantAdapter(Context c, Long surveyId, List<Participant> data) {
        super(c, R.layout.item_participant, data);

        inflater = LayoutInflater.from(c);

        // Loaded once here, so attribute selections changed later are not seen until a new adapter
        // is built.
        attributes = AppDatabase.getInstance().getParticipantAttributeDao().queryBuilder()
                .where(ParticipantAttributeDao.Properties.SurveyId.eq(surveyId))
                .orderAsc(ParticipantAttributeDao.Properties.DisplayId).list();
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, Participant bean, int position) {
        final LinearLayout llInfo = holder.getView(R.id.llAttribute);
        // Rows are recycled, so the attribute lines of the previous participant are removed before
        // new ones are added.
        llInfo.removeAllViews();
        List<String> values = getSelectedValues(bean);
        // two values per line
        int rowCount = (values.size() + 1) / 2;
        // The row count rounds up, e.g. 5 values give 3 lines holding indexes 0-1, 2-3 and 4, and
        // no values add no line.
        for (int i = 0; i < rowCount; i++) {

            View lineView = inflater.inflate(R.layout.item_attribute_line, llInfo, false);
            TextView tvAttr1 = lineView.findViewById(R.id.tvAttribute1);
            tvAttr1.setText(values.get(2 * i));

            int next = 2 * i + 1;
            // With an odd count, the last line's second TextView is left as the freshly inflated
            // layout has it.
            if (next < values.size()) {
                TextView tvAttr2 = lineView.findViewById(R.id.tvAttribute2);
                tvAttr2.setText(values.get(next));
            }
            llInfo.addView(lineView);
        }
    }

    private String getEmail(Participant participant) {
        return participant.getParticipant_info().email;
    }

    /**
     * Returns null when both parts are empty, so getSelectedValues skips the value; otherwise it
     * puts the last name before the first name with no separator, e.g. last name X and first name
     * Y give XY, and a null part counts as empty.
     */
    private String getFullName(Participant participant) {
        String firstName = participant.getParticipant_info().firstname;
        String lastName = participant.getParticipant_info().lastname;
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return null;
        }

        return (lastName == null ? "" : lastName) + (firstName == null ? "" : firstName);
    }

    private List<String> getSelectedValues(Participant participant) {
        List<String> result = new ArrayList<>();

        for (ParticipantAttribute attribute : attributes) {
            if (!attribute.getIsSelected()) {
                continue;
            }
            String attributeName = attribute.getName();
            String value;
            if ("name".equals(attributeName)) { //NAME
                value = getFullName(participant);
            } else if ("email".equals(attributeName)) { //EMAIL
                value = getEmail(participant);
            } else {
                value = readFieldValue(attributeName, participant);
            }

            if (!TextUtils.isEmpty(value)) {
                result.add(value);
            }
        }

        return result;
    }

    /**
     * Only looks at fields declared on the participant's own class, not inherited ones; a missing
     * field, a non-String value or any other exception gives null, which the caller then skips.
     */
    private String readFieldValue(String fieldName, Object object) {
        Class<?> clazz = object.getClass();
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (String) field.get(object);
        } catch (Exception err) {
            return null;
        }
    }
}
