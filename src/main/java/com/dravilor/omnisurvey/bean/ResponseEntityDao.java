/*
 * Stores ResponseEntity rows through greenDAO's AbstractDao, which calls the overrides here. On
 * insert or update a bindValues overload fills the prepared statement, and after an insert
 * updateKeyAfterInsert writes the new row id back into the entity. On load, readKey and readEntity
 * turn a cursor row into an entity, and attachEntity then gives it the session its relation
 * getters use. createTable and dropTable manage the table itself and take no entity.
 */
package com.dravilor.omnisurvey.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ResponseEntity to the RESPONSE_ENTITY table with a Long key. Column order here, in
 * createTable, in both bindValues overloads and in both readEntity methods must match. Dates are
 * stored as epoch milliseconds. Every entity this DAO loads or inserts gets the DaoSession, which
 * its relations need.
 */
public class ResponseEntityDao extends AbstractDao<ResponseEntity, Long> {

    /**
     * The same name is written out again in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "RESPONSE_ENTITY";

    /**
     * Property ordinals are cursor column indexes relative to offset; statement bind slots are
     * ordinal plus one.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LimesurveyResponseId = new Property(1, String.class, "limesurveyResponseId", false, "LIMESURVEY_RESPONSE_ID");
        public final static Property SubmitDate = new Property(2, java.util.Date.class, "submitDate", false, "SUBMIT_DATE");
        public final static Property StartDate = new Property(3, java.util.Date.class, "startDate", false, "START_DATE");
        public final static Property Datestamp = new Property(4, java.util.Date.class, "datestamp", false, "DATESTAMP");
        public final static Property LastPage = new Property(5, Integer.class, "lastPage", false, "LAST_PAGE");
        public final static Property StartLanguage = new Property(6, String.class, "startLanguage", false, "START_LANGUAGE");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        /**
         * IsFullTimeRecord is a primitive boolean, so its column is NOT NULL and every bind and
         * read handles it without a null check.
         */
        public final static Property IsFullTimeRecord = new Property(8, boolean.class, "isFullTimeRecord", false, "IS_FULL_TIME_RECORD");
        public final static Property SurveyId = new Property(9, Long.class, "surveyId", false, "SURVEY_ID");
        public final static Property ParticipantId = new Property(10, Long.class, "participantId", false, "PARTICIPANT_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null on, and the
     * entity's relation getters throw DaoException for a detached entity.
     */
    private DaoSession daoSession;


    public ResponseEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Use this constructor when loaded entities must resolve their survey, participant or answers.
     */
    public ResponseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on a
        // database that already has the table; without it SQLite fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT gives a row inserted with a NULL _id a fresh id that is not reused after
        // deletes; IS_FULL_TIME_RECORD is the only NOT NULL column, so every other field may be
        // stored as NULL and read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONSE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LIMESURVEY_RESPONSE_ID\" TEXT," + // 1: limesurveyResponseId
                "\"SUBMIT_DATE\" INTEGER," + // 2: submitDate
                "\"START_DATE\" INTEGER," + // 3: startDate
                "\"DATESTAMP\" INTEGER," + // 4: datestamp
                "\"LAST_PAGE\" INTEGER," + // 5: lastPage
                "\"START_LANGUAGE\" TEXT," + // 6: startLanguage
                "\"REMARK\" TEXT," + // 7: remark
                "\"IS_FULL_TIME_RECORD\" INTEGER NOT NULL ," + // 8: isFullTimeRecord
                "\"SURVEY_ID\" INTEGER," + // 9: surveyId
                "\"PARTICIPANT_ID\" INTEGER);"); // 10: participantId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONSE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ResponseEntity entity) {
        // A null field skips its bind below, so clearing first is what stores NULL there instead
        // of a value left from an entity bound earlier on the same statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, which lets SQLite pick the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String limesurveyResponseId = entity.getLimesurveyResponseId();
        if (limesurveyResponseId != null) {
            stmt.bindString(2, limesurveyResponseId);
        }
 
        // Dates are bound as getTime(), so a submitDate one second after the epoch stores 1000,
        // and readEntity rebuilds it with new Date(1000).
        java.util.Date submitDate = entity.getSubmitDate();
        if (submitDate != null) {
            stmt.bindLong(3, submitDate.getTime());
        }
 
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(4, startDate.getTime());
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            stmt.bindLong(5, datestamp.getTime());
        }
 
        // The Integer is widened to long for binding; readEntity reads it back with getInt.
        Integer lastPage = entity.getLastPage();
        if (lastPage != null) {
            stmt.bindLong(6, lastPage);
        }
 
        String startLanguage = entity.getStartLanguage();
        if (startLanguage != null) {
            stmt.bindString(7, startLanguage);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
        // True is stored as 1 and false as 0.
        stmt.bindLong(9, entity.getIsFullTimeRecord() ? 1L: 0L);
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(10, surveyId);
        }
 
        Long participantId = entity.getParticipantId();
        if (participantId != null) {
            stmt.bindLong(11, participantId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(ResponseEntity entity) {
        // The base class runs first; then the entity gets this DAO's session, so its survey,
        // participant and answers can be resolved later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 11, _id is read from
        // column 11 and PARTICIPANT_ID from column 21.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ResponseEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column indexes; a
        // NULL in any nullable column becomes null, never 0 or an empty string.
        ResponseEntity entity = new ResponseEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // limesurveyResponseId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // submitDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // startDate
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // datestamp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lastPage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startLanguage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remark
            cursor.getShort(offset + 8) != 0, // isFullTimeRecord
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // surveyId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // participantId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ResponseEntity entity, int offset) {
        // Overwrites every field of an existing instance from the row, nulls included, so none of
        // the old values stay in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLimesurveyResponseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubmitDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setStartDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDatestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setLastPage(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStartLanguage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero value reads as true.
        entity.setIsFullTimeRecord(cursor.getShort(offset + 8) != 0);
        entity.setSurveyId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setParticipantId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ResponseEntity entity, long rowId) {
        // The SQLite row id becomes the id: with AUTOINCREMENT, if the highest id ever used is 7,
        // the inserted entity gets 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ResponseEntity entity) {
        // getKey accepts a null entity and returns null; hasKey below has no such check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ResponseEntity entity) {
        // False for an entity not yet inserted, since its id is still null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows and refresh entities in place.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResponseEntity entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        // Slots run from id at 1 to participantId at 11, the same numbering as the other overload.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String limesurveyResponseId = entity.getLimesurveyResponseId();
        if (limesurveyResponseId != null) {
            stmt.bindString(2, limesurveyResponseId);
        }
 
        java.util.Date submitDate = entity.getSubmitDate();
        if (submitDate != null) {
            stmt.bindLong(3, submitDate.getTime());
        }
 
        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(4, startDate.getTime());
        }
 
        java.util.Date datestamp = entity.getDatestamp();
        if (datestamp != null) {
            stmt.bindLong(5, datestamp.getTime());
        }
 
        Integer lastPage = entity.getLastPage();
        if (lastPage != null) {
            stmt.bindLong(6, lastPage);
        }
 
        String startLanguage = entity.getStartLanguage();
        if (startLanguage != null) {
            stmt.bindString(7, startLanguage);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
        stmt.bindLong(9, entity.getIsFullTimeRecord() ? 1L: 0L);
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(10, surveyId);
        }
 
        // A null participantId leaves slot 11 NULL, and readEntity gives it back as null.
        Long participantId = entity.getParticipantId();
        if (participantId != null) {
            stmt.bindLong(11, participantId);
        }
    }

}
