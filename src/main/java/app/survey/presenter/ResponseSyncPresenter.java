/*
 * Sends locally saved survey responses to the survey server and records the id the server assigns
 * to each. Both entry points check the network, show a loading message and get a session key with
 * the survey's admin credentials. They then submit either one response or every pending response
 * of a survey through submitWithFiles. For surveys flagged as file surveys, file answers are
 * uploaded first with a CSRF token, and each answer's stored JSON is rewritten from the server's
 * reply. The answers are then sent as a positional RPC payload, and the returned id is saved to
 * the database. A response whose chain fails comes out unchanged, so the done handlers count
 * failures by a still-empty server id.
 */
package app.survey.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.base.BasePresenter;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.QuestionResult;
import com.dravilor.omnisurvey.bean.ResponseEntity;
import com.dravilor.omnisurvey.bean.ResponseEntityDao;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyFileProperty;

import app.survey.net.ApiErrorConverter;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.survey.logic.OfflineResourceManager;
import app.survey.logic.SurveyUtils;

import app.survey.view.SyncView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import db.AppDatabase;
import app.survey.logic.Logger;

/**
 * Abstract base for presenters of SyncView views; it declares no abstract methods, so a subclass
 * only supplies the view.
 */
public abstract class ResponseSyncPresenter<T extends SyncView> extends BasePresenter<T> {
    public ResponseSyncPresenter(T view) {
        super(view);
    }

    /**
     * The response must have its SurveyEntity attached, because the session key, RPC URL and
     * upload URL all come from it.
     */
    public void syncResponse(ResponseEntity entity){
        if(!AppContext.networkAvailable){
            getView().showMessage("当前网络不可用");
            return;
        }

        getView().showLoadingMessage("同步中...");

        SurveyEntity surveyEntity = entity.getSurveyEntity();

        // toList turns the stream into a one-element list for onSyncDone; that element is the
        // entity whether or not its submit succeeded.
        SurveyApi.getSessionKey(surveyEntity.getRpcUrl(),surveyEntity.getAdminUsername(), surveyEntity.getAdminPassword())
                .flatMap(sk->submitEntry(surveyEntity,entity,sk))
                .compose(SchedulerTransformers.ioMain())
                .toList()
                .subscribe(this::onSyncDone,this::onSyncError);

    }

    /**
     * Syncs the stored responses of a survey to the server.
     */
    public void syncAllResponses(SurveyEntity surveyEntity) {
        if (!AppContext.networkAvailable) {
            getView().showMessage("当前网络不可用");
            return;
        }
        // Local responses of this survey, filtered on submit date and server response id
        List<ResponseEntity> entities = AppDatabase.getInstance().getResponseEntityDao().queryBuilder()
                .where(ResponseEntityDao.Properties.SurveyId.eq(surveyEntity.getId()),
						ResponseEntityDao.Properties.SubmitDate.isNotNull(),
                        ResponseEntityDao.Properties.LimesurveyResponseId.isNull()
                )
                .list();

        // The query skips responses that are unfinished (no submit date) or already synced (server
        // id set). An empty result ends here without any network call.
        if (entities == null || entities.isEmpty()) {
            getView().showMessage("没有要同步的问卷");
            return;
        }

        getView().showLoadingMessage("同步中...");

        // One session key serves every pending response, and toList gathers one entity per
        // response once all their chains finish.
        SurveyApi.getSessionKey(surveyEntity.getRpcUrl(),
                surveyEntity.getAdminUsername(),
                surveyEntity.getAdminPassword())
                .flatMap(sk -> submitResponses(surveyEntity, entities, sk))
                .compose(SchedulerTransformers.ioMain())
                .toList()
                .subscribe(this::onPendingSyncDone, this::onPendingSyncError);
    }

