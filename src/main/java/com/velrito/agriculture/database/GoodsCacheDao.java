/*
 * Caches goods in the goods_cache table and reads them back by a category value the caller
 * supplies. Writes are upserts: an insert is tried first and, if it throws (for example on a
 * duplicate id), the row with the same id is updated instead. cache writes a whole list over one
 * database handle, and query loads every row of one category into Goods objects. Both return
 * Singles that run on an RxJava io thread once subscribed. Each method that calls
 * DatabaseManager.openDatabase calls closeDatabase in a finally block.
 */
package com.velrito.agriculture.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrito.agriculture.model.Goods;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * 功能：商品缓存表操作类
 */
public class GoodsCacheDao {

    /**
     * 商品缓存表名
     */
    private static final String TABLE_NAME = "goods_cache";

    /**
     * 商品ID---整型
     */
    private static final String COLUMN_ID = "id";

    /**
     * 商品名称---字符型
     */
    private static final String COLUMN_NAME = "name";

    /**
     * 商品价格---浮点型
     */
    private static final String COLUMN_PRICE = "price";

    /**
     * 商品销量---整型
     */
    private static final String COLUMN_SALE_NUM = "sale_num";

    /**
     * 商品网址---字符型
     */
    private static final String COLUMN_URL = "url";

    /**
     * 商品图片url---字符型
     */
    private static final String COLUMN_IMAGE = "image";

    /**
     * 商品所属种类，---整型
     */
    private static final String COLUMN_CATEGORY_ID = "category_id";

    /**
     * Created lazily by getInstance; the DAO holds no other state.
     */
    private static GoodsCacheDao mInstance;

    private GoodsCacheDao() {
    }

    public static GoodsCacheDao getInstance() {
        if (mInstance == null) {
            mInstance = new GoodsCacheDao();
        }
        return mInstance;
    }

    /**
     * Upserts one goods row, storing type in category_id, and uses its own database handle. It
     * returns true when the insert produced a row id or the fallback update changed at least one
     * row. For example, inserting id 7 twice makes the second insertOrThrow throw on the primary
     * key; update then rewrites row 7, updateCount is 1, and the result is true.
     */
    public synchronized boolean insert(Goods goods, int type) {
        boolean res = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        long id = -1;
        int updateCount = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, goods.id);
        cv.put(COLUMN_NAME, goods.name);
        cv.put(COLUMN_PRICE, goods.price);
        cv.put(COLUMN_SALE_NUM, goods.saleNum);
        cv.put(COLUMN_URL, goods.url);
        cv.put(COLUMN_IMAGE, goods.image);
        cv.put(COLUMN_CATEGORY_ID, type);

        try {
            id = db.insertOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            updateCount = db.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String.valueOf
                    (goods.id)});
        } finally {
            // Runs even if the fallback update throws; in that case the exception leaves the
            // method and no result is returned.
            if (db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        if (id != -1 || updateCount > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Same upsert as the two-argument form, but on a handle the caller opened and must close.
     * cache uses it so a whole list shares one open database.
     */
    public synchronized boolean insert(Goods goods, int type, SQLiteDatabase
            database) {
        boolean res = false;
        long id = -1;
        int updateCount = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, goods.id);
        cv.put(COLUMN_NAME, goods.name);
        cv.put(COLUMN_PRICE, goods.price);
        cv.put(COLUMN_SALE_NUM, goods.saleNum);
        cv.put(COLUMN_URL, goods.url);
        cv.put(COLUMN_IMAGE, goods.image);
        cv.put(COLUMN_CATEGORY_ID, type);

        try {
            id = database.insertOrThrow(TABLE_NAME, null, cv);
        } catch (Exception e) {
            updateCount = database.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String
                    .valueOf(goods.id)});
        }
        if (id != -1 || updateCount > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Nothing is written until subscription, and the work then runs on Schedulers.io(). It emits
     * true once every item has gone through insert, even if some insert returned false. Any thrown
     * exception stops the loop and yields false, while rows written before it remain. An empty
     * list emits true.
     */
    public Single<Boolean> cache(final List<Goods> goodsList, final int type) {
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                boolean res = false;
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                try {
                    for (Goods goods : goodsList) {
                        insert(goods, type, db);
                    }
                    res = true;
                } catch (Exception e) {
                    // 写入失败，结果保持 false
                } finally {
                    if (db != null) {
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    // Called in finally so the subscriber gets a value on both success and
                    // failure.
                    singleSubscriber.onSuccess(res);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits every row whose category_id equals type. On a query error the stack trace is printed
     * and the rows read so far are emitted instead of an error, so an empty list can mean either
     * no rows or a failed read.
     */
    public Single<List<Goods>> query(final int type) {
        return Single.create(new Single.OnSubscribe<List<Goods>>() {
            @Override
            public void call(SingleSubscriber<? super List<Goods>> singleSubscriber) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                List<Goods> goodsList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = db.query(TABLE_NAME, null, COLUMN_CATEGORY_ID + " = ?", new
                            String[]{String.valueOf(type)}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        goodsList.add(parseData(cursor));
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
                singleSubscriber.onSuccess(goodsList);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 从结果集中封装对象
     *
     * @param cursor 结果集
     * @return 商品数据
     */
    private Goods parseData(Cursor cursor) {
        // category_id is not read back, so the returned Goods carry only the fields that came from
        // the Goods object itself.
        Goods goods = new Goods();
        goods.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        goods.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        goods.price = cursor.getFloat(cursor.getColumnIndex(COLUMN_PRICE));
        goods.saleNum = cursor.getInt(cursor.getColumnIndex(COLUMN_SALE_NUM));
        goods.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
        goods.image = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE));
        return goods;
    }

}
