/*
 * Shows a participant's selected attributes as text, two per row. collectAttributeValues walks the
 * attribute list in order and keeps only the selected ones. It reads each value as a composed
 * name, the email, or a same-named field of the participant found by reflection, and drops empty
 * values. render() then inflates one row layout per pair of values into the container.
 */
package app.survey.logic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ParticipantInfoRenderer {
    /**
     * The order of this list sets the display order, and each attribute's selected flag decides
     * whether it is shown.
     */
    private List<ParticipantAttribute> attributes;

    public ParticipantInfoRenderer(List<ParticipantAttribute> attributes) {
        this.attributes = attributes;
    }

    private String extractEmail(Participant item) {
        return item.getParticipant_info().email;
    }

    /**
     * Joins the last name and then the first name with no separator: lastname "B" and firstname
     * "A" give "BA". Returns null when both are empty, so the attribute is skipped.
     */
    private String extractName(Participant item) {
        String firstname = item.getParticipant_info().firstname;
        String lastname = item.getParticipant_info().lastname;

        if (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname)) {
            return null;
        }

        return (lastname == null ? "" : lastname) + (firstname == null ? "" : firstname);
    }

    private List<String> collectAttributeValues(Participant item) {
        List<String> result = new ArrayList<String>();

        for (ParticipantAttribute att : attributes) {
            if (!att.getIsSelected()) {
                continue;
            }

            String key = att.getName();

            String value = null;
            if ("name".equals(key)) {
                value = extractName(item);
            } else if ("email".equals(key)) {
                value = extractEmail(item);
            } else {
                // Any other key is treated as a field name on the participant object.
                value = readFieldValue(key, item);
            }

            if (TextUtils.isEmpty(value)) {
                continue;
            }

            result.add(value);
        }

        return result;
    }

    /**
     * getDeclaredField searches only the runtime class of item, not its superclasses. A missing
     * field, or a non-String value that fails the cast, is caught and gives null, which drops the
     * attribute.
     */
    private String readFieldValue(String key, Object item) {
        try {
            Field field = item.getClass().getDeclaredField(key);
            field.setAccessible(true);
            return (String) field.get(item);
        } catch (Exception e) {
            return null;
        }
    }

    public void render(ViewGroup container, Participant item) {
        // Clearing first makes repeated renders replace the rows instead of appending to them.
        container.removeAllViews();
        List<String> valueList = collectAttributeValues(item);
        // Rounds up: 5 values give 3 rows, and the last row holds one value.
        int lineCount = (valueList.size() + 1) / 2;

        for (int i = 0; i < lineCount; i++) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_attribute_line, container, false);

            TextView value1 = view.findViewById(R.id.tvAttribute1);
            value1.setText(valueList.get(2 * i));

            // With an odd count, the final row's second text view keeps whatever text the layout
            // gives it.
            if (2 * i + 1 < valueList.size()) {
                TextView value2 = view.findViewById(R.id.tvAttribute2);
                value2.setText(valueList.get(2 * i + 1));
            }

            container.addView(view);
        }

    }
}
