/*
 * Maps GestureData entities to the GESTURE_DATA table through greenDAO's AbstractDao. That class
 * calls bindValues for writes, readKey and readEntity for reads, and updateKeyAfterInsert after an
 * insert. Every column except the key is nullable TEXT, so any field may be null in both
 * directions. The ordinal of each Properties entry is its cursor offset and, plus one, its
 * statement index.
 */
package com.hikvision.ivms8720.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GESTURE_DATA".
*/
public class GestureDataDao extends AbstractDao<GestureData, Long> {

    public static final String TABLENAME = "GESTURE_DATA";

    /**
     * Properties of entity GestureData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set is the Long key that readKey and getKey return;
         * its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Password = new Property(1, String.class, "Password", false, "PASSWORD");
        public final static Property UserName = new Property(2, String.class, "UserName", false, "USER_NAME");
        public final static Property ServerAddr = new Property(3, String.class, "ServerAddr", false, "SERVER_ADDR");
    };


    public GestureDataDao(DaoConfig config) {
        super(config);
    }
    
    public GestureDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so a row holding only an id is accepted.
        db.execSQL("CREATE TABLE " + constraint + "'GESTURE_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PASSWORD' TEXT," + // 1: Password
                "'USER_NAME' TEXT," + // 2: UserName
                "'SERVER_ADDR' TEXT);"); // 3: ServerAddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GESTURE_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GestureData entity) {
        // The statement is reused across entities; clearing first makes each field left unbound
        // below NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // Index 1 holds ordinal 0 because statement indexes are one-based; a null id leaves _id to
        // AUTOINCREMENT.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(2, Password);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(3, UserName);
        }
 
        String ServerAddr = entity.getServerAddr();
        if (ServerAddr != null) {
            stmt.bindString(4, ServerAddr);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GestureData readEntity(Cursor cursor, int offset) {
        // Every column checks isNull so SQL NULL becomes a Java null; offset shifts all four reads
        // when the entity's columns do not start at cursor index 0.
        GestureData entity = new GestureData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Password
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // UserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ServerAddr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GestureData entity, int offset) {
        // Same mapping as the constructor form above, applied to an existing object; the two must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerAddr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GestureData entity, long rowId) {
        // Stores the row id SQLite gave _id, so later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GestureData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True because GestureData has setters, which updateKeyAfterInsert and the in-place
        // readEntity need.
        return true;
    }
    
}
