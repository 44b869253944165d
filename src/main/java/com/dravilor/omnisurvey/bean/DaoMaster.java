package com.dravilor.omnisurvey.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's schema: knows every DAO class, creates and drops all tables, and opens
 * sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SurveyEntityDao.createTable(db, ifNotExists);
        ResponseEntityDao.createTable(db, ifNotExists);
        QuestionResultDao.createTable(db, ifNotExists);
        ParticipantDao.createTable(db, ifNotExists);
        ParticipantAttributeDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SurveyEntityDao.dropTable(db, ifExists);
        ResponseEntityDao.dropTable(db, ifExists);
        QuestionResultDao.dropTable(db, ifExists);
        ParticipantDao.dropTable(db, ifExists);
        ParticipantAttributeDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SurveyEntityDao.class);
        registerDaoClass(ResponseEntityDao.class);
        registerDaoClass(QuestionResultDao.class);
        registerDaoClass(ParticipantDao.class);
        registerDaoClass(ParticipantAttributeDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates all tables the first time it is opened. There is only
     * one schema version so far, so there is nothing to upgrade.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

}
