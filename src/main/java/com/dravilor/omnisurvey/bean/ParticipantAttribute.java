package com.dravilor.omnisurvey.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One participant attribute a closed survey can show. name is "name", "email" or an
 * "attribute_N" key of Participant; desc is the label shown; isSelected decides whether the value
 * is listed with each participant, in displayId order.
 */
@Entity
public class ParticipantAttribute {
    @Id(autoincrement = true)
    private Long id;
    private int displayId;
    private String name;
    private String desc;
    private Long surveyId;
    private boolean isSelected;

    @Generated(hash = 1126408431)
    public ParticipantAttribute(Long id, int displayId, String name, String desc,
            Long surveyId, boolean isSelected) {
        this.id = id;
        this.displayId = displayId;
        this.name = name;
        this.desc = desc;
        this.surveyId = surveyId;
        this.isSelected = isSelected;
    }

    @Generated(hash = 1554867412)
    public ParticipantAttribute() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDisplayId() {
        return this.displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
