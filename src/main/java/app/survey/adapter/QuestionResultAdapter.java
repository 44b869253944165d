package app.survey.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.survey.logic.MediaPlayerManager;
import app.survey.logic.OfflineResourceManager;
import app.survey.logic.SurveyUtils;
import viewholder.ItemViewHolder;

/**
 * The answers of one response: question name and answer, file answers by their file names, and a
 * play button for a recorded voice answer.
 */
public class QuestionResultAdapter extends recycler.SingleLayoutAdapter<QuestionResult> {
    private final SurveyEntity survey;
    /**
     * A submitted response keeps its files in the survey's export folder, an incomplete one in its
     * own incomplete folder.
     */
    private boolean submitted;

    public QuestionResultAdapter(Context c, SurveyEntity survey, List<QuestionResult> data) {
        super(c, R.layout.item_question_result, data);
        this.survey = survey;
    }

    /**
     * Readies a response's answers for display, in place: the "_filecount" companions of file
     * questions go; the answers keep the order SurveyResponseSaver stored them in.
     */
    public static void prepareResults(SurveyEntity survey, List<QuestionResult> results) {
        for (Iterator<QuestionResult> iter = results.iterator(); iter.hasNext(); ) {
            String name = iter.next().getInputName();
            if (name != null && name.endsWith("_filecount")) {
                iter.remove();
            }
        }
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, QuestionResult result, int position) {
        holder.setText(R.id.tvName, result.getInputName());

        List<String> fileNames = SurveyUtils.getFileNames(result);
        String audio = null;
        String text;
        if (fileNames.isEmpty()) {
            text = TextUtils.isEmpty(result.getEasyValue()) ? result.getValue() : result.getEasyValue();
        } else {
            text = TextUtils.join("\n", fileNames);
            for (String name : fileNames) {
                if (name.endsWith(".amr")) {
                    audio = name;
                }
            }
        }
        holder.setText(R.id.tvValue, text);

        holder.setVisible(R.id.ivPlay, audio != null);
        if (audio != null) {
            final File file = submitted ? OfflineResourceManager.exportFile(survey.getName(), audio)
                    : OfflineResourceManager.getIncompleteFile(survey.getName(), result.getResponseId(), audio);
            holder.setOnClickListener(R.id.ivPlay, v -> MediaPlayerManager.play(file.getAbsolutePath()));
        }
    }
}
