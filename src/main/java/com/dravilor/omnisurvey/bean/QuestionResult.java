package com.dravilor.omnisurvey.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One answer of a response. Gson fills it from the answers JSON that the survey page hands to the
 * app, so the field names are the JSON keys: inputName is the LimeSurvey field name (or a meta
 * name such as "submitdate"), value is the stored answer and easyValue the readable form the page
 * also reports. responseId links the answer to its ResponseEntity.
 */
@Entity
public class QuestionResult {
    @Id(autoincrement = true)
    private Long id;
    private String inputName;
    private String value;
    private String easyValue;
    private Long responseId;

    @Generated(hash = 1405837245)
    public QuestionResult(Long id, String inputName, String value, String easyValue,
            Long responseId) {
        this.id = id;
        this.inputName = inputName;
        this.value = value;
        this.easyValue = easyValue;
        this.responseId = responseId;
    }

    @Generated(hash = 2001806735)
    public QuestionResult() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInputName() {
        return this.inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEasyValue() {
        return this.easyValue;
    }

    public void setEasyValue(String easyValue) {
        this.easyValue = easyValue;
    }

    public Long getResponseId() {
        return this.responseId;
    }

    public void setResponseId(Long responseId) {
        this.responseId = responseId;
    }

}
