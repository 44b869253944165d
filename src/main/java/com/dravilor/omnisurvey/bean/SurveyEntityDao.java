/*
 * Maps SurveyEntity objects to and from the SURVEY_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. Properties fixes each field's ordinal and column name,
 * createTable lays out the columns in that same order, bindValues writes an entity into 1-based
 * statement parameters, and readEntity reads them back from cursor columns starting at a
 * caller-given offset. Booleans travel as INTEGER 0 or 1, and nullable text columns are left
 * unbound, so they are stored as NULL. After an insert, updateKeyAfterInsert copies the new row id
 * into the entity so that later updates and deletes can find the row.
 */
package com.dravilor.omnisurvey.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SurveyEntityDao extends AbstractDao<SurveyEntity, Long> {

    /**
     * The same quoted name is written out again in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "SURVEY_ENTITY";

    /**
     * Each Property's ordinal is the cursor column index relative to the row offset and is one
     * less than its bind position; for example Name has ordinal 1, is read from offset + 1 and is
     * bound at parameter 2. The ordinals must stay in step with createTable, bindValues and both
     * readEntity methods.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the "_id" column rather
         * than an upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IsCachingSuccessful = new Property(3, boolean.class, "isCachingSuccessful", false, "IS_CACHING_SUCCESSFUL");
        public final static Property IsSynced = new Property(4, boolean.class, "isSynced", false, "IS_SYNCED");
        public final static Property LimesSurveyProperties = new Property(5, String.class, "limesSurveyProperties", false, "LIMES_SURVEY_PROPERTIES");
        public final static Property RpcUrl = new Property(6, String.class, "rpcUrl", false, "RPC_URL");
        public final static Property AdminUsername = new Property(7, String.class, "adminUsername", false, "ADMIN_USERNAME");
        public final static Property AdminPassword = new Property(8, String.class, "adminPassword", false, "ADMIN_PASSWORD");
        public final static Property SurveySid = new Property(9, String.class, "surveySid", false, "SURVEY_SID");
        public final static Property AltSchema = new Property(10, String.class, "altSchema", false, "ALT_SCHEMA");
        public final static Property UploadUrl = new Property(11, String.class, "uploadUrl", false, "UPLOAD_URL");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property IsFileSurvey = new Property(13, boolean.class, "isFileSurvey", false, "IS_FILE_SURVEY");
        public final static Property SyncedCount = new Property(14, int.class, "syncedCount", false, "SYNCED_COUNT");
        public final static Property IsAutoSync = new Property(15, boolean.class, "isAutoSync", false, "IS_AUTO_SYNC");
        public final static Property IsActive = new Property(16, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsGroupByGroup = new Property(17, boolean.class, "isGroupByGroup", false, "IS_GROUP_BY_GROUP");
        public final static Property DeleteSyncedResponse = new Property(18, boolean.class, "deleteSyncedResponse", false, "DELETE_SYNCED_RESPONSE");
        public final static Property AutoRestartSurvey = new Property(19, boolean.class, "autoRestartSurvey", false, "AUTO_RESTART_SURVEY");
        public final static Property CanBack = new Property(20, boolean.class, "canBack", false, "CAN_BACK");
        public final static Property IsAutoFillAnswer = new Property(21, boolean.class, "isAutoFillAnswer", false, "IS_AUTO_FILL_ANSWER");
        public final static Property Type = new Property(22, String.class, "type", false, "TYPE");
    }


    /**
     * Builds the DAO from table metadata alone, without a session.
     */
    public SurveyEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also ties the DAO to the DaoSession that created it.
     */
    public SurveyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order 0 to 22. Every boolean and int column is NOT NULL
        // because the entity holds them as primitives, which always have a value, while String
        // columns may be NULL. AUTOINCREMENT on _id means SQLite assigns ids that are not reused
        // after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SURVEY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"IS_CACHING_SUCCESSFUL\" INTEGER NOT NULL ," + // 3: isCachingSuccessful
                "\"IS_SYNCED\" INTEGER NOT NULL ," + // 4: isSynced
                "\"LIMES_SURVEY_PROPERTIES\" TEXT," + // 5: limesSurveyProperties
                "\"RPC_URL\" TEXT," + // 6: rpcUrl
                "\"ADMIN_USERNAME\" TEXT," + // 7: adminUsername
                "\"ADMIN_PASSWORD\" TEXT," + // 8: adminPassword
                "\"SURVEY_SID\" TEXT," + // 9: surveySid
                "\"ALT_SCHEMA\" TEXT," + // 10: altSchema
                "\"UPLOAD_URL\" TEXT," + // 11: uploadUrl
                "\"USER_ID\" TEXT," + // 12: userId
                "\"IS_FILE_SURVEY\" INTEGER NOT NULL ," + // 13: isFileSurvey
                "\"SYNCED_COUNT\" INTEGER NOT NULL ," + // 14: syncedCount
                "\"IS_AUTO_SYNC\" INTEGER NOT NULL ," + // 15: isAutoSync
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 16: isActive
                "\"IS_GROUP_BY_GROUP\" INTEGER NOT NULL ," + // 17: isGroupByGroup
                "\"DELETE_SYNCED_RESPONSE\" INTEGER NOT NULL ," + // 18: deleteSyncedResponse
                "\"AUTO_RESTART_SURVEY\" INTEGER NOT NULL ," + // 19: autoRestartSurvey
                "\"CAN_BACK\" INTEGER NOT NULL ," + // 20: canBack
                "\"IS_AUTO_FILL_ANSWER\" INTEGER NOT NULL ," + // 21: isAutoFillAnswer
                "\"TYPE\" TEXT);"); // 22: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL raises an error instead of
        // silently doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SURVEY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SurveyEntity entity) {
        // The statement may be reused for many entities, so old bindings are cleared first;
        // otherwise a null field, which is skipped below, would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so NULL goes into _id and SQLite picks a new row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Each boolean is stored as 1 for true and 0 for false, matching the != 0 test in
        // readEntity.
        stmt.bindLong(4, entity.getIsCachingSuccessful() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSynced() ? 1L: 0L);
 
        String limesSurveyProperties = entity.getLimesSurveyProperties();
        if (limesSurveyProperties != null) {
            stmt.bindString(6, limesSurveyProperties);
        }
 
        String rpcUrl = entity.getRpcUrl();
        if (rpcUrl != null) {
            stmt.bindString(7, rpcUrl);
        }
 
        String adminUsername = entity.getAdminUsername();
        if (adminUsername != null) {
            stmt.bindString(8, adminUsername);
        }
 
        String adminPassword = entity.getAdminPassword();
        if (adminPassword != null) {
            stmt.bindString(9, adminPassword);
        }
 
        String surveySid = entity.getSurveySid();
        if (surveySid != null) {
            stmt.bindString(10, surveySid);
        }
 
        String altSchema = entity.getAltSchema();
        if (altSchema != null) {
            stmt.bindString(11, altSchema);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(12, uploadUrl);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        stmt.bindLong(14, entity.getIsFileSurvey() ? 1L: 0L);
        // The int syncedCount widens to long without loss, and it is bound even when it is 0.
        stmt.bindLong(15, entity.getSyncedCount());
        stmt.bindLong(16, entity.getIsAutoSync() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsGroupByGroup() ? 1L: 0L);
        stmt.bindLong(19, entity.getDeleteSyncedResponse() ? 1L: 0L);
        stmt.bindLong(20, entity.getAutoRestartSurvey() ? 1L: 0L);
        stmt.bindLong(21, entity.getCanBack() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsAutoFillAnswer() ? 1L: 0L);
 
        // Type is the last parameter, 23, which matches ordinal 22.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(23, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the start of the row slice, returning null when _id is NULL
        // so callers can tell a keyless row from a real id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SurveyEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the ordinal order; swapping two same-typed arguments,
        // such as two Strings, would compile but silently put values in the wrong fields.
        SurveyEntity entity = new SurveyEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getShort(offset + 3) != 0, // isCachingSuccessful
            cursor.getShort(offset + 4) != 0, // isSynced
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // limesSurveyProperties
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // rpcUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // adminUsername
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adminPassword
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // surveySid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // altSchema
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uploadUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.getShort(offset + 13) != 0, // isFileSurvey
            cursor.getInt(offset + 14), // syncedCount
            cursor.getShort(offset + 15) != 0, // isAutoSync
            cursor.getShort(offset + 16) != 0, // isActive
            cursor.getShort(offset + 17) != 0, // isGroupByGroup
            cursor.getShort(offset + 18) != 0, // deleteSyncedResponse
            cursor.getShort(offset + 19) != 0, // autoRestartSurvey
            cursor.getShort(offset + 20) != 0, // canBack
            cursor.getShort(offset + 21) != 0, // isAutoFillAnswer
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // type
        );
         return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SurveyEntity entity, int offset) {
        // Overwrites every field of an existing instance from the cursor instead of allocating a
        // new one, which lets a cached object be refreshed in place. Null text columns set the
        // field to null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsCachingSuccessful(cursor.getShort(offset + 3) != 0);
        entity.setIsSynced(cursor.getShort(offset + 4) != 0);
        entity.setLimesSurveyProperties(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRpcUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdminUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdminPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSurveySid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAltSchema(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUploadUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsFileSurvey(cursor.getShort(offset + 13) != 0);
        entity.setSyncedCount(cursor.getInt(offset + 14));
        entity.setIsAutoSync(cursor.getShort(offset + 15) != 0);
        entity.setIsActive(cursor.getShort(offset + 16) != 0);
        entity.setIsGroupByGroup(cursor.getShort(offset + 17) != 0);
        entity.setDeleteSyncedResponse(cursor.getShort(offset + 18) != 0);
        entity.setAutoRestartSurvey(cursor.getShort(offset + 19) != 0);
        entity.setCanBack(cursor.getShort(offset + 20) != 0);
        entity.setIsAutoFillAnswer(cursor.getShort(offset + 21) != 0);
        entity.setType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SurveyEntity entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so an entity inserted with a
        // null id afterwards has the key SQLite chose, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SurveyEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SurveyEntity entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity. It reports false for entities that have not been inserted yet or whose id was
        // never set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that this entity type can be updated, so update calls
        // on it are permitted.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SurveyEntity entity) {
        // Same binding logic as the DatabaseStatement overload, but for a plain Android
        // SQLiteStatement; the two overloads must keep identical positions or the two statement
        // paths would write different columns.
        stmt.clearBindings();
 
        // As in the other overload, a null id stays unbound, so the insert lets SQLite assign the
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getIsCachingSuccessful() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSynced() ? 1L: 0L);
 
        String limesSurveyProperties = entity.getLimesSurveyProperties();
        if (limesSurveyProperties != null) {
            stmt.bindString(6, limesSurveyProperties);
        }
 
        String rpcUrl = entity.getRpcUrl();
        if (rpcUrl != null) {
            stmt.bindString(7, rpcUrl);
        }
 
        String adminUsername = entity.getAdminUsername();
        if (adminUsername != null) {
            stmt.bindString(8, adminUsername);
        }
 
        String adminPassword = entity.getAdminPassword();
        if (adminPassword != null) {
            stmt.bindString(9, adminPassword);
        }
 
        String surveySid = entity.getSurveySid();
        if (surveySid != null) {
            stmt.bindString(10, surveySid);
        }
 
        String altSchema = entity.getAltSchema();
        if (altSchema != null) {
            stmt.bindString(11, altSchema);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(12, uploadUrl);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        stmt.bindLong(14, entity.getIsFileSurvey() ? 1L: 0L);
        // Positions 14 to 22 are always bound because they come from primitives; only the String
        // fields can be left NULL.
        stmt.bindLong(15, entity.getSyncedCount());
        stmt.bindLong(16, entity.getIsAutoSync() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsGroupByGroup() ? 1L: 0L);
        stmt.bindLong(19, entity.getDeleteSyncedResponse() ? 1L: 0L);
        stmt.bindLong(20, entity.getAutoRestartSurvey() ? 1L: 0L);
        stmt.bindLong(21, entity.getCanBack() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsAutoFillAnswer() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(23, type);
        }
    }

}
