/*
 * Prepares a survey for offline use. startCaching logs in, reads the survey's properties and
 * stores them on the entity. It then activates the survey, caches it at once, or first switches
 * its display settings and restores them later. Caching fetches the page, loading it again with a
 * participant token when no survey form is present, and rewrites its links to absolute. It adds
 * the local navigation script and stylesheet, then writes the HTML, every linked asset and every
 * asset referenced inside CSS files into the survey folder, reporting progress on the main thread.
 * downloadTokens stores participant pages and, with the first page, the attribute list.
 */
package app.survey.presenter;

import android.text.TextUtils;

import app.survey.logic.OfflineResourceManager;
import app.survey.logic.SurveyUtils;
import app.survey.logic.UrlTimeUtils;
import app.survey.net.ApiErrorConverter;
import app.survey.net.JsonSubscriber;
import app.survey.net.SchedulerTransformers;
import app.survey.net.SurveyApi;

import com.google.gson.reflect.TypeToken;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravilor.omnisurvey.bean.Participant;
import com.dravilor.omnisurvey.bean.ParticipantAttribute;
import com.dravilor.omnisurvey.bean.ResourceEntity;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyProperty;

import db.AppDatabase;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import view.DetailSurveyView;

import okhttp3.ResponseBody;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jsoup.Jsoup;

/**
 * 问卷激活
 * 针对不同类型的问卷要做特殊处理
 */
public class SurveyActivationPresenter extends ResponseSyncPresenter<DetailSurveyView> {
    /**
     * Subscription of the latest startCaching run, kept so stopCaching can dispose it.
     */
    private Disposable caching;

    public SurveyActivationPresenter(DetailSurveyView view) {
        super(view);
    }

    /**
     * Gson turns the token array into Participant beans, and each one is stamped with the survey
     * id before one transactional insert. A null or JSON-null array gives null from Gson, and an
     * empty one gives an empty list, so nothing is written in either case.
     */
    private void saveParticipants(Long surveyId, JsonElement tokens) {
        Gson converter = new Gson();
        List<Participant> participants = converter.fromJson(tokens,
                new TypeToken<List<Participant>>() {

                }.getType());
        if (participants != null && participants.size() > 0) {
            for (int i = 0; i < participants.size(); i++) {
                participants.get(i).setSurveyId(surveyId);
            }
            AppDatabase.getInstance().getParticipantDao().insertInTx(participants);
        }
    }

    /**
     * Overwrites each link href and each src attribute with its absolute form, resolved against
     * the document's base URI. The URLs are returned links first, then src values, in document
     * order, and duplicates are kept. An iframe whose id starts with uploader keeps its src and is
     * left out.
     */
    private List<String> collectResourceLinks(Document doc) {
        ArrayList<Element> resources = doc.select("link[href]");
        ArrayList<Element> elements = doc.select("[src]");
        List<String> urls = new ArrayList<>();
        for (Element element : resources) {
            String newUrl = element.attr("abs:href");
            element.attr("href", newUrl);
            urls.add(newUrl);
        }
        for (Element element : elements) {
            if (element.tagName().equals("iframe") && element.id().startsWith("uploader")) {
                continue;
            }
            String newUrl = element.attr("abs:src");
            element.attr("src", newUrl);
            urls.add(newUrl);
        }
        return urls;
    }

    /**
     * Each distinct URL is requested in turn. concatMap waits for one response before the next
     * request and keeps the order. For example, [a.css, b.js, a.css] gives two requests, a.css
     * then b.js. A response that toResourceEntity rejects ends the stream with an HttpException.
     */
    private Observable<ResourceEntity> fetchResources(List<String> urls) {
        return Observable.fromIterable(urls).distinct().concatMap(url -> fetchResource(url)).map(response -> toResourceEntity(response));
    }

    private static Observable<JsonObject> requestActivation(SurveyEntity survey, String session) {
        return SurveyApi.activateSurvey(session, survey);
    }

