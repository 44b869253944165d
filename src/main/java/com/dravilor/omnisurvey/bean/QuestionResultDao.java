/*
 * Translates between QuestionResult answers and the rows of a five-column SQLite table on behalf
 * of greenDAO's AbstractDao, and also runs the lookup of all answers that belong to one response.
 * Writes go through the bindValues overloads and reads through the readEntity pair. After an
 * insert without an id, updateKeyAfterInsert copies SQLite's new row id into the entity. The
 * response lookup builds its query lazily once, keeps it in a field shared by all callers, and
 * gives each thread its own copy to bind the response id into.
 */
package com.dravilor.omnisurvey.bean;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps QuestionResult to the QUESTION_RESULT table with a Long key. Column order here, in
 * createTable, in both bindValues overloads and in both readEntity methods must match.
 */
public class QuestionResultDao extends AbstractDao<QuestionResult, Long> {

    /**
     * Repeated as literal text in createTable and dropTable.
     */
    public static final String TABLENAME = "QUESTION_RESULT";

    /**
     * Property ordinals are cursor column indexes relative to offset; statement bind slots are
     * ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InputName = new Property(1, String.class, "inputName", false, "INPUT_NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property EasyValue = new Property(3, String.class, "easyValue", false, "EASY_VALUE");
        /**
         * RESPONSE_ID holds the id of the owning response, and it is the only column the response
         * lookup filters on.
         */
        public final static Property ResponseId = new Property(4, Long.class, "responseId", false, "RESPONSE_ID");
    }

    /**
     * Built on first use inside a synchronized block and then kept for the life of the DAO. It is
     * null until the first response lookup.
     */
    private Query<QuestionResult> responseEntity_ResponsesQuery;

    public QuestionResultDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INPUT_NAME, VALUE and EASY_VALUE are all TEXT columns, so every answer is stored as text
        // whatever the question type.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INPUT_NAME\" TEXT," + // 1: inputName
                "\"VALUE\" TEXT," + // 2: value
                "\"EASY_VALUE\" TEXT," + // 3: easyValue
                "\"RESPONSE_ID\" INTEGER);"); // 4: responseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_RESULT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionResult entity) {
        // Null values are skipped, so the cleared slot binds as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String inputName = entity.getInputName();
        if (inputName != null) {
            stmt.bindString(2, inputName);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String easyValue = entity.getEasyValue();
        if (easyValue != null) {
            stmt.bindString(4, easyValue);
        }
 
        Long responseId = entity.getResponseId();
        if (responseId != null) {
            // An answer with a null responseId is stored with NULL and is never returned by the
            // response lookup, because an equals test against NULL is never true in SQL.
            stmt.bindLong(5, responseId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuestionResult readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is null-checked first. For the Long columns, this
        // check is what turns NULL into null instead of a number.
        QuestionResult entity = new QuestionResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // inputName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // easyValue
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // responseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionResult entity, int offset) {
        // Overwrites every field of the given object from the row, in the same column order as the
        // reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInputName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEasyValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResponseId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QuestionResult entity, long rowId) {
        // Stores SQLite's row id for the new row as the entity's id, so a later update or delete
        // of this object targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuestionResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(QuestionResult entity) {
        // Unlike getKey, this dereferences the entity without a null check, so callers must pass a
        // non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionResult entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String inputName = entity.getInputName();
        if (inputName != null) {
            stmt.bindString(2, inputName);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String easyValue = entity.getEasyValue();
        if (easyValue != null) {
            stmt.bindString(4, easyValue);
        }
 
        Long responseId = entity.getResponseId();
        if (responseId != null) {
            stmt.bindLong(5, responseId);
        }
    }

    /**
     * Internal query to resolve the "responses" to-many relationship of ResponseEntity. The query
     * is built once and then reused per thread with the response id as its only parameter.
     */
    public List<QuestionResult> _queryResponseEntity_Responses(Long responseId) {
        // The lock ensures that two threads asking at the same moment build the query only once
        // and both see the stored field.
        synchronized (this) {
            if (responseEntity_ResponsesQuery == null) {
                QueryBuilder<QuestionResult> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause. The real response id is
                // set on each call below.
                queryBuilder.where(Properties.ResponseId.eq(null));
                responseEntity_ResponsesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // cannot change the value another thread is about to run with.
        Query<QuestionResult> query = responseEntity_ResponsesQuery.forCurrentThread();
        query.setParameter(0, responseId);
        // Runs the query and returns every matching answer, or an empty list when the response has
        // none.
        return query.list();
    }

}
