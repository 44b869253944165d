package com.dravilor.omnisurvey.bean;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * One response to a survey, kept on the device until it is synced. An empty limesurveyResponseId
 * means not synced yet; a null submitDate means saved as incomplete. The survey and the
 * participant are to-one relations through surveyId and participantId; the answers are the
 * QuestionResults whose responseId is this id.
 */
@Entity
public class ResponseEntity {
    @Id(autoincrement = true)
    private Long id;
    private String limesurveyResponseId;
    private Date submitDate;
    private Date startDate;
    private Date datestamp;
    private Integer lastPage;
    private String startLanguage;
    private String remark;
    private boolean isFullTimeRecord;

    private Long surveyId;
    @ToOne(joinProperty = "surveyId")
    private SurveyEntity surveyEntity;

    private Long participantId;
    @ToOne(joinProperty = "participantId")
    private Participant participant;

    @ToMany(referencedJoinProperty = "responseId")
    private List<QuestionResult> responses;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1489386582)
    private transient ResponseEntityDao myDao;

    @Generated(hash = 1863224218)
    private transient Long surveyEntity__resolvedKey;

    @Generated(hash = 1225469340)
    private transient Long participant__resolvedKey;

    @Generated(hash = 1350962513)
    public ResponseEntity(Long id, String limesurveyResponseId, Date submitDate,
            Date startDate, Date datestamp, Integer lastPage, String startLanguage,
            String remark, boolean isFullTimeRecord, Long surveyId, Long participantId) {
        this.id = id;
        this.limesurveyResponseId = limesurveyResponseId;
        this.submitDate = submitDate;
        this.startDate = startDate;
        this.datestamp = datestamp;
        this.lastPage = lastPage;
        this.startLanguage = startLanguage;
        this.remark = remark;
        this.isFullTimeRecord = isFullTimeRecord;
        this.surveyId = surveyId;
        this.participantId = participantId;
    }

    @Generated(hash = 1455837386)
    public ResponseEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLimesurveyResponseId() {
        return this.limesurveyResponseId;
    }

    public void setLimesurveyResponseId(String limesurveyResponseId) {
        this.limesurveyResponseId = limesurveyResponseId;
    }

    public Date getSubmitDate() {
        return this.submitDate;
    }

    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getDatestamp() {
        return this.datestamp;
    }

    public void setDatestamp(Date datestamp) {
        this.datestamp = datestamp;
    }

    public Integer getLastPage() {
        return this.lastPage;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public String getStartLanguage() {
        return this.startLanguage;
    }

    public void setStartLanguage(String startLanguage) {
        this.startLanguage = startLanguage;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getIsFullTimeRecord() {
        return this.isFullTimeRecord;
    }

    public void setIsFullTimeRecord(boolean isFullTimeRecord) {
        this.isFullTimeRecord = isFullTimeRecord;
    }

    public Long getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    public Long getParticipantId() {
        return this.participantId;
    }

    public void setParticipantId(Long participantId) {
        this.participantId = participantId;
    }

    /**
     * To-one relationship, resolved on first access and again whenever surveyId has changed
     * since. Throws when the entity was never loaded or inserted through a DAO.
     */
    @Generated(hash = 1787323372)
    public SurveyEntity getSurveyEntity() {
        Long __key = this.surveyId;
        if (surveyEntity__resolvedKey == null || !surveyEntity__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyEntityDao targetDao = daoSession.getSurveyEntityDao();
            SurveyEntity surveyEntityNew = targetDao.load(__key);
            synchronized (this) {
                surveyEntity = surveyEntityNew;
                surveyEntity__resolvedKey = __key;
            }
        }
        return surveyEntity;
    }

    /** Sets the survey and its key together, so no lookup is needed for this survey later. */
    @Generated(hash = 1424727064)
    public void setSurveyEntity(SurveyEntity surveyEntity) {
        synchronized (this) {
            this.surveyEntity = surveyEntity;
            surveyId = surveyEntity == null ? null : surveyEntity.getId();
            surveyEntity__resolvedKey = surveyId;
        }
    }

    /**
     * To-one relationship, resolved on first access and again whenever participantId has changed
     * since. A null participantId gives null (open surveys have no participant).
     */
    @Generated(hash = 1510914224)
    public Participant getParticipant() {
        Long __key = this.participantId;
        if (participant__resolvedKey == null || !participant__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipantDao targetDao = daoSession.getParticipantDao();
            Participant participantNew = targetDao.load(__key);
            synchronized (this) {
                participant = participantNew;
                participant__resolvedKey = __key;
            }
        }
        return participant;
    }

    /** Sets the participant and its key together. */
    @Generated(hash = 908640436)
    public void setParticipant(Participant participant) {
        synchronized (this) {
            this.participant = participant;
            participantId = participant == null ? null : participant.getId();
            participant__resolvedKey = participantId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to the returned
     * list are not persisted; change the QuestionResults themselves.
     */
    @Generated(hash = 1618713547)
    public List<QuestionResult> getResponses() {
        if (responses == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QuestionResultDao targetDao = daoSession.getQuestionResultDao();
            List<QuestionResult> responsesNew = targetDao._queryResponseEntity_Responses(id);
            synchronized (this) {
                if (responses == null) {
                    responses = responsesNew;
                }
            }
        }
        return responses;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1196437212)
    public synchronized void resetResponses() {
        responses = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1547408316)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getResponseEntityDao() : null;
    }

}