    /**
     * Reports 1 percent first. A reply with a JSON-null error and a result object carrying status
     * emits true only when status is OK. A non-null error throws a ServerException with that text,
     * and a null result throws the generic server error.
     */
    private Observable<Boolean> checkActivationResult(JsonObject response) {
        reportProgress(1);
        if (response.get("error").isJsonNull()) {
            JsonElement result = response.get("result");
            if (result.isJsonObject()) {
                JsonElement status = ((JsonObject) result).get("status");
                if (status != null) {
                    boolean success = "OK".equals(status.getAsString());
                    return Observable.just(success);
                }
            } else if (result.isJsonNull()) {
                throw new ApiErrorConverter.ServerException("服务器错误");
            }
        } else {
            throw new ApiErrorConverter.ServerException(response.get("error").getAsString());
        }
        return null;
    }

    /**
     * Predicate for all(): the fold yields true only if every emitted value was true, and also
     * true when nothing was emitted.
     */
    private static boolean passBoolean(Boolean b) {
        return b;
    }

    /**
     * Saves the active flag and properties only on success. It then branches like
     * activateIfNeeded: format A with welcome N goes straight to caching, and anything else first
     * has its settings changed by activateSurvey. On failure isActive is set in memory only, and
     * the result is false.
     */
    private SingleSource<Boolean> onActivationResult(SurveyEntity survey, SurveyProperty property, Boolean success) {
        survey.setIsActive(success);
        if (success) {
            property.active = "Y";
            survey.setLimesSurveyProperties(property.getJsonString());
            AppDatabase.getInstance().getSurveyEntityDao().update(survey);
        } else {
            return Single.just(false);
        }
        if ("A".equals(property.format)
                && "N".equals(property.showwelcome)
        ) {
            return cacheSurvey(survey);
        } else {
            return activateSurvey(survey, property);
        }
    }

    /**
     * 激活问卷，并根据返回的状态继续处理
     */
    private Single<Boolean> activateRemote(SurveyEntity survey, SurveyProperty property) {
        // all() folds the activation replies into one Boolean before onActivationResult decides
        // what follows.
        return SurveyApi.getSessionKey(survey.getRpcUrl(), survey.getAdminUsername(), survey.getAdminPassword())
                .flatMap(session -> requestActivation(survey, session))
                .flatMap(response -> checkActivationResult(response))
                .all(success -> passBoolean(success))
                .flatMap(success -> onActivationResult(survey, property, success));
    }

    /**
     * Besides 2xx, the codes 300, 400 and 404 are accepted, so one missing or refused asset does
     * not end the whole download. For those codes Retrofit's body() is null. The URL comes from
     * the raw request, which is the final one after redirects. Any other code throws
     * HttpException.
     */
    private static ResourceEntity toResourceEntity(Response response) {
        boolean ok = response.isSuccessful() || response.code() == 400 || response.code() == 404 || response.code() == 300;
        if (ok) {
            String url = response.raw().request().url().toString();
            return new ResourceEntity(url, (ResponseBody) response.body());
        } else {
            throw new HttpException(response);
        }
    }

    /**
     * Wrapped in a Retrofit Response, a non-2xx reply arrives as a value instead of an error,
     * which lets toResourceEntity decide on the status code.
     */
    private static ObservableSource<Response<ResponseBody>> fetchResource(String url) {
        return SurveyApi.getService().getRaw(url);
    }

    /**
     * Takes the token of the first participant in the list reply and throws if it is empty. A
     * non-array result that carries a status throws with the message SurveyUtils.translateError
     * gives for it. Every other case, including a non-null error, ends in the generic token
     * exception.
     */
    private static String extractToken(JsonObject response) {
        if (response.get("error").isJsonNull()) {
            JsonElement value = response.get("result");
            if (value.isJsonArray()) {
                JsonArray result = value.getAsJsonArray();
                String token = result.get(0).getAsJsonObject().get("token").getAsString();
                if (TextUtils.isEmpty(token)) {
                    throw new ApiErrorConverter.ServerException("获取到的token为空");
                } else {
                    return token;
                }
            } else {
                JsonElement status = ((JsonObject) value).get("status");
                if (status != null) {
                    throw new ApiErrorConverter.ServerException(SurveyUtils.translateError(status.getAsString()));
                }
            }
        }
        throw new ApiErrorConverter.ServerException("获取token异常");
    }

