/*
 * Caches news items in the info_cache table, storing each item's own category field rather than a
 * category passed as a parameter. Each write is an upsert: insertOrThrow first and, on any
 * exception, an update of the row with the same id. cache stores a list over one shared handle.
 * The two query methods read either one category or the whole table. All three return Singles that
 * run on Schedulers.io() once subscribed, and handles from DatabaseManager.openDatabase are
 * released with closeDatabase in finally blocks.
 */
package com.velrito.agriculture.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrito.agriculture.model.Info;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * 功能：资讯列表缓存表操作
 */
public class InfoCacheDao {

    /**
     * 资讯缓存表名
     */
    private static final String TABLE_NAME = "info_cache";

    /**
     * 资讯ID---整型
     */
    private static final String COLUMN_ID = "id";

    /**
     * 资讯标题---字符型
     */
    private static final String COLUMN_TITLE = "title";

    /**
     * 资讯图片地址---字符型
     */
    private static final String COLUMN_IMG = "img";

    /**
     * 资讯类型 ---整型
     */
    private static final String COLUMN_TYPE = "type";

    /**
     * 资讯小标题---字符型
     */
    private static final String COLUMN_SUB_TITLE = "sub_title";

    /**
     * 资讯所属分类---整型
     */
    private static final String COLUMN_CATEGORY = "category";

    /**
     * 视频资讯的视频地址---字符型
     */
    private static final String COLUMN_VIDEO_URL = "video_url";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static InfoCacheDao mInstance;

    private InfoCacheDao() {

    }

    public static InfoCacheDao getInstance() {
        if (mInstance == null) {
            mInstance = new InfoCacheDao();
        }
        return mInstance;
    }

    /**
     * Opens and closes its own handle. It returns true if the insert gave a row id or the fallback
     * update changed a row, so a failed insert whose update matches no row returns false. For
     * example, an Info with id 3 that is already cached makes insertOrThrow throw; the update
     * rewrites all seven columns of row 3, updateCount is 1, and the result is true.
     */
    public synchronized boolean insert(Info info) {
        boolean result = false;
        long id = -1;
        int updateCount = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, info.id);
        cv.put(COLUMN_TITLE, info.title);
        cv.put(COLUMN_IMG, info.imgUrl);
        cv.put(COLUMN_TYPE, info.type);
        cv.put(COLUMN_SUB_TITLE, info.subTitle);
        cv.put(COLUMN_CATEGORY, info.category);
        cv.put(COLUMN_VIDEO_URL, info.videoUrl);
        try {
            id = db.insertOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            updateCount = db.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String
                    .valueOf(info.id)});
        } finally {
            // Runs even if the fallback update throws; the exception then leaves the method
            // without a result.
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        if (id != -1 || updateCount > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Uses a handle the caller owns, with no open or close here, so cache can reuse one handle for
     * a whole list.
     */
    public synchronized boolean insert(Info info, SQLiteDatabase db) {
        boolean result = false;
        long id = -1;
        int updateCount = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, info.id);
        cv.put(COLUMN_TITLE, info.title);
        cv.put(COLUMN_IMG, info.imgUrl);
        cv.put(COLUMN_TYPE, info.type);
        cv.put(COLUMN_SUB_TITLE, info.subTitle);
        cv.put(COLUMN_CATEGORY, info.category);
        cv.put(COLUMN_VIDEO_URL, info.videoUrl);
        try {
            id = db.insertOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            updateCount = db.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String
                    .valueOf(info.id)});
        }
        if (id != -1 || updateCount > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Deferred until subscription. It emits true when every item was passed to insert without an
     * exception, whatever each insert returned. It emits false if an exception stopped the loop,
     * and items written before that point stay in the table. An empty list emits true.
     */
    public Single<Boolean> cache(final List<Info> infoList) {
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                boolean res = false;
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                try {
                    for (Info info : infoList) {
                        insert(info, db);
                    }
                    res = true;
                } catch (Exception e) {
                    // 写入失败，结果保持 false
                } finally {
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    // Emitted in finally so subscribers receive a value whether the loop finished
                    // or failed.
                    singleSubscriber.onSuccess(res);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Filters on the category column. On an exception the list built so far is emitted rather than
     * an error, so an empty result can mean either no matching rows or a failed read.
     */
    public Single<List<Info>> query(final int category) {
        return Single.create(new Single.OnSubscribe<List<Info>>() {
            @Override
            public void call(SingleSubscriber<? super List<Info>> singleSubscriber) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                List<Info> infoList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = db.query(TABLE_NAME, null, COLUMN_CATEGORY + " = ?", new String[]{String
                            .valueOf(category)}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        infoList.add(parseData(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase();
                    }
                }
                singleSubscriber.onSuccess(infoList);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same read as the filtered query but with no selection, so it returns every cached item
     * across all categories.
     */
    public Single<List<Info>> query() {
        return Single.create(new Single.OnSubscribe<List<Info>>() {
            @Override
            public void call(SingleSubscriber<? super List<Info>> singleSubscriber) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                List<Info> infoList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = db.query(TABLE_NAME, null, null, null, null, null,
                            null);
                    while (cursor != null && cursor.moveToNext()) {
                        infoList.add(parseData(cursor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase();
                    }
                }
                singleSubscriber.onSuccess(infoList);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads all seven columns by name, which relies on the queries passing a null projection so
     * that every column is selected.
     */
    private Info parseData(Cursor cursor) {
        Info info = new Info();
        info.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        info.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
        info.imgUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMG));
        info.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        info.subTitle = cursor.getString(cursor.getColumnIndex(COLUMN_SUB_TITLE));
        info.category = cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY));
        info.videoUrl = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_URL));
        return info;
    }


}
