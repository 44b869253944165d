/*
 * Static client for the survey server's RPC endpoint. Each call wraps a method name and positional
 * params in RequestJson, posts it as JSON to the survey's RPC URL through one lazily built
 * SurveyService, and returns the Observable. Admin calls first fetch a session key with
 * getSessionKey and then chain the real request with flatMap. getSessionKey and addResponse turn
 * the error and result members into a string or a ServerException, while the other calls hand the
 * JsonObject to the caller. clearCookies and getCsrfToken read the client saved when the service
 * is built.
 */
package app.survey.net;

import com.blankj.utilcode.util.SPUtils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.dravilor.omnisurvey.app.AppContext;
import com.dravilor.omnisurvey.bean.SurveyEntity;
import com.dravilor.omnisurvey.bean.SurveyProperty;
import com.dravilor.omnisurvey.network.RequestJson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.survey.logic.SurveyUtils;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SurveyApi {

    /**
     * Both are set together in createService; httpClient stays null until getService has run once.
     */
    private static SurveyService service;
    private static OkHttpClient httpClient;

    private static Gson gson = new Gson();


    /**
     * Params in order: the session key, then the survey's sid.
     */
    public static Observable<JsonObject> activateSurvey(String sessionKey, SurveyEntity entity) {
        final RequestJson<ArrayList<String>> requestJson = new RequestJson<>();
        requestJson.method = "activate_survey";
        final ArrayList<String> param = new ArrayList<>(2);
        param.add(sessionKey);
        param.add(entity.getSurveySid());
        requestJson.params = param;
        return getService().postJson(entity.getRpcUrl(), buildBody(requestJson));
    }

    /**
     * Emits the reply's result string; an error reply fails the stream with the ServerException
     * thrown by parseResponse.
     */
    public static Observable<String> addResponse(String url, JsonArray params) {

        final RequestJson<JsonArray> requestJson = new RequestJson<>();
        requestJson.method = "add_response_02";
        requestJson.params = params;
        return getService().postJson(url, buildBody(requestJson))
                .map(SurveyApi::toResponseString);

    }

    private static RequestBody buildBody(RequestJson requestJson) {
        // Gson serializes the whole RequestJson, method plus params, as the JSON body.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(requestJson));
    }

    public static void clearCookies() {
        if (httpClient != null) {
            // Only a ClearableCookieJar can be cleared; the PersistentCookieJar installed by
            // HttpClientHolder is one.
            if (httpClient.cookieJar() instanceof ClearableCookieJar) {
                ((ClearableCookieJar) httpClient.cookieJar()).clear();
            }
        }

    }

    private static SurveyService createService(String baseUrl) {
        httpClient = HttpClientHolder.getClient();
        // Scalars is registered before Gson because Retrofit uses the first converter that accepts
        // a type and Gson accepts every type. This keeps String bodies, such as getText's reply,
        // as plain text.
        Retrofit r = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Calls given a full URL ignore baseUrl. The base URL only resolves the relative paths of
        // SurveyService's account calls.
        return r.create(SurveyService.class);
    }


    public static String getCsrfToken(String loginUrl) {
        // Returns "" when no client exists yet or when the CSRF cookie is absent. The cookies come
        // from the persistent jar for the login URL.
        if (httpClient == null) return "";
        HttpUrl url = HttpUrl.parse(loginUrl);
        for (Cookie cookie : httpClient.cookieJar().loadForRequest(url)) {

            if (cookie.name().equals("YII_CSRF_TOKEN")) {
                return cookie.value();
            }
        }
        return "";
    }

    /**
     * Lazily built and unsynchronized; concurrent first calls may each build a service. The
     * account server's base URL is the "server_url" setting, by default the app's server.
     */
    public static SurveyService getService() {
        if (service == null) {
            // Retrofit rejects a base URL that does not end in a slash, so a stored server_url
            // must keep its trailing slash.
            String baseUrl = SPUtils.getInstance("app_sp").getString("server_url", "https://api.example:8888/api/");
            service = createService(baseUrl);
        }
        return service;
    }

    /**
     * The session key is fetched first, then get_token_by_phone is sent with that key. A
     * session-key failure ends the chain before the second request is made.
     */
    public static Observable<JsonObject> getTokenByPhone(SurveyEntity s, Long sdt, Long edt) {
        return getSessionKey(s.getRpcUrl(), s.getAdminUsername(), s.getAdminPassword())
                .flatMap(key -> requestTokenByPhone(s, sdt, edt, key));
    }

    public static Observable<String> getSessionKey(String url, String adminUser, String password) {

        final RequestJson<ArrayList<String>> requestJson = new RequestJson<>();
        requestJson.method = "get_session_key";
        final ArrayList<String> param = new ArrayList<>(2);
        param.add(adminUser);
        param.add(password);
        requestJson.params = param;

        return getService().postJson(url, buildBody(requestJson))
                .flatMap(new Function<JsonObject, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(JsonObject o) {

                        // Only a plain result is a session key; for example,
                        // {"error":null,"result":"abc"} emits "abc". An object result always
                        // throws, with its translated status when one is present. A
                        // ServerException thrown inside flatMap reaches the observer's onError.
                        if (o.get("error").isJsonNull()) {// no error
                            JsonElement result = o.get("result");
                            if (result.isJsonObject()) {
                                JsonElement status = ((JsonObject) result).get("status");
                                if (status != null) {
                                    throw new ApiErrorConverter.ServerException(SurveyUtils.translateError(status.getAsString()));
                                }
                                throw new ApiErrorConverter.ServerException("服务器错误");

                            } else if (result.isJsonNull()) {
                                throw new ApiErrorConverter.ServerException("服务器错误");
                            } else {
                                return Observable.just(result.getAsString());
                            }

                        } else {
                            throw new ApiErrorConverter.ServerException(o.get("error").getAsString());
                        }

                    }
                });
    }


    /**
     * Requests every property named by SurveyProperty's declared fields, so adding or renaming a
     * field there changes the request.
     */
    public static Observable<JsonObject> getSurveyProperties(String sessionKey, SurveyEntity entity) {

        final RequestJson<ArrayList<Object>> requestJson = new RequestJson<>();
        requestJson.method = "get_survey_properties";
        final ArrayList<Object> param = new ArrayList<>(2);
        param.add(sessionKey);
        param.add(entity.getSurveySid());
        final List<String> fieldList = new ArrayList<>();
        // The field names are sent as the third param, a JSON array of strings.
        for (Field f : SurveyProperty.class.getDeclaredFields()) {
            f.setAccessible(true);
            fieldList.add(f.getName());
        }
        param.add(fieldList);
        requestJson.params = param;


        return getService().postJson(entity.getRpcUrl(), buildBody(requestJson));
    }

    private static String toResponseString(JsonObject response) {

        return parseResponse(response);


    }

    /**
     * Params in order: session key, survey sid, the current user's mobile, start and end. A null
     * time becomes the text "null" through String.valueOf.
     */
    private static ObservableSource requestTokenByPhone(SurveyEntity entity, Long sdt, Long edt,
                                           String key) {
        final RequestJson<ArrayList<String>> requestJson = new RequestJson<>();
        requestJson.method = "get_token_by_phone";
        final ArrayList<String> param = new ArrayList<>(6);
        param.add(key);
        param.add(entity.getSurveySid());
        // Needs a logged-in user, because getCurrentUser() is dereferenced directly.
        param.add(AppContext.getInstance().getCurrentUser().getMobile());
        param.add(String.valueOf(sdt));
        param.add(String.valueOf(edt));
        requestJson.params = param;
        return getService().postJson(entity.getRpcUrl(), buildBody(requestJson));
    }


    /**
     * Params in order: session key, survey sid, start time, page number, then the string "true".
     */
    private static ObservableSource listParticipantsRequest(SurveyEntity entity, Long sdt, int currentPage,
                                               String key) {
        final RequestJson<ArrayList<String>> requestJson = new RequestJson<>();
        requestJson.method = "list_participants";
        final ArrayList<String> param = new ArrayList<>(6);
        param.add(key);
        param.add(entity.getSurveySid());
        param.add(String.valueOf(sdt));
        param.add(String.valueOf(currentPage));
        param.add(String.valueOf(true));
        requestJson.params = param;
        return getService().postJson(entity.getRpcUrl(), buildBody(requestJson));
    }

    /**
     * A fresh session key is fetched for every page request.
     */
    public static Observable<JsonObject> listParticipants(SurveyEntity entity, Long sdt, int currentPage) {
        return getSessionKey(entity.getRpcUrl(), entity.getAdminUsername(),
                entity.getAdminPassword())
                .flatMap(key -> listParticipantsRequest(entity, sdt, currentPage, key));
    }


    /**
     * Params in order: the session key, then the survey's admin username.
     */
    public static Observable<JsonObject> listSurveys(String sessionKey, SurveyEntity s) {
        final RequestJson<ArrayList<Object>> requestJson = new RequestJson<>();
        requestJson.method = "list_surveys";
        final ArrayList<Object> param = new ArrayList<>(2);
        param.add(sessionKey);
        param.add(s.getAdminUsername());
        requestJson.params = param;

        return getService().postJson(s.getRpcUrl(), buildBody(requestJson));
    }

    /**
     * Same rules as the getSessionKey handler: error set throws its text, a null result throws, an
     * object result throws its status or a server error, otherwise the result string.
     */
    private static String parseResponse(JsonObject response) {
        if (response.get("error").isJsonNull()) {// no error
            JsonElement result = response.get("result");
            if (result.isJsonObject()) {
                JsonElement status = ((JsonObject) result).get("status");
                if (status != null) {
                    throw new ApiErrorConverter.ServerException(SurveyUtils.translateError(status.getAsString()));
                }
                throw new ApiErrorConverter.ServerException("服务器错误");

            } else if (result.isJsonNull()) {
                throw new ApiErrorConverter.ServerException("服务器错误");
            } else {
                return result.getAsString();
            }

        } else {
            throw new ApiErrorConverter.ServerException(response.get("error").getAsString());
        }
    }


    /**
     * Gson serializes the SurveyProperty object as a nested JSON object in the third param slot.
     */
    public static Observable<JsonObject> setSurveyProperties(String sessionKey, SurveyEntity entity,
                                                      SurveyProperty property) {

        final RequestJson<List<Object>> requestJson = new RequestJson<>();
        requestJson.method = "set_survey_properties";
        List<Object> param = new ArrayList<>(4);
        param.add(sessionKey);
        param.add(entity.getSurveySid());
        param.add(property);
        requestJson.params = param;

        return getService().postJson(entity.getRpcUrl(), buildBody(requestJson));
    }
}
