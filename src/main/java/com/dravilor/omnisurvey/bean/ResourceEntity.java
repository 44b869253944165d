package com.dravilor.omnisurvey.bean;

import okhttp3.ResponseBody;

/**
 * A downloaded resource of a survey page: its absolute URL and the body still to be saved.
 */
public class ResourceEntity {
    public String url;
    public ResponseBody responseBody;

    public ResourceEntity(String url, ResponseBody responseBody) {
        this.url = url;
        this.responseBody = responseBody;
    }
}
