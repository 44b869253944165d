/*
 * Saves a survey response on the device as a ResultStore. saveIncomplete and saveOffline both take
 * the answers as a JSON list of QuestionResult and make sure the response row exists, inserting it
 * to get an id or deleting its earlier answer rows. They then move any uploaded files named in the
 * answers from the cache directory into the survey's folder and write the response metadata and
 * answer rows through saveResponses. Last, they post a MessageEvent. An incomplete save also
 * writes the page text to a file keyed by the response id, while an offline save deletes that
 * incomplete folder. The survey, response and participant passed to the constructor are shared and
 * changed in place by these calls.
 */
package app.survey.logic;

import android.text.TextUtils;

import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.AltSchema;
import com.dravilor.omnisurvey.bean.MessageEvent;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.dialog.LoadingDialogs;

import db.AppDatabase;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.ObservableSource;
import store.ResultStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static app.survey.logic.ToastUtils.showShortText;

/**
 * 离线保存问卷答案
 */
@SuppressWarnings("unused")
public class SurveyResponseSaver implements ResultStore {
    /**
     * Its name selects the storage folders, and its alt schema JSON drives filterBySchema.
     * setAltSchema changes it in place.
     */
    private SurveyEntity survey;
    /**
     * The row the answers attach to. Its id is assigned on the first insert, and its date, page
     * and language fields are filled from metadata answers.
     */
    private ResponseEntity response;
    /**
     * May be null. When set, it is attached to the response and read by getParticipantAttribute.
     */
    private Participant participant;
    private com.google.gson.Gson gson = new com.google.gson.Gson();

    public SurveyResponseSaver(SurveyEntity survey, ResponseEntity response, Participant participant) {
        this.survey = survey;
        this.response = response;
        this.participant = participant;
    }

    /**
     * 保存离线文件
     */
    private void exportFiles(List<QuestionResult> list, boolean offline) {
        // Each result's file names become paths under the cache directory, and only those whose
        // canonical path lies strictly inside it are moved. A name like "../x" resolves outside
        // the directory and is dropped before the move. An error is thrown to the caller.
        io.reactivex.Observable.fromIterable(list).flatMap(SurveyResponseSaver::getFileNames).map(SurveyResponseSaver::cacheFile).filter(SurveyResponseSaver::isInCacheDir).blockingForEach(file -> moveToSurveyDir(offline, file));
    }

    /**
     * 保存答案到数据库
     */
    private void saveResponses(List<QuestionResult> results) {
        // With no participant, the response keeps whatever participant it already had.
        if (participant != null) {
            response.setParticipant(participant);
        }

        // An explicit Iterator is used so applyMetaField can remove metadata entries during the
        // loop; removing through a for-each would throw ConcurrentModificationException. Every
        // entry gets the response id before any removal.
        for (Iterator<QuestionResult> iter = results.iterator(); iter.hasNext(); ) {
            QuestionResult questionResult = iter.next();
            questionResult.setResponseId(response.getId());

            applyMetaField(iter, questionResult, response);
        }
        response.resetResponses();
        // 更新了responseId,所以先更新Response
        AppDatabase.getInstance().getDaoSession().update(response);

        // Only real answers remain here, because metadata entries were removed above. They may be
        // reordered by the survey's alt schema before the bulk insert.
        List<QuestionResult> filteredResults = filterBySchema(results);
        // In greenDAO, the false argument means generated keys are not written back into the
        // inserted entities.
        AppDatabase.getInstance().getDaoSession().getQuestionResultDao().insertInTx(filteredResults, false);
    }

