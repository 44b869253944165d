/*
 * Carries survey settings as strings and turns them into JSON with Gson; a default Gson leaves out
 * fields that are null.
 */
package com.dravilor.omnisurvey.bean;

import com.google.gson.Gson;

public class SurveyProperty {
    public String active;
    public String expires;
    public String startdate;
    public String usetokens;
    public  String showwelcome;

    public String format;

    public String showprogress;
    public String showxquestions;

    public String usecaptcha;

    public String getJsonString(){
        return new Gson().toJson(this);
    }

}
