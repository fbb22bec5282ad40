/*
 * Gives the rest of the app one shared entry point to the local greenDAO database for camera, door
 * and gesture records. getInstance builds the object once, takes the application's DaoSession and
 * caches its three DAOs in fields. Every other method passes straight through to one of those
 * DAOs. Saves use insertOrReplace, so an entity with a set id overwrites its row and one with a
 * null id gets a new row. The list saves wrap all their rows in one session transaction, and the
 * query methods pass raw SQL straight to the DAO.
 */
package com.hikvision.ivms8720.db;

import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.db.dao.CameraCollect;
import com.hikvision.ivms8720.db.dao.CameraCollectDao;
import com.hikvision.ivms8720.db.dao.DaoSession;
import com.hikvision.ivms8720.db.dao.DoorCollect;
import com.hikvision.ivms8720.db.dao.DoorCollectDao;
import com.hikvision.ivms8720.db.dao.GestureData;
import com.hikvision.ivms8720.db.dao.GestureDataDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DbService {
	
	private DaoSession mDaoSession;
	/**
	 * Set once inside getInstance and never cleared, so the cached DAOs stay tied to the first
	 * session obtained.
	 */
	private static DbService instance;
	
	private CameraCollectDao cameraCollectDao;
	private DoorCollectDao doorCollectDao;
	private GestureDataDao gestureDataDao;
	
	private DbService() {
		
	}
	
	/**
	 * Synchronized on the class so two threads cannot both see null and build two objects; the DAO
	 * fields are filled under the same lock before the instance is returned.
	 */
	public synchronized static DbService getInstance() {
		if (instance == null) {
			instance = new DbService();
			instance.mDaoSession = MyApplication.getDaoSession();
			instance.cameraCollectDao = instance.mDaoSession.getCameraCollectDao();
			instance.doorCollectDao = instance.mDaoSession.getDoorCollectDao();
			instance.gestureDataDao = instance.mDaoSession.getGestureDataDao();
		}
		return instance;
	}

	public CameraCollect loadCameraCollect(long key) {
		return cameraCollectDao.load(key);
	}

	public List<CameraCollect> loadAllCameraCollect() {
		return cameraCollectDao.loadAll();
	}

	public DoorCollect loadDoorCollect(long key) {
		return doorCollectDao.load(key);
	}

	public List<DoorCollect> loadAllDoorCollect() {
		return doorCollectDao.loadAll();
	}
	
	/**
	 * The where text is appended after the DAO's select-all statement, so it should begin with
	 * WHERE (for example "WHERE ID = ?"), and each ? is filled from selectionArg in order.
	 */
	public List<CameraCollect> queryCameraCollect(String where, String... selectionArg) throws Exception {
		return cameraCollectDao.queryRaw(where, selectionArg);
	}
	
	public List<DoorCollect> queryDoorCollect(String where, String... selectionArg) throws Exception {
		return doorCollectDao.queryRaw(where, selectionArg);
	}
	
	public List<GestureData> queryGestureData(String where, String... selectionArg) throws Exception {
		return gestureDataDao.queryRaw(where, selectionArg);
	}


	/**
	 * Returns the row id; on insert the DAO also writes that id back into the entity, so saving
	 * the same object again replaces its row instead of adding a second one.
	 */
	public long saveCameraCollect(CameraCollect cameraCollect) {
		return cameraCollectDao.insertOrReplace(cameraCollect);
	}
	
	public long saveDoorCollect(DoorCollect doorCollect) {
		return doorCollectDao.insertOrReplace(doorCollect);
	}
	
	public long saveGestureData(GestureData gestureData) {
		return gestureDataDao.insertOrReplace(gestureData);
	}

	// 在这个批处理里处理collect;
	public void saveCameraCollectLists(final List<CameraCollect> cameraCollectList) {
		// Null or empty input returns before any transaction is opened.
		if (cameraCollectList == null || cameraCollectList.isEmpty()) {
			return;
		}
		// All rows go in one transaction: if any insert throws, none of the list is committed and
		// the exception reaches the caller, and the commit cost is paid once rather than per row.
		cameraCollectDao.getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < cameraCollectList.size(); i++) {
					CameraCollect cameraCollect = cameraCollectList.get(i);
					cameraCollectDao.insertOrReplace(cameraCollect);
				}
			}
		});
	}
	
	// 在这个批处理里处理collect;
	public void saveDoorCollectLists(final List<DoorCollect> doorCollectList) {
		if (doorCollectList == null || doorCollectList.isEmpty()) {
			return;
		}
		// Same single-transaction batch as the camera list, run on the door DAO.
		doorCollectDao.getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < doorCollectList.size(); i++) {
					DoorCollect doorCollect = doorCollectList.get(i);
					doorCollectDao.insertOrReplace(doorCollect);
				}
			}
		});
	}

	/**
	 * Empties the whole table, not just rows this caller saved.
	 */
	public void deleteAllCameraCollect() {
		cameraCollectDao.deleteAll();
	}
	
	public void deleteAllDoorCollect() {
		doorCollectDao.deleteAll();
	}

	/**
	 * Deletes by the _id primary key; a key with no matching row deletes nothing.
	 */
	public void deleteCameraCollect(long key) {
		cameraCollectDao.deleteByKey(key);
	}

	public void deleteCameraCollect(CameraCollect cameraCollect) {
		cameraCollectDao.delete(cameraCollect);
	}

	public void deleteDoorCollect(long key) {
		doorCollectDao.deleteByKey(key);
	}

	public void deleteDoorCollect(DoorCollect doorCollect) {
		doorCollectDao.delete(doorCollect);
	}
	
	public void deleteGestureData(long key) {
		gestureDataDao.deleteByKey(key);
	}

	public void deleteGestureData(GestureData gestureData) {
		gestureDataDao.delete(gestureData);
	}
	
	/**
	 * Builds a fresh QueryBuilder over the camera table from the session's DAO, which is the same
	 * object held in cameraCollectDao.
	 */
	public QueryBuilder<CameraCollect> getIBeaconCollectQueryBuilder() {
		return mDaoSession.getCameraCollectDao().queryBuilder();
	}

	/**
	 * Expose the cached DAOs for operations this class does not wrap.
	 */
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