    /**
     * Five input names count as response metadata rather than answers. Each is copied onto the
     * response and removed from the list, so it never becomes an answer row. For example, an entry
     * named "lastpage" with value "3" sets lastPage to 3 and disappears. A non-numeric lastpage
     * value makes Integer.valueOf throw, which aborts the whole save into the caller's catch.
     */
    private void applyMetaField(Iterator<QuestionResult> iter, QuestionResult questionResult, ResponseEntity response) {

        // 处理元数据的数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if ("datestamp".equals(questionResult.getInputName())) {
            response.setDatestamp(com.blankj.utilcode.util.TimeUtils.string2Date(questionResult.getValue(), sdf));
            iter.remove();
        } else if ("lastpage".equals(questionResult.getInputName())) {
            response.setLastPage(Integer.valueOf(questionResult.getValue()));
            iter.remove();
        } else if ("startdate".equals(questionResult.getInputName())) {
            response.setStartDate(com.blankj.utilcode.util.TimeUtils.string2Date(questionResult.getValue(), sdf));
            iter.remove();
        } else if ("startlanguage".equals(questionResult.getInputName())) {
            response.setStartLanguage(questionResult.getValue());
            iter.remove();
        } else if ("submitdate".equals(questionResult.getInputName())) {
            response.setSubmitDate(com.blankj.utilcode.util.TimeUtils.string2Date(questionResult.getValue(), sdf));
            iter.remove();
        }
    }

    /**
     * 获取QuestionResult中的文件资源
     */
    private static ObservableSource<String> getFileNames(QuestionResult questionResult) {
        // Lets flatMap expand one answer into its file names. An answer that is not a file upload
        // yields an empty list, so it emits nothing.
        return io.reactivex.Observable.fromIterable(SurveyUtils.getFileNames(questionResult));
    }

    /**
     * The name is not normalized here, which is why isInCacheDir compares canonical paths
     * afterwards.
     */
    private static File cacheFile(String filename) {
        return new File(AppContext.getInstance().getCacheDir(), filename);
    }

    /**
     * Example with cache dir /c: "a.jpg" resolves to /c/a.jpg, which starts with "/c/", so it is
     * kept. "../x" resolves to /x and is dropped. Appending the separator rejects a sibling such
     * as /c2 and the cache dir itself. An IOException from getCanonicalPath propagates through the
     * stream to the save method's catch.
     */
    private static boolean isInCacheDir(File file) throws IOException {
        String base = AppContext.getInstance().getCacheDir().getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    /**
     * 将缓存的文件转移到正式的存储目录中
     *
     * @param offline true:完整文件存储到离线文件夹；false:记录文件存储到未完成文件夹
     * @param file    转移的文件
     */
    private void moveToSurveyDir(boolean offline, File file) {
        File moveTo;
        // Offline saves go to the survey's export location. Incomplete saves go to the
        // per-response incomplete folder, which saveIncomplete also writes its page file into and
        // saveOffline deletes.
        if (offline) {
            moveTo = OfflineResourceManager.exportFile(survey.getName(), file.getName());
        }
        else {
            moveTo = OfflineResourceManager.getIncompleteFile(survey.getName(), response.getId(), file.getName());
        }
        // The file is moved from the cache into the survey's directory chosen above.
        com.blankj.utilcode.util.FileUtils.move(file, moveTo);

        // 如果是全程录制，保存下来
        if (moveTo.getName().contains("fullTime")) {
            // This only sets the flag in memory. It reaches the database because saveResponses
            // updates the response after exportFiles runs.
            response.setIsFullTimeRecord(true);
        }
    }

    /**
     * Reorders answers to follow the survey's alt schema list, taking the first answer whose input
     * name matches each schema entry. A null or empty schema returns the list unchanged. Example:
     * schema [q2, q1] with answers [q1, q2] gives [q2, q1]. Schema [q1, q3] with answers [q1, q2]
     * collects only [q1]; since 1 differs from 2, the original list is returned instead.
     */
    private List<QuestionResult> filterBySchema(List<QuestionResult> results) {
        Type type = new com.google.gson.reflect.TypeToken<List<AltSchema>>() {
        }.getType();
        List<AltSchema> altSchemas = new com.google.gson.Gson().fromJson(survey.getAltSchema(), type);

        if (altSchemas == null || altSchemas.size() == 0) {
            return results;
        }

        List<QuestionResult> filterResult = new ArrayList<>();
        for (AltSchema schema : altSchemas) {
            for (QuestionResult result : results) {
                if (schema.schema.equals(result.getInputName())) {
                    filterResult.add(result);
                    break;
                }
            }
        }
        if (filterResult.size() != results.size()) {
            return results;
        }
        return filterResult;
    }

    /**
     * 离线保存结果
     *
     * @param result 答案内容的json
     */
    @Override
    public void saveIncomplete(String result, String page) {
        // Any failure here is caught, including bad JSON, database errors, file moves and path
        // checks. The stack trace is printed and a failure toast shown, with no event posted.
        try {
            Type type = new com.google.gson.reflect.TypeToken<List<QuestionResult>>() {
            }.getType();
            List<QuestionResult> results = gson.fromJson(result, type);
            // Set before the insert below so that a new row is linked to its survey.
            response.setSurveyEntity(survey);
            // A new response is inserted first so it has an id, because the page file path and the
            // answer rows both depend on that id. A continued one keeps its id and its old answers
            // are replaced.
            if (response.getId() == null || response.getId() == 0) {
                AppDatabase.getInstance().getDaoSession().insert(response);
            }
            else {
                // The old answer rows are dropped because saveResponses inserts the full current
                // set again.
                AppDatabase.getInstance().getQuestionResultDao().deleteInTx(response.getResponses());
            }
            // 写入时间日志
            Long responseId = response.getId();
            // The page is stored in the incomplete folder under a file named after the response
            // id; continuing the response loads it again.
            com.blankj.utilcode.util.FileIOUtils.writeFileFromString(OfflineResourceManager.getIncompleteFile(survey.getName(), responseId, String.valueOf(responseId)), page, false);
            // Files are moved before saveResponses so that the fullTime flag set during the move
            // is included in the response update.
            exportFiles(results, false);
            saveResponses(results);
            // Listeners learn that the incomplete save finished only after the page, the files and
            // the rows are all written.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SAVEINCOMPLATESUCCESS));
        }
        catch (Exception e) {
            e.printStackTrace();
            showShortText("保存失败");
        }
    }

    /**
     * 离线保存答案
     *
     * @param result 答案列表
     */
    @Override
    public void saveOffline(String result) {
        // Same sequence as saveIncomplete, except that files go to the offline location, the
        // incomplete folder is cleared, and a failure is also reported by event.
        try {
            Type type = new com.google.gson.reflect.TypeToken<List<QuestionResult>>() {
            }.getType();
            List<QuestionResult> results = gson.fromJson(result, type);
            // 保存记录
            if (response.getId() == null || response.getId() == 0) {
                // Only a new response is linked to the survey here. An existing one keeps its
                // link.
                response.setSurveyEntity(survey);
                AppDatabase.getInstance().getDaoSession().insert(response);
            }
            else {
                // 删除数据库
                AppDatabase.getInstance().getQuestionResultDao().deleteInTx(response.getResponses());
                // 删除临时时间参数
                // 删除临时文件
                com.blankj.utilcode.util.FileUtils.delete(OfflineResourceManager.getIncompleteDir(survey.getName(), response.getId()));
            }

            // 保存离线文件
            exportFiles(results, true);
            // 保存离线答案
            saveResponses(results);
            showShortText("离线保存成功");
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SAVESUCCESS));
        }
        catch (Exception e) {
            e.printStackTrace();
            LoadingDialogs.dismissLoading();
            ToastUtils.showShortText("离线保存失败");

            // Unlike saveIncomplete, a failure is also broadcast, after the loading dialog is
            // dismissed.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MessageType.SAVE_FAILURE));
        }
    }

    /**
     * Maps "attribute_1" through "attribute_10" to the matching participant getter, ignoring case;
     * for example, "ATTRIBUTE_3" returns getAttribute_3(). The result is "" when the participant
     * or schema is null or the name matches none of them. A matched getter's own null is returned
     * as is.
     */
    @Override
    public String getParticipantAttribute(String schema) {
        String result = "";
        if (participant != null && schema != null) {
            switch (schema.toLowerCase(Locale.ROOT)) {
                case "attribute_1":
                    result = participant.getAttribute_1();
                    break;
                case "attribute_2":
                    result = participant.getAttribute_2();
                    break;
                case "attribute_3":
                    result = participant.getAttribute_3();
                    break;
                case "attribute_4":
                    result = participant.getAttribute_4();
                    break;
                case "attribute_5":
                    result = participant.getAttribute_5();
                    break;
                case "attribute_6":
                    result = participant.getAttribute_6();
                    break;
                case "attribute_7":
                    result = participant.getAttribute_7();
                    break;
                case "attribute_8":
                    result = participant.getAttribute_8();
                    break;
                case "attribute_9":
                    result = participant.getAttribute_9();
                    break;
                case "attribute_10":
                    result = participant.getAttribute_10();
                    break;
            }
        }
        return result;
    }

    @Override
    public void setAltSchema(String schema) {
        // Null or empty input keeps the stored schema. Otherwise the survey is updated both in
        // memory and in the database, and filterBySchema reads that value on later saves.
        if (TextUtils.isEmpty(schema)) {
            return;
        }
        survey.setAltSchema(schema);
        AppDatabase.getInstance().getSurveyEntityDao().update(survey);
    }
}
