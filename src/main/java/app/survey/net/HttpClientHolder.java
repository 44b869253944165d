/*
 * Lazily builds one shared OkHttpClient with a 10 MiB disk cache, persistent cookies, a rewrite of
 * response cache headers and request logging. getClient creates it on first use and returns the
 * same static instance afterwards. SurveyApi builds its Retrofit service on this client.
 */
package app.survey.net;

import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.dravilor.omnisurvey.app.AppContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.survey.logic.Logger;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHolder {

    public static OkHttpClient client;

    private static void initClient() {
        // The cache directory is created first so that the Cache below can write to it.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(AppContext.getInstance().getHttpCacheDir());

        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(AppContext.getInstance().getHttpCacheDir(), cacheSize);

        // Added as a network interceptor, so it sees only responses that come from the server, not
        // cache hits, and it rewrites what gets stored.
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain c) throws IOException {
                Request request = c.request();
                Response response = c.proceed(request);

                // CacheControl.toString() is empty when the request carries no cache directives.
                // In that case a default of 60 seconds fresh and 2,419,200 seconds stale
                // (60*60*24*28) replaces the server's header.
                String cacheControl = request.cacheControl().toString();
                if (TextUtils.isEmpty(cacheControl)) {
                    cacheControl = "public, max-age=60 ,max-stale=" + 60 * 60 * 24 * 28; // 4 weeks
                }
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
        };


        // Cookies are held in memory by SetCookieCache and persisted in SharedPreferences, so
        // sessions survive restarts. SurveyApi.clearCookies relies on this jar being clearable.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(AppContext.getInstance()));


        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(new LoggingInterceptor());
        // 20 * 1000 = 20,000, then tripled to 60,000 milliseconds, so these are one-minute
        // timeouts.
        long readTimeout = 20 * 1000;
        long writeTimeout = 20 * 1000;
        client = builder.connectTimeout(readTimeout * 3, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout * 3, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout * 3, TimeUnit.MILLISECONDS)
                .cache(cache)
                .build();
    }

    public static OkHttpClient getClient() {

        if (client == null) {
            initClient();
        }
        return client;
    }


    /**
     * Logs the URL and, for form bodies, every field as name=value joined by &. For example,
     * fields a=1 and b=2 are logged as a=1&b=2. It then continues the chain.
     */
    static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                if (chain != null && chain.request() != null) {

                    Request request = chain.request();


                    Logger.error("CustomerOkHttpClient", String.format("Request URL: %s", request.url()));

                    if (request.body() instanceof FormBody) {
                        FormBody formBody = (FormBody) request.body();
                        StringBuffer bodyBuffer = new StringBuffer();
                        for (int i = 0; i < formBody.size(); i++) {
                            String pair = String.format("%s=%s", formBody.name(i), formBody.value(i));
                            if (i > 0) {
                                bodyBuffer.append("&");
                            }
                            bodyBuffer.append(pair);
                        }
                        Logger.error("CustomerOkHttpClient", String.format("Request parameter: %s", bodyBuffer.toString()));
                    }

                    return chain.proceed(request);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Passed on, so the caller gets the real cause.
                throw e;
            }
            // Reached on a null chain or request; the interceptor then returns null.
            return null;
        }
    }
}