    /**
     * A response counts as failed while its server id is empty, which is what an error leaves
     * through fallbackEntity. For example, a rejected file upload gives failedCount 1 and the
     * generic failure message.
     */
    private void onSyncDone(List<ResponseEntity> entities) {
        getView().hideLoading();
        int failedCount = 0;
        for (ResponseEntity entity : entities) {
            if (TextUtils.isEmpty(entity.getLimesurveyResponseId())) {
                failedCount++;
            }
        }
        if (failedCount == 0) {
            getView().onSyncSuccess();
        } else {
            getView().showMessage("同步失败");
        }
    }

    /**
     * Reached only for errors outside the per-response chains, such as failing to get the session
     * key, since those chains turn their own errors into values.
     */
    private void onSyncError(Throwable throwable) {
        getView().hideLoading();
        throwable.printStackTrace();
        ApiErrorConverter.ApiFailure apiError = ApiErrorConverter.toApiError(throwable);
        getView().showMessage(apiError.message);
    }

    private ObservableSource<ResponseEntity> submitEntry(SurveyEntity surveyEntity, ResponseEntity responseEntity, String sk) {
        return submitWithFiles(sk, surveyEntity, responseEntity);
    }

    /**
     * Counts failures the same way as onSyncDone but puts the count in the message. For example, 5
     * pending responses with 2 failed uploads show the count 2.
     */
    private void onPendingSyncDone(List<ResponseEntity> entities) {
        getView().hideLoading();
        int failedCount = 0;
        for (ResponseEntity entity : entities) {
            if (TextUtils.isEmpty(entity.getLimesurveyResponseId())) {
                failedCount++;
            }
        }
        if (failedCount == 0) {
            getView().onSyncSuccess();
        } else {
            getView().showMessage("失败" + failedCount + "个");
        }
    }

    private void onPendingSyncError(Throwable throwable) {
        getView().hideLoading();
        throwable.printStackTrace();
        ApiErrorConverter.ApiFailure apiError = ApiErrorConverter.toApiError(throwable);
        getView().showMessage(apiError.message);
    }

    private ObservableSource<ResponseEntity> submitResponses(SurveyEntity surveyEntity, List<ResponseEntity> entities, String sk) {
        return submitEntries(sk, surveyEntity, entities);
    }

    /**
     * Takes the first name=value pair of each Set-Cookie header and returns the value of the first
     * pair containing YII_CSRF_TOKEN. For example, "YII_CSRF_TOKEN=abc; path=/" gives "abc".
     * Throws if the response is not successful, if there are no cookies, or if no cookie matches.
     */
    private String parseToken(Response<ResponseBody> response) {
        okhttp3.Response rawResponse = response.raw();
        if (rawResponse.isSuccessful()) {
            List<String> cookies = rawResponse.headers("set-cookie");

            if (cookies.isEmpty()) {
                throw new ApiErrorConverter.ServerException("获取token错误");
            } else {
                for (String cookie : cookies) {
                    // Only the text before the first ';' is examined, so cookie attributes such as
                    // path or expires are ignored. The name test is a substring match on that
                    // text.
                    String[] cookieStrings = cookie.split(";");
                    String pair = cookieStrings[0];
                    if (pair.contains("YII_CSRF_TOKEN")) {
                        return pair.split("=")[1];
                    }
                }
                throw new ApiErrorConverter.ServerException("获取token错误");
            }
        } else {
            throw new ApiErrorConverter.ServerException("服务器错误");
        }
    }

    /**
     * getCsrfToken runs when this chain is assembled, not when it is subscribed. An empty
     * token makes resolveCsrfToken fetch one from the admin page cookies.
     */
    private Single<Boolean> uploadAndSubmit(ResponseEntity responseEntity) {
        SurveyEntity surveyEntity = responseEntity.getSurveyEntity();

        return Single.just(SurveyApi.getCsrfToken(surveyEntity.getUploadUrl()))
                .flatMap(tk -> resolveCsrfToken(surveyEntity, tk))
                .flatMap(tk -> uploadFileAnswers(responseEntity, tk));
    }

