package com.dravilor.omnisurvey.bean;

/**
 * One entry of the answer order the survey page publishes: the input name of one question.
 */
public class AltSchema {
    public String schema;
}
