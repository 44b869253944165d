/*
 * Retrofit description of the server calls. Generic POST, multipart and GET methods take a full
 * URL, while account actions use fixed relative paths and return ResponseJson envelopes.
 */
package app.survey.net;

import com.google.gson.JsonObject;
import com.dravilor.omnisurvey.bean.User;
import com.dravilor.omnisurvey.network.ResponseJson;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface SurveyService {

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST
    Observable<JsonObject> postJson(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Observable<JsonObject> uploadParts(
            @Url String url, @PartMap Map<String, RequestBody> params);

    /**
     * The reply body comes back as a String through the scalars converter.
     */
    @GET
    Observable<String> getText(@Url String url);


    /**
     * The Gson converter sends Map bodies as JSON, and the path is resolved against the base URL
     * from getService.
     */
    @POST("interviewer/login")
    Observable<ResponseJson<User>> login(@Body Map<String, String> body);

    @POST("interviewer/forgetPassword")
    Observable<ResponseJson<String>> forgetPassword(@Body Map<String, String> body);

    @POST("interviewer/register")
    Observable<ResponseJson<User>> register(@Body Map<String, String> body);


    @POST("sms/captcha")
    Observable<ResponseJson<String>> sendCaptcha(@Body Map<String, String> body);

    @POST("interviewer/verifyLicense")
    Observable<ResponseJson<String>> verifyLicense(@Body Map<String, String> body);

    /**
     * Wrapping the body in Response emits non-2xx replies too, with their status and headers,
     * instead of failing with HttpException.
     */
    @GET
    Observable<Response<ResponseBody>> getRaw(@Url String url);
}