    private static ObservableSource<String> fetchTokenizedPage(SurveyEntity survey, String token) {
        return SurveyApi.getService().getText(SurveyUtils.appendToken(survey.getUrl(), token));
    }

    /**
     * Reports 1 percent. A survey marked open when it was added, because its page had no token
     * input, uses the page as fetched. Others go through resolveSurveyUrl.
     */
    private ObservableSource<String> resolveSurveyPage(SurveyEntity survey, String page) {
        reportProgress(1);
        String type = survey.getType();
        if ("open".equals(type)) {
            return Observable.just(page);
        }
        return resolveSurveyUrl(page, survey);
    }

    private ObservableSource<ResourceEntity> prepareOfflinePage(SurveyEntity survey, List linksBuffer, String page) {
        Document doc = Jsoup.parse(page);
        // The base URI must be set before collectResourceLinks, because abs:href and abs:src
        // resolve against it.
        doc.setBaseUri(survey.getUrl());

        markFileSurvey(survey, doc);
        // linksBuffer is filled before any download starts, so trackDownloadProgress divides by
        // the full link count from the first resource on.
        linksBuffer.addAll(collectResourceLinks(doc));

        final File js = OfflineResourceManager.getResourceFile(survey.getName(), "one_page_navigation.js");
        doc.head().append("<script type=\"text/javascript\" src=\""
                + js.getAbsolutePath() + "\"></script>\n");

        final File css = OfflineResourceManager.getResourceFile(survey.getName(), "one_page_navigation.css");
        doc.head().append("<link rel=\"stylesheet\" type=\"text/css\" href=\""
                + css.getAbsolutePath() + "\" />");

        // The saved HTML holds the absolute URLs and the two added tags. Its file is the one
        // OfflineResourceManager gives for the survey sid.
        FileIOUtils.writeFileFromString(OfflineResourceManager.getResourceFile(survey.getName(), survey.getSurveySid()), doc.outerHtml(), false);
        reportProgress(2);
        return fetchResources(linksBuffer);
    }

    /**
     * Counts a resource only when its final URL is in the page's link list, so an asset reached
     * through a redirect under another URL is skipped. For example, 3 of 8 links gives 3*100/8 =
     * 37 by integer division.
     */
    private void trackDownloadProgress(List allList, List tracked, ResourceEntity resource) {
        if (allList.contains(resource.url)) {
            tracked.add(resource.url);
            int per = tracked.size() * 100 / allList.size();
            reportProgress(per);
        }
    }

    /**
     * A response whose URL ends in .css is read in full as text and saved. It is then replaced in
     * the stream by the assets UrlTimeUtils.extractCssUrls finds in it, so the CSS itself never
     * reaches saveResource. Those assets are not scanned again. A URL such as style.css?v=2 does
     * not match and is saved as raw bytes. Other resources pass through unchanged.
     */
    private ObservableSource<ResourceEntity> processCssResource(SurveyEntity survey, ResourceEntity resource) throws IOException {
        boolean isResourceCss = resource.url.endsWith(".css");
        if (isResourceCss && resource.responseBody != null) {
            String inputString = resource.responseBody.string();
            File resourceFile = OfflineResourceManager.getResourceFile(survey.getName(), resource.url);
            FileIOUtils.writeFileFromString(resourceFile, inputString, false);
            List<String> subLinks = UrlTimeUtils.extractCssUrls(resource.url, inputString);
            return fetchResources(subLinks);
        }
        return Observable.just(resource);
    }

    /**
     * Streams the body into the resource's file and returns FileIOUtils' success flag. A null
     * body, as with an accepted 300, 400 or 404, writes nothing and counts as success.
     */
    private static Boolean saveResource(SurveyEntity survey, ResourceEntity resource) {
        if (resource.responseBody == null) return true;
        return FileIOUtils.writeFileFromIS(OfflineResourceManager.getResourceFile(survey.getName(), resource.url), resource.responseBody.byteStream(), false);
    }

