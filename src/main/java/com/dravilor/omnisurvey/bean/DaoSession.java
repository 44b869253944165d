package com.dravilor.omnisurvey.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, all on the same database and each with its own identity scope, so an
 * entity loaded twice in a session is the same instance. Entities with relations resolve them
 * through this session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig surveyEntityDaoConfig;
    private final DaoConfig responseEntityDaoConfig;
    private final DaoConfig questionResultDaoConfig;
    private final DaoConfig participantDaoConfig;
    private final DaoConfig participantAttributeDaoConfig;

    private final SurveyEntityDao surveyEntityDao;
    private final ResponseEntityDao responseEntityDao;
    private final QuestionResultDao questionResultDao;
    private final ParticipantDao participantDao;
    private final ParticipantAttributeDao participantAttributeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session clones the master's configs, so sessions never share an identity scope.
        surveyEntityDaoConfig = daoConfigMap.get(SurveyEntityDao.class).clone();
        surveyEntityDaoConfig.initIdentityScope(type);

        responseEntityDaoConfig = daoConfigMap.get(ResponseEntityDao.class).clone();
        responseEntityDaoConfig.initIdentityScope(type);

        questionResultDaoConfig = daoConfigMap.get(QuestionResultDao.class).clone();
        questionResultDaoConfig.initIdentityScope(type);

        participantDaoConfig = daoConfigMap.get(ParticipantDao.class).clone();
        participantDaoConfig.initIdentityScope(type);

        participantAttributeDaoConfig = daoConfigMap.get(ParticipantAttributeDao.class).clone();
        participantAttributeDaoConfig.initIdentityScope(type);

        surveyEntityDao = new SurveyEntityDao(surveyEntityDaoConfig, this);
        responseEntityDao = new ResponseEntityDao(responseEntityDaoConfig, this);
        questionResultDao = new QuestionResultDao(questionResultDaoConfig, this);
        participantDao = new ParticipantDao(participantDaoConfig, this);
        participantAttributeDao = new ParticipantAttributeDao(participantAttributeDaoConfig, this);

        // Registration lets insert(Object), update(Object) and friends find the DAO by class.
        registerDao(SurveyEntity.class, surveyEntityDao);
        registerDao(ResponseEntity.class, responseEntityDao);
        registerDao(QuestionResult.class, questionResultDao);
        registerDao(Participant.class, participantDao);
        registerDao(ParticipantAttribute.class, participantAttributeDao);
    }
    
    /** Forgets every cached entity of this session; rows in the database are untouched. */
    public void clear() {
        surveyEntityDaoConfig.clearIdentityScope();
        responseEntityDaoConfig.clearIdentityScope();
        questionResultDaoConfig.clearIdentityScope();
        participantDaoConfig.clearIdentityScope();
        participantAttributeDaoConfig.clearIdentityScope();
    }

    public SurveyEntityDao getSurveyEntityDao() {
        return surveyEntityDao;
    }

    public ResponseEntityDao getResponseEntityDao() {
        return responseEntityDao;
    }

    public QuestionResultDao getQuestionResultDao() {
        return questionResultDao;
    }

    public ParticipantDao getParticipantDao() {
        return participantDao;
    }

    public ParticipantAttributeDao getParticipantAttributeDao() {
        return participantAttributeDao;
    }

}
