/*
 * Translates between Participant objects and the rows of a fourteen-column SQLite table on behalf
 * of greenDAO's AbstractDao. createTable lays out the columns, the two bindValues overloads write
 * an entity into statement slots 1 to 14, and the two readEntity methods rebuild or refill an
 * entity from a cursor row. The nested participant_info object has no column of its own fields:
 * one converter instance held by this DAO turns it into JSON text on the way in and parses it back
 * on the way out. After an insert without an id, updateKeyAfterInsert copies the new SQLite row id
 * into the entity.
 */
package com.dravilor.omnisurvey.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dravilor.omnisurvey.bean.Participant.ParticipantInfo;
import com.dravilor.omnisurvey.bean.Participant.ParticipantInfoConverter;

/**
 * Maps Participant to the PARTICIPANT table with a Long key. Column order here, in createTable, in
 * both bindValues overloads and in both readEntity methods must match. participant_info goes
 * through ParticipantInfoConverter and is stored as TEXT.
 */
public class ParticipantDao extends AbstractDao<Participant, Long> {

    /**
     * Repeated as literal text in createTable and dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "PARTICIPANT";

    /**
     * Property ordinals are cursor column indexes relative to offset; statement bind slots are
     * ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        /**
         * Declared as String.class because the column holds the converter's JSON text, not the
         * ParticipantInfo object. Query conditions on this property therefore compare against that
         * text.
         */
        public final static Property Participant_info = new Property(2, String.class, "participant_info", false, "PARTICIPANT_INFO");
        /**
         * The attribute columns are numbered in step with the fields, ordinals 3 to 12 for
         * attribute_1 to attribute_10. So attribute_N sits at cursor offset N + 2 and in bind slot
         * N + 3; for example, attribute_10 is at offset 12 and slot 13.
         */
        public final static Property Attribute_1 = new Property(3, String.class, "attribute_1", false, "ATTRIBUTE_1");
        public final static Property Attribute_2 = new Property(4, String.class, "attribute_2", false, "ATTRIBUTE_2");
        public final static Property Attribute_3 = new Property(5, String.class, "attribute_3", false, "ATTRIBUTE_3");
        public final static Property Attribute_4 = new Property(6, String.class, "attribute_4", false, "ATTRIBUTE_4");
        public final static Property Attribute_5 = new Property(7, String.class, "attribute_5", false, "ATTRIBUTE_5");
        public final static Property Attribute_6 = new Property(8, String.class, "attribute_6", false, "ATTRIBUTE_6");
        public final static Property Attribute_7 = new Property(9, String.class, "attribute_7", false, "ATTRIBUTE_7");
        public final static Property Attribute_8 = new Property(10, String.class, "attribute_8", false, "ATTRIBUTE_8");
        public final static Property Attribute_9 = new Property(11, String.class, "attribute_9", false, "ATTRIBUTE_9");
        public final static Property Attribute_10 = new Property(12, String.class, "attribute_10", false, "ATTRIBUTE_10");
        /**
         * SURVEY_ID links a participant to its survey. The column has no NOT NULL, so a
         * participant without a survey id is stored with NULL.
         */
        public final static Property SurveyId = new Property(13, Long.class, "surveyId", false, "SURVEY_ID");
    }

    /**
     * One converter serves every bind and read of this DAO. It keeps no state of its own and only
     * creates a Gson per call.
     */
    private final ParticipantInfoConverter participant_infoConverter = new ParticipantInfoConverter();

    public ParticipantDao(DaoConfig config) {
        super(config);
    }
    
    public ParticipantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a second create on the same database into a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, so a Participant with only a token still inserts.
        // AUTOINCREMENT keeps SQLite from handing out the row id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTICIPANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"PARTICIPANT_INFO\" TEXT," + // 2: participant_info
                "\"ATTRIBUTE_1\" TEXT," + // 3: attribute_1
                "\"ATTRIBUTE_2\" TEXT," + // 4: attribute_2
                "\"ATTRIBUTE_3\" TEXT," + // 5: attribute_3
                "\"ATTRIBUTE_4\" TEXT," + // 6: attribute_4
                "\"ATTRIBUTE_5\" TEXT," + // 7: attribute_5
                "\"ATTRIBUTE_6\" TEXT," + // 8: attribute_6
                "\"ATTRIBUTE_7\" TEXT," + // 9: attribute_7
                "\"ATTRIBUTE_8\" TEXT," + // 10: attribute_8
                "\"ATTRIBUTE_9\" TEXT," + // 11: attribute_9
                "\"ATTRIBUTE_10\" TEXT," + // 12: attribute_10
                "\"SURVEY_ID\" INTEGER);"); // 13: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTICIPANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Participant entity) {
        // Needed because the prepared statement is reused between entities: a skipped null field
        // must end up NULL, not carry the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        ParticipantInfo participant_info = entity.getParticipant_info();
        if (participant_info != null) {
            // Only a non-null participant_info is converted, so a missing object is stored as SQL
            // NULL rather than as JSON text. An object with only firstname set becomes a JSON
            // object with just that key, since Gson leaves out null fields by default.
            stmt.bindString(3, participant_infoConverter.convertToDatabaseValue(participant_info));
        }
 
        String attribute_1 = entity.getAttribute_1();
        if (attribute_1 != null) {
            stmt.bindString(4, attribute_1);
        }
 
        String attribute_2 = entity.getAttribute_2();
        if (attribute_2 != null) {
            stmt.bindString(5, attribute_2);
        }
 
        String attribute_3 = entity.getAttribute_3();
        if (attribute_3 != null) {
            stmt.bindString(6, attribute_3);
        }
 
        String attribute_4 = entity.getAttribute_4();
        if (attribute_4 != null) {
            stmt.bindString(7, attribute_4);
        }
 
        String attribute_5 = entity.getAttribute_5();
        if (attribute_5 != null) {
            stmt.bindString(8, attribute_5);
        }
 
        String attribute_6 = entity.getAttribute_6();
        if (attribute_6 != null) {
            stmt.bindString(9, attribute_6);
        }
 
        String attribute_7 = entity.getAttribute_7();
        if (attribute_7 != null) {
            stmt.bindString(10, attribute_7);
        }
 
        String attribute_8 = entity.getAttribute_8();
        if (attribute_8 != null) {
            stmt.bindString(11, attribute_8);
        }
 
        String attribute_9 = entity.getAttribute_9();
        if (attribute_9 != null) {
            stmt.bindString(12, attribute_9);
        }
 
        String attribute_10 = entity.getAttribute_10();
        if (attribute_10 != null) {
            stmt.bindString(13, attribute_10);
        }
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            // Slot 14 is the last one, matching ordinal 13 plus one. A new column would go after
            // it here, in createTable and in both readers.
            stmt.bindLong(14, surveyId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row. A NULL in _id yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Participant readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before it is read, because getLong on a NULL column returns
        // a primitive and cannot give the null a Long field needs. The converter only sees
        // non-null text, which it parses back into a ParticipantInfo.
        Participant entity = new Participant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : participant_infoConverter.convertToEntityProperty(cursor.getString(offset + 2)), // participant_info
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attribute_1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attribute_2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attribute_3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // attribute_4
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attribute_5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // attribute_6
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // attribute_7
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // attribute_8
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // attribute_9
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // attribute_10
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // surveyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Participant entity, int offset) {
        // Refills the given object from the row, in the same order as the constructor-based
        // reader, overwriting every field including the id and participant_info.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParticipant_info(cursor.isNull(offset + 2) ? null : participant_infoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setAttribute_1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttribute_2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttribute_3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttribute_4(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttribute_5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAttribute_6(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttribute_7(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttribute_8(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAttribute_9(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttribute_10(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSurveyId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Participant entity, long rowId) {
        // The row id SQLite gave the new row becomes the entity's id. For example, the first
        // insert into a never-used table returns 1 and sets id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Participant entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Participant entity) {
        // True once the entity carries an id, whether set by hand or copied in by
        // updateKeyAfterInsert. It reads the entity directly, so the entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao issue UPDATE statements for Participant rows keyed by _id.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Participant entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        ParticipantInfo participant_info = entity.getParticipant_info();
        if (participant_info != null) {
            // Uses the same converter call as the other overload, so both statement types store
            // identical JSON text for the same object.
            stmt.bindString(3, participant_infoConverter.convertToDatabaseValue(participant_info));
        }
 
        String attribute_1 = entity.getAttribute_1();
        if (attribute_1 != null) {
            stmt.bindString(4, attribute_1);
        }
 
        String attribute_2 = entity.getAttribute_2();
        if (attribute_2 != null) {
            stmt.bindString(5, attribute_2);
        }
 
        String attribute_3 = entity.getAttribute_3();
        if (attribute_3 != null) {
            stmt.bindString(6, attribute_3);
        }
 
        String attribute_4 = entity.getAttribute_4();
        if (attribute_4 != null) {
            stmt.bindString(7, attribute_4);
        }
 
        String attribute_5 = entity.getAttribute_5();
        if (attribute_5 != null) {
            stmt.bindString(8, attribute_5);
        }
 
        String attribute_6 = entity.getAttribute_6();
        if (attribute_6 != null) {
            stmt.bindString(9, attribute_6);
        }
 
        String attribute_7 = entity.getAttribute_7();
        if (attribute_7 != null) {
            stmt.bindString(10, attribute_7);
        }
 
        String attribute_8 = entity.getAttribute_8();
        if (attribute_8 != null) {
            stmt.bindString(11, attribute_8);
        }
 
        String attribute_9 = entity.getAttribute_9();
        if (attribute_9 != null) {
            stmt.bindString(12, attribute_9);
        }
 
        String attribute_10 = entity.getAttribute_10();
        if (attribute_10 != null) {
            stmt.bindString(13, attribute_10);
        }
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(14, surveyId);
        }
    }

}
