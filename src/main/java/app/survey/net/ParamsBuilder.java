/*
 * Collects string parameters into a HashMap and returns itself so calls can be chained.
 */
package app.survey.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    private Map<String, String> params;

    public ParamsBuilder() {
        params = new HashMap<>();
    }

    public Map<String, String> getParams() {
        return params;
    }
    public ParamsBuilder addParam(String key, String value) {
        // Null or empty values are stored as "", and a repeated key replaces the earlier value.
        value = TextUtils.isEmpty(value) ? "" : value;
        params.put(key, value);

        return this;
    }
}
