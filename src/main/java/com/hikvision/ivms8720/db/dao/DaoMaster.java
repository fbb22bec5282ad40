/*
 * Sets up the whole schema, version 17, over one SQLiteDatabase. It creates or drops the three
 * collect tables and registers their DAO classes, and it opens DaoSessions that share the DAO
 * configs built here. OpenHelper creates every table on a fresh database. DevOpenHelper handles
 * any version change by dropping all three tables and recreating them empty, so every stored row
 * is lost.
 */
package com.hikvision.ivms8720.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 17): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to SQLiteOpenHelper; a database stored under a different version triggers onUpgrade
     * when it is opened.
     */
    public static final int SCHEMA_VERSION = 17;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CameraCollectDao.createTable(db, ifNotExists);
        DoorCollectDao.createTable(db, ifNotExists);
        GestureDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CameraCollectDao.dropTable(db, ifExists);
        DoorCollectDao.dropTable(db, ifExists);
        GestureDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it gives no onUpgrade, so each concrete helper must supply its own
     * upgrade path.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False because onCreate only runs on a database with no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IfExists is true so a table already missing does not stop the drop; onCreate then
            // rebuilds all three tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered DAO class gets a DaoConfig in daoConfigMap, which both newSession methods
     * hand to DaoSession.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CameraCollectDao.class);
        registerDaoClass(DoorCollectDao.class);
        registerDaoClass(GestureDataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities by key for the life of the returned
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
