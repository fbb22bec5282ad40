/*
 * Maps CameraCollect objects to and from the CAMERA_COLLECT SQLite table for greenDAO. Properties
 * gives each field its ordinal and column name. That ordinal sets both the 1-based bind index used
 * in bindValues (ordinal + 1) and the cursor offset used in readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity, so later saves and deletes by
 * entity hit the same row.
 */
package com.hikvision.ivms8720.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CAMERA_COLLECT".
*/
public class CameraCollectDao extends AbstractDao<CameraCollect, Long> {

    public static final String TABLENAME = "CAMERA_COLLECT";

    /**
     * Properties of entity CameraCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; ordinal
         * 0 is the _id key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ID = new Property(1, String.class, "ID", false, "ID");
        public final static Property SysCode = new Property(2, String.class, "SysCode", false, "SYS_CODE");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "Type", false, "TYPE");
        public final static Property IsOnline = new Property(5, String.class, "IsOnline", false, "IS_ONLINE");
        public final static Property UserCapability = new Property(6, String.class, "UserCapability", false, "USER_CAPABILITY");
        public final static Property UserName = new Property(7, String.class, "UserName", false, "USER_NAME");
        public final static Property ServerAddr = new Property(8, String.class, "ServerAddr", false, "SERVER_ADDR");
    };


    public CameraCollectDao(DaoConfig config) {
        super(config);
    }
    
    public CameraCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT _id lets SQLite pick the key when none is bound; ID and SYS_CODE reject
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CAMERA_COLLECT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ID' TEXT NOT NULL ," + // 1: ID
                "'SYS_CODE' TEXT NOT NULL ," + // 2: SysCode
                "'NAME' TEXT," + // 3: Name
                "'TYPE' TEXT," + // 4: Type
                "'IS_ONLINE' TEXT," + // 5: IsOnline
                "'USER_CAPABILITY' TEXT," + // 6: UserCapability
                "'USER_NAME' TEXT," + // 7: UserName
                "'SERVER_ADDR' TEXT);"); // 8: ServerAddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMERA_COLLECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CameraCollect entity) {
        // The statement is reused across inserts and null fields are skipped below, so without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns a new rowid; a set id makes insertOrReplace
        // replace the row with that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because the columns are NOT NULL; a null value throws
        // IllegalArgumentException here.
        stmt.bindString(2, entity.getID());
        stmt.bindString(3, entity.getSysCode());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(5, Type);
        }
 
        String IsOnline = entity.getIsOnline();
        if (IsOnline != null) {
            stmt.bindString(6, IsOnline);
        }
 
        String UserCapability = entity.getUserCapability();
        if (UserCapability != null) {
            stmt.bindString(7, UserCapability);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(8, UserName);
        }
 
        String ServerAddr = entity.getServerAddr();
        if (ServerAddr != null) {
            stmt.bindString(9, ServerAddr);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, so offset + 0 is _id; a
        // NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CameraCollect readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read without isNull checks because the table forbids NULL there; the
        // other text columns map NULL to null.
        CameraCollect entity = new CameraCollect( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // ID
            cursor.getString(offset + 2), // SysCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // IsOnline
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // UserCapability
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // UserName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // ServerAddr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CameraCollect entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column order as
        // the constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setID(cursor.getString(offset + 1));
        entity.setSysCode(cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsOnline(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserCapability(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServerAddr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CameraCollect entity, long rowId) {
        // Example: inserting an entity with a null id into an empty table gives rowId 1, so
        // entity.getId() becomes 1 and the caller gets 1 back.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CameraCollect entity) {
        // A null entity has no key and yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
