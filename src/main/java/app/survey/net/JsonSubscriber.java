/*
 * Observer for RPC-style replies that have error and result members. Error text, or a status
 * inside the result, becomes a ServerException passed to handleError. Any other result is parsed
 * with Gson into the type that getType returns.
 */
package app.survey.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravilor.omnisurvey.base.BaseView;

import java.lang.reflect.Type;

import app.survey.logic.SurveyUtils;

public abstract class JsonSubscriber<T> extends BaseObserver<JsonObject> {
    public abstract void onParsed(T t);

    public JsonSubscriber(BaseView view, boolean showLoading, String title) {
        super(view, showLoading, title);
    }

    private static Gson gson = new Gson();

    @Override
    public void onNext(JsonObject jsonObject) {
        // Expects an error member to be present. Errors go through handleError, not onError, so
        // the stream itself is not failed.
        if (jsonObject.get("error").isJsonNull()) {// no error
            JsonElement result = jsonObject.get("result");
            if (result.isJsonObject()) {
                JsonElement status = ((JsonObject) result).get("status");
                if (status != null) {
                    handleError(new ApiErrorConverter.ServerException(SurveyUtils.translateError(status.getAsString())));
                } else {
                    onParsed(gson.fromJson(result, getType()));
                }

            } else if (result.isJsonNull()) {
                handleError(new ApiErrorConverter.ServerException("服务器错误"));
            } else {
                onParsed(gson.fromJson(result, getType()));
            }

        } else {
            handleError(new ApiErrorConverter.ServerException(jsonObject.get("error").getAsString()));
        }
    }

    /**
     * Supplies the concrete Gson target type, which T cannot give at runtime.
     */
    public abstract Type getType();
}