    private static boolean isSuccess(Boolean success) {
        return success;
    }

    /**
     * Unpacking runs before the && is checked, so the navigation assets are unpacked even when a
     * resource write failed. The run succeeds only if both succeeded.
     */
    private static SingleSource<Boolean> baseDirSingle(SurveyEntity survey, Boolean success) {
        return Single.just(OfflineResourceManager.unpackNavigationAssets(survey.getName()) && success);
    }

    private static ObservableSource<JsonObject> fetchPropertiesBySid(SurveyEntity s, String session) {
        return SurveyApi.getSurveyProperties(session, s);
    }

    /**
     * Stores the result object as JSON on the entity and in the database, then parses the same
     * text into the SurveyProperty used by activateIfNeeded.
     */
    private static SingleSource<SurveyProperty> parsePropertiesResponse(SurveyEntity survey, JsonObject response) {
        if (response.get("error").isJsonNull()) {
            JsonElement result = response.get("result");
            if (result.isJsonObject()) {
                String propertyMap = result.toString();
                survey.setLimesSurveyProperties(propertyMap);
                AppDatabase.getInstance().getSurveyEntityDao().update(survey);
                SurveyProperty property = new Gson().fromJson(propertyMap,
                        SurveyProperty.class);
                return Single.just(property);
            }
        }
        return null;
    }

    /**
     * An inactive survey is activated remotely first. An active one already set to format A with
     * welcome N is cached at once. Any other active one has its display settings changed by
     * activateSurvey before caching.
     */
    private Single<Boolean> activateIfNeeded(SurveyEntity survey, SurveyProperty property) {
        if (!"Y".equals(property.active)) {
          return activateRemote(survey, property);
        } else if ("A".equals(property.format)
                && "N".equals(property.showwelcome)
        ) {
            return cacheSurvey(survey);
        } else {
            return activateSurvey(survey, property);
        }
    }

    /**
     * Runs on the main thread. It saves the caching flag that startCaching reset, then tells the
     * view either that the refresh is done or that the update failed.
     */
    private void onCachingFinished(SurveyEntity survey, Boolean success) {
        getView().dismissProgress();
        survey.setIsCachingSuccessful(success);
        AppDatabase.getInstance().getSurveyEntityDao().update(survey);
        if (success) {
            getView().onRefreshDone();
        } else {
            getView().showMessage("更新失败");
        }
    }

    /**
     * Every error in the chain ends here, including the ServerExceptions thrown while parsing
     * replies, and ApiErrorConverter turns it into a message. The caching flag stays false in
     * memory and is not saved.
     */
    private void onCachingError(Throwable throwable) {
        getView().dismissProgress();
        throwable.printStackTrace();
        ApiErrorConverter.ApiFailure failure = ApiErrorConverter.toApiError(throwable);
        getView().showMessage(failure.message);
    }

    /**
     * 检查问卷属性配置是否成功
     */
    private static ObservableSource<Boolean> validateSurveySettings(JsonObject response) {
        // Emits true only when format, showwelcome, showprogress and showxquestions all read as
        // boolean true. For a string primitive, Gson's getAsBoolean accepts only true, ignoring
        // case. A non-null error or a JSON-null result throws a ServerException.
        if (response.get("error").isJsonNull()) {
            JsonElement result = response.get("result");
            if (result.isJsonObject()) {
                JsonObject resultMap = (JsonObject) result;
                JsonElement format = resultMap.get("format");
                JsonElement showWelcome = resultMap.get("showwelcome");
                JsonElement showProgress = resultMap.get("showprogress");
                JsonElement showQuestionNumber = resultMap.get("showxquestions");
                if (format.getAsBoolean() && showWelcome.getAsBoolean() && showProgress.getAsBoolean()
                        && showQuestionNumber.getAsBoolean()) {
                    return Observable.just(true);
                }
            } else if (result.isJsonNull()) {
                throw new ApiErrorConverter.ServerException("服务器错误");
            }
        } else {
            throw new ApiErrorConverter.ServerException(response.get("error").getAsString());
        }
        return null;
    }

