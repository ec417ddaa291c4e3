/*
 * Opens the SQLite file Agriculture.db at schema version 1 through one process-wide
 * SQLiteOpenHelper. On first creation it builds two cache tables, goods_cache and info_cache, each
 * keyed by an integer id primary key. The application hands this helper to DatabaseManager,
 * through which the DAO classes open and close the database.
 */
package com.velrito.agriculture.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能：数据库操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 版本号
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库名
     */
    private static final String DATABASE = "Agriculture.db";

    /**
     * 实例化
     */
    private static DatabaseHelper mInstance;

    /**
     * 首次创建商品缓存表SQL语句
     */
    private static final String CREATE_TABLE_GOODS_CACHE =
            "CREATE TABLE IF NOT EXISTS goods_cache" +
                    "(" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "price REAL," +
                    "sale_num INTEGER," +
                    "url TEXT," +
                    "image TEXT," +
                    "category_id INTEGER" +
                    ")";

    /**
     * 创建资讯缓存列表
     */
    private static final String CREATE_TABLE_INFO_CACHE =
            "CREATE TABLE IF NOT EXISTS info_cache" +
                    "(" +
                    "id INTEGER PRIMARY KEY," +
                    "title TEXT," +
                    "img TEXT," +
                    "type INTEGER," +
                    "sub_title TEXT," +
                    "category INTEGER," +
                    "video_url TEXT" +
                    ")";

    /**
     * Private so that the instance from getInstance is the only one; the null cursor factory
     * selects the default.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call and reuses it afterwards, so context arguments on later
     * calls are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    /**
     * Runs only when the database file does not exist yet; IF NOT EXISTS keeps the statements
     * harmless if a table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建商品缓存表
        db.execSQL(CREATE_TABLE_GOODS_CACHE);
        // 创建资讯缓存表
        db.execSQL(CREATE_TABLE_INFO_CACHE);
    }

    /**
     * Empty, so raising DATABASE_VERSION without adding code here leaves existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