    /**
     * With no token from getCsrfToken, stored cookies are cleared and the survey's admin page is
     * requested, and parseToken reads the token from its Set-Cookie headers. singleOrError fails
     * the chain if the request emits no item or more than one.
     */
    private SingleSource<String> resolveCsrfToken(SurveyEntity surveyEntity, String tk) {
        if (TextUtils.isEmpty(tk)) {
            SurveyApi.clearCookies();
            String adminUrl = SurveyUtils.toAdminUrl(surveyEntity.getUrl());
            return SurveyApi.getService().getRaw(adminUrl)
                    .map(this::parseToken).singleOrError();
        }

        return Single.just(tk);
    }

    private SingleSource<Boolean> uploadFileAnswers(ResponseEntity responseEntity, String tk) throws UnsupportedEncodingException {
        return uploadAllFiles(tk, responseEntity);
    }

    private Single<Boolean> uploadAllFiles(String tk, ResponseEntity responseEntity) throws UnsupportedEncodingException {

        SurveyEntity surveyEntity = responseEntity.getSurveyEntity();

        // The token is URL-decoded before it goes into the form field, e.g. "ab%3D" becomes "ab=".
        // UTF-8 is a required Java charset, so the declared exception does not occur in practice.
        String decodedToken = URLDecoder.decode(tk, "UTF-8");

        Gson gson = new Gson();

        // Each answer of the response is checked, and only answers holding a non-empty file list
        // are uploaded. all() yields true only if every upload mapped to true. With no file
        // answers it yields true and makes no request.
        return Observable.just(responseEntity)
                .flatMap(res -> responsesOf(res))
                .filter(res -> hasFileValue(gson, res))
                .flatMap(questionResult -> uploadFile(gson, surveyEntity, decodedToken, questionResult))
                .all(ResponseSyncPresenter::isAllTrue);
    }

    private static boolean isAllTrue(Boolean allTrue) {
        return allTrue;
    }

    private static ObservableSource<QuestionResult> responsesOf(ResponseEntity entity) {
        return Observable.fromIterable(entity.getResponses());
    }