    private static boolean isAllSuccess(Boolean s) {
        return s;
    }

    /**
     * Caching starts 1.5 s after the settings check passed. An interrupt cuts the pause short, and
     * caching still runs. A failed check yields false without caching.
     */
    private SingleSource<Boolean> cacheAfterDelay(SurveyEntity survey, Boolean success) {
        if (success) {
            try {
                Thread.sleep(1500);
            } catch (Exception ignored) {
            }
            return cacheSurvey(survey);
        }
        return Single.just(false);
    }

    /**
     * 设置问卷属性
     */
    private Observable<JsonObject> createSurveyProperty(List sessions, SurveyEntity survey, String session) {
        // The key goes into sessions, where ActivationCallback reads it to send the original
        // settings back. The four settings are then set to A, N, N and N.
        sessions.add(session);
        reportProgress(1);
        SurveyProperty template = new SurveyProperty();
        template.format = "A";
        template.showwelcome = "N";
        template.showprogress = "N";
        template.showxquestions = "N";
        return SurveyApi.setSurveyProperties(session, survey, template);
    }

    private void showProgress(int value) {
        getView().updateProgress(value);
    }

    /**
     * 页面中没有问卷表单时，用参与者的token重新获取问卷页面
     */
    private Observable<String> resolveSurveyUrl(String page, SurveyEntity survey) {
        // Without a form with id limesurvey, the first participant is fetched (offset 0, one
        // entry), and the page is loaded again with that participant's token.
        Document document = Jsoup.parse(page);
        document.setBaseUri(survey.getUrl());
        Element form = document.select("form#limesurvey").first();
        if (form == null) {
            // token验证
            return SurveyApi.listParticipants(survey, 0L, 1)
                    .map(response -> extractToken(response))
                    .flatMap(token -> fetchTokenizedPage(survey, token));
        } else {
            return Observable.just(page);
        }
    }

    /**
     * 问卷缓存
     */
    private Single<Boolean> cacheSurvey(SurveyEntity survey) {
        // The folder must exist before any file is written. buffer and tracked are new for each
        // call, so progress from one run never counts toward another. SurveyApi.clearCookies runs
        // before the first page request.
        FileUtils.createOrExistsDir(OfflineResourceManager.getSurveyDir(survey.getName()));
        List buffer = new ArrayList();
        List tracked = new ArrayList();
        SurveyApi.clearCookies();
        // all() waits for every save, so one failed write does not stop the others. For example,
        // results true, true, false fold to false.
        return SurveyApi.getService().getText(survey.getUrl())
                .flatMap(page -> resolveSurveyPage(survey, page))
                .flatMap(page -> prepareOfflinePage(survey, buffer, page))
                .doOnNext(resource -> trackDownloadProgress(buffer, tracked, resource))
                .flatMap(resource -> processCssResource(survey, resource))
                .map(resource -> saveResource(survey, resource))
                .subscribeOn(Schedulers.io())
                .all(success -> isSuccess(success))
                .flatMap(success -> baseDirSingle(survey, success));
    }

    /**
     * Marks an upload survey when the limesurvey form posts multipart/form-data or has the
     * surveyRunTimeUploadFile class.
     */
    private void markFileSurvey(SurveyEntity survey, Document doc) {
        Element form = doc.getElementById("limesurvey");
        boolean isFileSurvey = "multipart/form-data".equals(form.attr("enctype")) || form.hasClass("surveyRunTimeUploadFile");
        survey.setIsFileSurvey(isFileSurvey);
    }

