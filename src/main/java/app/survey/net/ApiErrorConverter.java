/*
 * Maps any Throwable from a network call to an ApiFailure carrying a numeric code and a
 * user-facing message. It also defines the ServerException used for errors reported inside
 * successful replies. Callers read the public message field, not getMessage().
 */
package app.survey.net;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiErrorConverter {


    public static ApiFailure toApiError(Throwable e) {

        // Codes by cause: 1003 for an HTTP error status, 1001 for a JSON or parse failure, 1002
        // for a connection failure, 1005 for a TLS handshake failure and 1000 for anything else. A
        // ServerException keeps its own code and text.
        if (e instanceof HttpException) {
            ApiFailure apiFailure = new ApiFailure(e, 1003);
            apiFailure.message = "服务器响应异常，请稍后重试";
            return apiFailure;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // code is never set by ServerException's constructor, so it stays 0.
            ApiFailure apiFailure = new ApiFailure(serverException, serverException.code);
            apiFailure.message = serverException.message;
            return apiFailure;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ApiFailure apiFailure = new ApiFailure(e, 1001);
            apiFailure.message = "数据解析错误";
            return apiFailure;
        } else if (e instanceof ConnectException) {
            ApiFailure apiFailure = new ApiFailure(e, 1002);
            apiFailure.message = "连接失败，请稍后重试";
            return apiFailure;
        } else if (e instanceof SSLHandshakeException) {
            ApiFailure apiFailure = new ApiFailure(e, 1005);
            apiFailure.message = "证书验证失败";
            return apiFailure;
        } else {
            ApiFailure apiFailure = new ApiFailure(e, 1000);
            apiFailure.message = "服务器响应异常，请稍后重试";
            return apiFailure;
        }
    }

    public static class ServerException extends RuntimeException {

        public int code;
        public String message;

        public ServerException(String message) {
            super(message);
            this.message = message;
        }
    }

    /**
     * Built with super(throwable), so getMessage() returns the cause's toString(); the user text
     * lives only in the separate message field.
     */
    public static class ApiFailure extends Exception {
        public String message;
        public int code;

        public ApiFailure(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
