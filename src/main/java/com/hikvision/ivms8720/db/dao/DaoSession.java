/*
 * Builds one working session over the master's database. It gives each of the three DAOs its own
 * copy of the master's config with an identity scope of the requested type. It then registers each
 * DAO under its entity class so generic session calls can find it. clear empties all three entity
 * caches.
 */
package com.hikvision.ivms8720.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cameraCollectDaoConfig;
    private final DaoConfig doorCollectDaoConfig;
    private final DaoConfig gestureDataDaoConfig;

    private final CameraCollectDao cameraCollectDao;
    private final DoorCollectDao doorCollectDao;
    private final GestureDataDao gestureDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up on the next line belongs to this session only, not
        // to the config map shared by every session the master opens.
        cameraCollectDaoConfig = daoConfigMap.get(CameraCollectDao.class).clone();
        cameraCollectDaoConfig.initIdentityScope(type);

        doorCollectDaoConfig = daoConfigMap.get(DoorCollectDao.class).clone();
        doorCollectDaoConfig.initIdentityScope(type);

        gestureDataDaoConfig = daoConfigMap.get(GestureDataDao.class).clone();
        gestureDataDaoConfig.initIdentityScope(type);

        cameraCollectDao = new CameraCollectDao(cameraCollectDaoConfig, this);
        doorCollectDao = new DoorCollectDao(doorCollectDaoConfig, this);
        gestureDataDao = new GestureDataDao(gestureDataDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods route an object to
        // the DAO for its type.
        registerDao(CameraCollect.class, cameraCollectDao);
        registerDao(DoorCollect.class, doorCollectDao);
        registerDao(GestureData.class, gestureDataDao);
    }
    
    /**
     * After clearing, the next load of any key reads the row from the database again instead of
     * returning a cached object.
     */
    public void clear() {
        cameraCollectDaoConfig.getIdentityScope().clear();
        doorCollectDaoConfig.getIdentityScope().clear();
        gestureDataDaoConfig.getIdentityScope().clear();
    }

    public CameraCollectDao getCameraCollectDao() {
        return cameraCollectDao;
    }

    public DoorCollectDao getDoorCollectDao() {
        return doorCollectDao;
    }

    public GestureDataDao getGestureDataDao() {
        return gestureDataDao;
    }

}
