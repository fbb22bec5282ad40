/*
 * Content provider registered under the media store authority that keeps one images table in an
 * SQLite database created in onCreate. install sets it up for the running test; addImage then
 * inserts through the content resolver, so rows arrive through insert like any other client's.
 * query, insert, update and delete all act on that one table whatever the Uri, and getType answers
 * image/jpeg for every Uri.
 */
package com.hikvision.ivms8720.visit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stands in for the device's media store in the tests: its images table (the columns the album screens read), kept
 * in SQLite and queried as the system provider does, the caller's selection put in parentheses after WHERE.
 */
public class DeviceMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the media store for this test. */
    static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Indexes an image file, its folder as its bucket. */
    void addImage(File file, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        // Files in one folder share a bucket id, the hash of the lower-cased folder path, so three
        // files in DCIM/Camera form a single bucket.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modified);
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // The Uri is ignored and no grouping is applied; projection, selection, arguments and sort
        // order go straight to SQLite.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the Uri; a failed insert returns -1 from SQLite, and that
        // is appended instead.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
