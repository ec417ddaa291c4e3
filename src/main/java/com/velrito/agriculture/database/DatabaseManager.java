/*
 * Hands out one shared writable SQLite connection built from a helper that is set once through
 * initialize; getInstance throws IllegalStateException until then. openDatabase and closeDatabase
 * keep a count of open users under the instance lock. The helper is asked for the database only
 * when the count rises to one, and the connection closes when the count falls back to zero.
 */
package com.velrito.agriculture.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 功能：数据库连接管理。每次 openDatabase 都要配一次 closeDatabase；嵌套的打开共用同一个连接，
 * 最后一次关闭时才真正关闭。
 */
public class DatabaseManager {

    private static DatabaseManager mInstance;

    private static DatabaseHelper mDatabaseHelper;

    private int mOpenCounter;

    private SQLiteDatabase mDatabase;

    public static synchronized void initialize(DatabaseHelper helper) {
        // A later initialize call changes nothing, so the first helper stays in use.
        if (mInstance == null) {
            mInstance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initialize(..) method first.");
        }
        return mInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
