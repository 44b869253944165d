/*
 * Translates between ParticipantAttribute objects and rows of one SQLite table on behalf of
 * greenDAO's AbstractDao, which calls these hooks instead of the app calling them directly.
 * createTable lays out six columns, the two bindValues overloads write an entity's fields into
 * statement slots 1 to 6 for inserts and updates, and the two readEntity methods rebuild or refill
 * an entity from a cursor row. After an insert with no id, updateKeyAfterInsert writes SQLite's
 * new row id back into the entity, so getKey can find that row for later updates and deletes.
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
 * Maps ParticipantAttribute to the PARTICIPANT_ATTRIBUTE table with a Long key. Column order here,
 * in createTable, in both bindValues overloads and in both readEntity methods must match.
 */
public class ParticipantAttributeDao extends AbstractDao<ParticipantAttribute, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable, which repeat it as
     * literal text.
     */
    public static final String TABLENAME = "PARTICIPANT_ATTRIBUTE";

    /**
     * Property ordinals are cursor column indexes relative to offset; statement bind slots are
     * ordinal plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DisplayId = new Property(1, int.class, "displayId", false, "DISPLAY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * DESC is an SQL keyword; greenDAO always quotes column names, so it is safe as a column.
         */
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property SurveyId = new Property(4, Long.class, "surveyId", false, "SURVEY_ID");
        public final static Property IsSelected = new Property(5, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public ParticipantAttributeDao(DaoConfig config) {
        super(config);
    }
    
    public ParticipantAttributeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PARTICIPANT_ATTRIBUTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DISPLAY_ID\" INTEGER NOT NULL ," + // 1: displayId
                "\"NAME\" TEXT," + // 2: name
                "\"DESC\" TEXT," + // 3: desc
                "\"SURVEY_ID\" INTEGER," + // 4: surveyId
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 5: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTICIPANT_ATTRIBUTE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ParticipantAttribute entity) {
        // The statement is reused between entities, and a null field skips its bind; clearing
        // first makes that slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next row id on insert, and
        // updateKeyAfterInsert then copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDisplayId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(5, surveyId);
        }
        // The boolean is stored as 1 or 0 because IS_SELECTED is an INTEGER NOT NULL column;
        // readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // column offset + 0. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ParticipantAttribute readEntity(Cursor cursor, int offset) {
        // DISPLAY_ID and IS_SELECTED are read without a null check because their columns are NOT
        // NULL. For example, a row (3, 2, "email", "E-mail", 9, 1) yields id 3, displayId 2,
        // surveyId 9 and isSelected true.
        ParticipantAttribute entity = new ParticipantAttribute( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // displayId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // surveyId
            cursor.getShort(offset + 5) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParticipantAttribute entity, int offset) {
        // Overwrites every field of the given object from the row, including the id, in the same
        // column order as the constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSurveyId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsSelected(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ParticipantAttribute entity, long rowId) {
        // rowId is the row id SQLite gave the new row, and _id is the INTEGER PRIMARY KEY, so they
        // are the same value. For example, 12 becomes both the entity's id and the returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ParticipantAttribute entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ParticipantAttribute entity) {
        // Unlike getKey, this dereferences the entity without a null check, so callers must pass a
        // non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity, keyed by _id.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ParticipantAttribute entity) {
        // Same binding as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDisplayId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(5, surveyId);
        }
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
    }

}
