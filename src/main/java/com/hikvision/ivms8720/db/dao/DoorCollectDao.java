/*
 * Maps DoorCollect entities to rows of the DOOR_COLLECT SQLite table through greenDAO's
 * AbstractDao, which calls these hooks. bindValues fills an insert or update statement. readKey
 * and the two readEntity methods turn a cursor row back into a key or an entity, and
 * updateKeyAfterInsert writes the new row id into the entity. All of them share one column order:
 * each Properties ordinal is a cursor offset and, plus one, a statement index. Adding a column
 * therefore means changing createTable, Properties and every bind and read together.
 */
package com.hikvision.ivms8720.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DOOR_COLLECT".
*/
public class DoorCollectDao extends AbstractDao<DoorCollect, Long> {

    public static final String TABLENAME = "DOOR_COLLECT";

    /**
     * Properties of entity DoorCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag is the Long key that readKey and getKey return; it
         * lives in column _id, apart from the text column ID at ordinal 1, whose property name
         * differs only in case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ID = new Property(1, String.class, "ID", false, "ID");
        public final static Property SysCode = new Property(2, String.class, "SysCode", false, "SYS_CODE");
        public final static Property Name = new Property(3, String.class, "Name", false, "NAME");
        public final static Property IsOnline = new Property(4, String.class, "IsOnline", false, "IS_ONLINE");
        public final static Property Position = new Property(5, String.class, "Position", false, "POSITION");
        public final static Property State = new Property(6, String.class, "State", false, "STATE");
        public final static Property UserName = new Property(7, String.class, "UserName", false, "USER_NAME");
        public final static Property ServerAddr = new Property(8, String.class, "ServerAddr", false, "SERVER_ADDR");
        public final static Property UserCapability = new Property(9, String.class, "UserCapability", false, "USER_CAPABILITY");
    };


    public DoorCollectDao(DaoConfig config) {
        super(config);
    }
    
    public DoorCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'DOOR_COLLECT'
        // (...) and leaves an existing table untouched; with false, a second call fails because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOOR_COLLECT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ID' TEXT NOT NULL ," + // 1: ID
                "'SYS_CODE' TEXT NOT NULL ," + // 2: SysCode
                "'NAME' TEXT," + // 3: Name
                "'IS_ONLINE' TEXT," + // 4: IsOnline
                "'POSITION' TEXT," + // 5: Position
                "'STATE' TEXT," + // 6: State
                "'USER_NAME' TEXT," + // 7: UserName
                "'SERVER_ADDR' TEXT," + // 8: ServerAddr
                "'USER_CAPABILITY' TEXT);"); // 9: UserCapability
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table fails; true makes the call do nothing in
        // that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOOR_COLLECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DoorCollect entity) {
        // The statement is reused across entities and an unbound index is NULL, which is how a
        // null field reaches the table; without clearing, a null field would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        // Statement indexes are one-based, so column ordinal n binds at n + 1; a null id leaves
        // _id NULL so SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ID and SysCode skip the null check because their columns are NOT NULL; Android's
        // bindString rejects null with IllegalArgumentException, so both must be set before an
        // insert or update.
        stmt.bindString(2, entity.getID());
        stmt.bindString(3, entity.getSysCode());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(4, Name);
        }
 
        String IsOnline = entity.getIsOnline();
        if (IsOnline != null) {
            stmt.bindString(5, IsOnline);
        }
 
        String Position = entity.getPosition();
        if (Position != null) {
            stmt.bindString(6, Position);
        }
 
        String State = entity.getState();
        if (State != null) {
            stmt.bindString(7, State);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(8, UserName);
        }
 
        String ServerAddr = entity.getServerAddr();
        if (ServerAddr != null) {
            stmt.bindString(9, ServerAddr);
        }
 
        String UserCapability = entity.getUserCapability();
        if (UserCapability != null) {
            stmt.bindString(10, UserCapability);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, 0 for a plain query; the key
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoorCollect readEntity(Cursor cursor, int offset) {
        // Only ID and SysCode are read without isNull, matching their NOT NULL columns; for the
        // rest, SQL NULL becomes a Java null instead of relying on what getLong or getString do
        // with NULL.
        DoorCollect entity = new DoorCollect( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // ID
            cursor.getString(offset + 2), // SysCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // IsOnline
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // State
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // UserName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ServerAddr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // UserCapability
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoorCollect entity, int offset) {
        // Fills an existing object with the same mapping as the constructor form above, so the two
        // must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setID(cursor.getString(offset + 1));
        entity.setSysCode(cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsOnline(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServerAddr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserCapability(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoorCollect entity, long rowId) {
        // rowId is the value SQLite gave _id; writing it back lets later updates and deletes by
        // key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DoorCollect entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // True because DoorCollect has setters, which updateKeyAfterInsert and the in-place
        // readEntity depend on.
        return true;
    }
    
}