    /**
     * 问卷激活
     */
    private Single<Boolean> activateSurvey(SurveyEntity s, SurveyProperty property) {
        // sessions is filled by createSurveyProperty and handed to ActivationCallback. doFinally
        // then restores the display settings from property after success, error or disposal, so
        // the order is: change settings, check them, wait, cache, restore.
        List sessions = new ArrayList(2);
        return SurveyApi.getSessionKey(s.getRpcUrl(), s.getAdminUsername(), s.getAdminPassword())
                .flatMap(session -> createSurveyProperty(sessions, s, session))
                .flatMap(response -> validateSurveySettings(response))
                .all(success -> isAllSuccess(success))
                .flatMap(success -> cacheAfterDelay(s, success))
                .doFinally(new ActivationCallback(this, property, sessions, s));
    }

    /**
     * The chain calls this from background threads, and Android views may only be changed on the
     * main thread.
     */
    private void reportProgress(int percent) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            showProgress(percent);
        });
    }

    /**
     * The display id is the 1-based position in the list, so name and email get 1 and 2, and
     * server attributes follow from 3.
     */
    private void addAttribute(Long surveyId, List<ParticipantAttribute> attrList, String name, String desc) {
        ParticipantAttribute attr = new ParticipantAttribute();
        attr.setDisplayId(attrList.size() + 1);
        attr.setName(name);
        attr.setDesc(desc);
        attr.setSurveyId(surveyId);
        attr.setIsSelected(true);
        attrList.add(attr);
    }

    /**
     * Name and email always come first. Each server attribute except attribute_1 is added with its
     * description. A non-object attributeMap leaves only the two defaults, and all of them are
     * inserted in one transaction.
     */
    private void saveTokenAttributes(Long surveyId, JsonElement attributeMap) {
        List<ParticipantAttribute> attrList = new ArrayList<>();
        addAttribute(surveyId, attrList, "name", "姓名");
        addAttribute(surveyId, attrList, "email", "邮箱");

        if (attributeMap.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : attributeMap.getAsJsonObject().entrySet()) {
                String key = entry.getKey();
                if ("attribute_1".equals(key)) {
                    continue;
                }
                String desc = entry.getValue().getAsJsonObject().get("description").getAsString();
                addAttribute(surveyId, attrList, key, desc);
            }
        }
        AppDatabase.getInstance().getParticipantAttributeDao().insertInTx(attrList);
    }

    /**
     * Stores one page of participants. The attribute list is saved only with the page at offset 0,
     * so later pages do not add it again. The view is told whether this was that first page.
     */
    public void downloadTokens(final SurveyEntity entity, final Long offset, final Long limit) {
        SurveyApi.getTokenByPhone(entity, offset, limit)
                .compose(SchedulerTransformers.ioMain())
                .subscribe(new JsonSubscriber<JsonObject>(getView(), true, "下载中...") {

                    @Override
                    public Type getType() {
                        return JsonObject.class;
                    }

                    @Override
                    public void onParsed(JsonObject response) {
                        JsonArray tokens = response.getAsJsonArray("tokens");
                        saveParticipants(entity.getId(), tokens);
                        if (offset == 0) {
                            JsonElement attributes = response.get("token_attributes");
                            saveTokenAttributes(entity.getId(), attributes);
                        }
                        getView().onDownloadDone(offset == 0);
                    }
                });
    }

    /**
     * 获取激活状态
     * 先获取当前问卷的激活模式，如果未激活
     * 执行激活操作
     */
    public void startCaching(SurveyEntity s) {
        // The flag is cleared in memory only, and onCachingFinished saves the final value.
        // firstOrError keeps the first properties reply and fails if none arrives. The work runs
        // on io, and results arrive on the main thread.
        s.setIsCachingSuccessful(false);
        getView().showProgress();
        reportProgress(0);
        caching = SurveyApi.getSessionKey(s.getRpcUrl(), s.getAdminUsername(), s.getAdminPassword())
                .flatMap(session -> fetchPropertiesBySid(s, session))
                .firstOrError()
                .flatMap(response -> parsePropertiesResponse(s, response))
                .flatMap(property -> activateIfNeeded(s, property))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        success -> onCachingFinished(s, success),
                        throwable -> onCachingError(throwable));
    }

    /**
     * Stops a caching run that is still going, so it does not call back into a closed screen.
     */
    public void stopCaching() {
        if (caching != null) {
            caching.dispose();
        }
    }

}