    /**
     * The file part's key embeds quote characters plus extra name and filename parameters. When
     * the key is placed inside a Content-Disposition name="..." header, the part reads as
     * uploadfile carrying the file's own name. The other parts are plain-text form fields.
     */
    private static Map<String, RequestBody> buildMultipartBody(File fileToUpload, String sid, String fieldName, String tk) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileToUpload);

        Map<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("file\"; name=\"uploadfile\"; filename=\"" + com.blankj.utilcode.util.FileUtils.getFileName(fileToUpload), fileBody);
        paramsMap.put("valid_extensions", RequestBody.create(MediaType.parse("text/plain"), "png, gif, doc, arm, jpg, pdf"));
        paramsMap.put("surveyid", RequestBody.create(MediaType.parse("text/plain"), sid));
        paramsMap.put("fieldname", RequestBody.create(MediaType.parse("text/plain"), fieldName));
        paramsMap.put("YII_CSRF_TOKEN", RequestBody.create(MediaType.parse("text/plain"), tk));

        return paramsMap;
    }

    /**
     * True only when the value parses as a non-empty list of file properties. A null value or an
     * JsonParseException counts as no file.
     */
    private boolean hasFileValue(Gson gson, QuestionResult res) {
        boolean hasFileValue = false;
        try {
            List<SurveyFileProperty> filesWrapper = gson.fromJson(res.getValue(),
                    new com.google.gson.reflect.TypeToken<List<SurveyFileProperty>>() {
                    }.getType());
            if (filesWrapper != null && filesWrapper.size() > 0) {
                hasFileValue = true;
            }
        } catch (JsonParseException ignored) {
        }
        return hasFileValue;
    }

    /**
     * Only the first file of the answer is uploaded. This relies on hasFileValue having passed for
     * the same value; otherwise get(0) has nothing to read. The local file is looked up under the
     * survey's name and created when absent, so a request is built even for a missing file.
     */
    private ObservableSource<Boolean> uploadFile(Gson gson, SurveyEntity surveyEntity, String tk, QuestionResult questionResult) {
        final List<SurveyFileProperty> filesWrapper = gson.fromJson(questionResult.getValue(),
                new com.google.gson.reflect.TypeToken<List<SurveyFileProperty>>() {
                }.getType());

        final SurveyFileProperty file = filesWrapper.get(0);

        File fileToUpload = OfflineResourceManager.exportFile(surveyEntity.getName(),file.name);
        com.blankj.utilcode.util.FileUtils.createOrExistsFile(fileToUpload);

        Map<String, RequestBody> multipartBody =
                buildMultipartBody(fileToUpload, surveyEntity.getSurveySid(), questionResult.getInputName(), tk);

        // For example, an upload URL "U/", sid 123 and input name "123X4X5" give
        // "U/sid/123/preview/0/fieldname/123X4X5/".
        String uploadUrl = String.format("%ssid/%s/preview/0/fieldname/%s/",surveyEntity.getUploadUrl(),
                surveyEntity.getSurveySid(), questionResult.getInputName());

        return SurveyApi.getService().uploadParts(uploadUrl, multipartBody)
                .map(response -> handleUploadResponse(file, filesWrapper, questionResult, gson, response));
    }

    /**
     * On success the reply's name, filename, size and ext overwrite the local entry, and the
     * answer's list shrinks to that one entry. The new JSON is set on the answer object and
     * updated in the database before the submit step runs. A reply without success true throws
     * with the reply's msg, which fails this response's chain.
     */
    private Boolean handleUploadResponse(SurveyFileProperty file, List<SurveyFileProperty> filesWrapper, QuestionResult questionResult, Gson gson, JsonObject response) {
        Logger.debug(tag, response.toString());

        if (response.get("success").getAsBoolean()) {
            file.name = response.get("name").getAsString();
            file.filename = response.get("filename").getAsString();
            file.size = response.get("size").getAsDouble();
            file.ext = response.get("ext").getAsString();

            filesWrapper.clear();
            filesWrapper.add(file);

            questionResult.setValue(gson.toJson(filesWrapper));

            AppDatabase.getInstance().getQuestionResultDao().update(questionResult);

            return true;
        } else {
            throw new ApiErrorConverter.ServerException(response.get("msg").getAsString());
        }
    }

    /**
     * Non-file surveys skip the upload step and go straight to submit with true.
     */
    private SingleSource<Boolean> uploadIfFileSurvey(ResponseEntity responseEntity, Boolean isFileSurvey) {
        if (isFileSurvey) {
            return uploadAndSubmit(responseEntity);
        } else {
            return Single.just(true);
        }
    }

    /**
     * Drops the error and passes on the entity as it was. With no server id set, the done handlers
     * count it as a failure.
     */
    private static ResponseEntity fallbackEntity(ResponseEntity e, Throwable error) {
        return e;
    }

    /**
     * Uploads must finish before the submit, because the payload reads the rewritten file answers.
     * onErrorReturn turns a failure in either step into the unchanged entity, so one bad response
     * does not stop the others in syncAllResponses.
     */
    private ObservableSource<ResponseEntity> submitWithFiles(String sk, SurveyEntity surveyEntity, ResponseEntity responseEntity) {
        return Single.just(surveyEntity.getIsFileSurvey()).flatMap(isFileSurvey -> uploadIfFileSurvey(responseEntity, isFileSurvey))
                .flatMapObservable(uploaded -> importResponse(responseEntity, sk, surveyEntity, uploaded))
                .onErrorReturn(e -> fallbackEntity(responseEntity, e));
    }

    /**
     * flatMap subscribes to every response's chain without waiting for earlier ones, so submits
     * can overlap and finish in any order.
     */
    private ObservableSource<ResponseEntity> submitEntries(String sk, SurveyEntity surveyEntity, List<ResponseEntity> responseEntities) {
        return Observable.fromIterable(responseEntities)
                .flatMap(responseEntity -> submitEntryForSession(sk, surveyEntity, responseEntity));
    }

    private ObservableSource<ResponseEntity> submitEntryForSession(String sk, SurveyEntity surveyEntity, ResponseEntity responseEntity) {
        return submitWithFiles(sk, surveyEntity, responseEntity);
    }

    /**
     * The value an answer is sent with: null, blank and "NaN…" values give null and are left out;
     * an "Invalid date" value is replaced by the easy value.
     */
    protected static String submittedValue(QuestionResult result) {
        String value = result.getValue();
        // The trim is only for the blank test; a non-blank value is sent with its spaces kept. For
        // example, "NaN-NaN" and "   " both give null.
        if (value == null || value.trim().length() == 0 || value.startsWith("NaN")) {
            return null;
        }
        return "Invalid date".equals(value) ? result.getEasyValue() : value;
    }

    /**
     * Builds the positional RPC arguments in a fixed order: session key, survey id, the answer
     * object, the current user's mobile and the client id. The server reads them by position, so
     * the order cannot change.
     */
    private static JsonArray buildSubmitPayload(ResponseEntity responseEntity, String sk, String sid) {
        JsonArray data = new JsonArray();
        data.add(sk);
        data.add(sid);

        List<QuestionResult> questionResults = responseEntity.getResponses();
        JsonObject questions = new JsonObject();

        // A new formatter per payload keeps concurrently built payloads from sharing one, since
        // SimpleDateFormat is not thread-safe. The pattern uses 24-hour time in the device's
        // default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        questions.addProperty("lastpage", responseEntity.getLastPage());
        questions.addProperty("startlanguage", responseEntity.getStartLanguage());
        questions.addProperty("submitdate", com.blankj.utilcode.util.TimeUtils.date2String(responseEntity.getSubmitDate(), sdf));
        questions.addProperty("startdate", com.blankj.utilcode.util.TimeUtils.date2String(responseEntity.getStartDate(), sdf));
        questions.addProperty("datestamp", com.blankj.utilcode.util.TimeUtils.date2String(responseEntity.getDatestamp(), sdf));


        Participant participant = responseEntity.getParticipant();
        // A response without a participant is sent without a token field.
        if (participant != null) {
            questions.addProperty("token", participant.getToken());
        }

        // addProperty replaces an existing key, so a later answer with the same input name
        // overwrites an earlier one, including the lastpage or date fields set above.
        for (QuestionResult result : questionResults) {
            String value = submittedValue(result);
            if (value != null) {
                questions.addProperty(result.getInputName(), value);
            }
        }

        data.add(questions);

        // A current user must be set, or this line fails and the error becomes a failed response
        // through onErrorReturn.
        data.add(AppContext.getInstance().getCurrentUser().getMobile());
        data.add(AppContext.getInstance().getClientId());

        return data;
    }

    private ObservableSource<ResponseEntity> importResponse(ResponseEntity responseEntity, String sk,
                                               SurveyEntity surveyEntity, Boolean uploaded) {
        JsonArray data = buildSubmitPayload(responseEntity, sk, surveyEntity.getSurveySid());

        // The id the server returns is saved on the entity and in the database, which takes the
        // response out of the pending query in syncAllResponses.
        return SurveyApi.addResponse(surveyEntity.getRpcUrl(), data)
                .map(lmId -> saveLimesurveyId(responseEntity, lmId));
    }

    private static ResponseEntity saveLimesurveyId(ResponseEntity responseEntity, String lmId) {
        responseEntity.setLimesurveyResponseId(lmId);
        AppDatabase.getInstance().getResponseEntityDao().update(responseEntity);
        return responseEntity;
    }
}
