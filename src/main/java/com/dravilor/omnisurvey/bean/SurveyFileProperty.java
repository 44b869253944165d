/*
 * Holds one file's name, title, comment, extension, size and filename, and serializes them to JSON
 * with Gson.
 */
package com.dravilor.omnisurvey.bean;

import com.google.gson.Gson;

public class SurveyFileProperty {
    public String name;
    public String title;
    public String comment;
    public String ext;
    public double size;
    public String filename;
    public String getJsonString(){
        return new Gson().toJson(this);
    }
}
