package com.dravilor.omnisurvey.bean;

import java.io.Serializable;

import com.google.gson.Gson;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A survey participant (token) of a closed survey. Gson fills it from the server's tokens array,
 * so the field names are the JSON keys: token, participant_info and attribute_1 .. attribute_10.
 * The attribute fields must keep these exact names, because the participant lists read them
 * reflectively by the attribute key. The server's own "tid" is not kept (Gson skips unknown keys),
 * so it never lands in the local id. Serializable only: it travels as an intent extra.
 */
@Entity
public class Participant implements Serializable {
    @Id(autoincrement = true)
    private Long id;
    private static final long serialVersionUID = 23423L;
    private String token;

    /** Stored as its JSON text in one column. */
    @Convert(converter = ParticipantInfoConverter.class, columnType = String.class)
    private ParticipantInfo participant_info;
    private String attribute_1;
    private String attribute_2;
    private String attribute_3;
    private String attribute_4;
    private String attribute_5;
    private String attribute_6;
    private String attribute_7;
    private String attribute_8;
    private String attribute_9;
    private String attribute_10;

    private Long surveyId;

    @Generated(hash = 1802549165)
    public Participant(Long id, String token, ParticipantInfo participant_info,
            String attribute_1, String attribute_2, String attribute_3,
            String attribute_4, String attribute_5, String attribute_6,
            String attribute_7, String attribute_8, String attribute_9,
            String attribute_10, Long surveyId) {
        this.id = id;
        this.token = token;
        this.participant_info = participant_info;
        this.attribute_1 = attribute_1;
        this.attribute_2 = attribute_2;
        this.attribute_3 = attribute_3;
        this.attribute_4 = attribute_4;
        this.attribute_5 = attribute_5;
        this.attribute_6 = attribute_6;
        this.attribute_7 = attribute_7;
        this.attribute_8 = attribute_8;
        this.attribute_9 = attribute_9;
        this.attribute_10 = attribute_10;
        this.surveyId = surveyId;
    }

    @Generated(hash = 1200154759)
    public Participant() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ParticipantInfo getParticipant_info() {
        return this.participant_info;
    }

    public void setParticipant_info(ParticipantInfo participant_info) {
        this.participant_info = participant_info;
    }

    public String getAttribute_1() {
        return this.attribute_1;
    }

    public void setAttribute_1(String attribute_1) {
        this.attribute_1 = attribute_1;
    }

    public String getAttribute_2() {
        return this.attribute_2;
    }

    public void setAttribute_2(String attribute_2) {
        this.attribute_2 = attribute_2;
    }

    public String getAttribute_3() {
        return this.attribute_3;
    }

    public void setAttribute_3(String attribute_3) {
        this.attribute_3 = attribute_3;
    }

    public String getAttribute_4() {
        return this.attribute_4;
    }

    public void setAttribute_4(String attribute_4) {
        this.attribute_4 = attribute_4;
    }

    public String getAttribute_5() {
        return this.attribute_5;
    }

    public void setAttribute_5(String attribute_5) {
        this.attribute_5 = attribute_5;
    }

    public String getAttribute_6() {
        return this.attribute_6;
    }

    public void setAttribute_6(String attribute_6) {
        this.attribute_6 = attribute_6;
    }

    public String getAttribute_7() {
        return this.attribute_7;
    }

    public void setAttribute_7(String attribute_7) {
        this.attribute_7 = attribute_7;
    }

    public String getAttribute_8() {
        return this.attribute_8;
    }

    public void setAttribute_8(String attribute_8) {
        this.attribute_8 = attribute_8;
    }

    public String getAttribute_9() {
        return this.attribute_9;
    }

    public void setAttribute_9(String attribute_9) {
        this.attribute_9 = attribute_9;
    }

    public String getAttribute_10() {
        return this.attribute_10;
    }

    public void setAttribute_10(String attribute_10) {
        this.attribute_10 = attribute_10;
    }

    public Long getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * The participant_info object of the server's token: name parts and e-mail.
     */
    public static class ParticipantInfo implements Serializable {
        private static final long serialVersionUID = 34534L;
        public String firstname;
        public String lastname;
        public String email;
    }

    /**
     * Keeps ParticipantInfo in the database as its JSON text and reads it back the same way.
     */
    public static class ParticipantInfoConverter implements PropertyConverter<ParticipantInfo, String> {
        @Override
        public ParticipantInfo convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            return new Gson().fromJson(databaseValue, ParticipantInfo.class);
        }

        @Override
        public String convertToDatabaseValue(ParticipantInfo entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return new Gson().toJson(entityProperty);
        }
    }

}
