package presenter;

import android.os.Environment;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.survey.logic.OfflineResourceManager;
import app.survey.net.SchedulerTransformers;
import app.survey.presenter.ResponseSyncPresenter;
import contract.HistoryView;
import db.AppDatabase;
import io.reactivex.Observable;

/**
 * The history screen's presenter. Sync is the shared sync of all completed responses; export and
 * e-mail both start by writing the completed responses as a CSV table into the survey's export
 * folder, where the answer files (photos, recordings, uploads) of completed responses already are.
 * Export then copies that folder to external storage; e-mail hands the folder to the screen, which
 * attaches every file in it.
 */
public class HistoryPresenter extends ResponseSyncPresenter<HistoryView> {
    /**
     * Folder on external storage that holds one exported folder per survey.
     */
    private static final String EXPORT_ROOT = "OmniSurvey";

    /**
     * The response's own columns, in the order the sync sends them, before one column per answer.
     */
    private static final String[] META_COLUMNS =
            {"id", "submitdate", "startdate", "datestamp", "lastpage", "startlanguage", "token"};

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    public void syncSurvey(SurveyEntity survey) {
        syncAllResponses(survey);
    }

    /**
     * Writes the table and copies the export folder to external storage; the screen is told the
     * copied folder's path.
     */
    public void exportSurvey(SurveyEntity survey) {
        List<ResponseEntity> responses = completedResponses(survey);
        if (responses.isEmpty()) {
            getView().showMessage("没有可导出的问卷");
            return;
        }

        getView().showLoadingMessage("导出中...");
        Observable.fromCallable(() -> copyToExternalStorage(survey, writeResponsesFile(survey, responses)))
                .compose(SchedulerTransformers.ioMain())
                .subscribe(this::onExportDone, this::onFilesError);
    }

    /**
     * Writes the table; the screen gets the folder whose files are to be attached.
     */
    public void emailSurvey(SurveyEntity survey) {
        List<ResponseEntity> responses = completedResponses(survey);
        if (responses.isEmpty()) {
            getView().showMessage("没有可发送的问卷");
            return;
        }

        getView().showLoadingMessage("准备文件...");
        Observable.fromCallable(() -> writeResponsesFile(survey, responses).getParentFile())
                .compose(SchedulerTransformers.ioMain())
                .subscribe(this::onEmailFilesDone, this::onFilesError);
    }

    private void onExportDone(String path) {
        getView().hideLoading();
        getView().onExportSuccess(path);
    }

    private void onEmailFilesDone(File folder) {
        getView().hideLoading();
        getView().onEmailFilesReady(folder);
    }

    private void onFilesError(Throwable throwable) {
        getView().hideLoading();
        throwable.printStackTrace();
        getView().showMessage("文件保存失败");
    }

    /**
     * The same responses the history list shows: this survey's, with a submit date.
     */
    private static List<ResponseEntity> completedResponses(SurveyEntity survey) {
        return AppDatabase.getInstance().getResponseEntityDao().queryBuilder()
                .where(ResponseEntityDao.Properties.SurveyId.eq(survey.getId()),
                        ResponseEntityDao.Properties.SubmitDate.isNotNull())
                .list();
    }

    /**
     * One row per response: the meta columns, then one column per answer field in the order the
     * fields first appear. The file is rewritten on every call.
     */
    private static File writeResponsesFile(SurveyEntity survey, List<ResponseEntity> responses) throws IOException {
        Set<String> fields = new LinkedHashSet<>();
        for (ResponseEntity response : responses) {
            for (QuestionResult result : response.getResponses()) {
                fields.add(result.getInputName());
            }
        }

        // A byte-order mark lets spreadsheet programs read the Chinese text as UTF-8.
        StringBuilder csv = new StringBuilder("\uFEFF");
        List<String> header = new ArrayList<>();
        for (String column : META_COLUMNS) {
            header.add(column);
        }
        header.addAll(fields);
        appendRow(csv, header);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ResponseEntity response : responses) {
            List<String> row = new ArrayList<>();
            row.add(String.valueOf(response.getId()));
            row.add(formatDate(response.getSubmitDate(), sdf));
            row.add(formatDate(response.getStartDate(), sdf));
            row.add(formatDate(response.getDatestamp(), sdf));
            row.add(response.getLastPage() == null ? "" : String.valueOf(response.getLastPage()));
            row.add(response.getStartLanguage());
            Participant participant = response.getParticipant();
            row.add(participant == null ? "" : participant.getToken());
            for (String field : fields) {
                row.add(answerOf(response, field));
            }
            appendRow(csv, row);
        }

        File file = OfflineResourceManager.exportFile(survey.getName(), survey.getName() + ".csv");
        if (!FileIOUtils.writeFileFromString(file, csv.toString())) {
            throw new IOException("cannot write " + file);
        }
        return file;
    }

    /**
     * The value as the sync sends it; a value the sync leaves out stays empty.
     */
    private static String answerOf(ResponseEntity response, String field) {
        for (QuestionResult result : response.getResponses()) {
            if (field.equals(result.getInputName())) {
                return submittedValue(result);
            }
        }
        return "";
    }

    private static String formatDate(Date date, SimpleDateFormat sdf) {
        return date == null ? "" : TimeUtils.date2String(date, sdf);
    }

    /**
     * Every cell is quoted, with inner quotes doubled, so commas and line breaks in answers keep
     * their cell.
     */
    private static void appendRow(StringBuilder csv, List<String> cells) {
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                csv.append(',');
            }
            String cell = cells.get(i) == null ? "" : cells.get(i);
            csv.append('"').append(cell.replace("\"", "\"\"")).append('"');
        }
        csv.append("\r\n");
    }

    /**
     * Copies the whole export folder (the table and the answer files) to
     * OmniSurvey/&lt;survey name&gt; on external storage, replacing an earlier export.
     */
    private static String copyToExternalStorage(SurveyEntity survey, File responsesFile) throws IOException {
        File target = new File(new File(Environment.getExternalStorageDirectory(), EXPORT_ROOT), survey.getName());
        if (!FileUtils.copy(responsesFile.getParentFile(), target)) {
            throw new IOException("cannot copy to " + target);
        }
        return target.getAbsolutePath();
    }
}
