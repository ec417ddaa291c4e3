/*
 * Checks GoodsCacheDao through its singleton. insert writes one row and cache writes a list, and
 * query reads back one category. Each Single is resolved with a blocking call on the test thread.
 * The test writes three goods under category 11, then rewrites ids 1 and 2 under category 12, and
 * expects updates in place rather than new rows.
 */
package com.velrito.agriculture.database;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.model.Goods;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The goods cache upserts by goods id: a second write of an id updates it, moving its category. */
public class GoodsCacheDaoTest extends AppTestCase {

    /**
     * Sale count and both links are fixed or derived from the id, so a rewrite that changes only
     * name and price shows whether the other columns are kept.
     */
    private static Goods goods(int id, String name, float price) {
        Goods goods = new Goods();
        goods.id = id;
        goods.name = name;
        goods.price = price;
        goods.saleNum = 3;
        goods.url = "http://shop/" + id;
        goods.image = "http://img/" + id;
        return goods;
    }

    private static List<Goods> query(int category) {
        return GoodsCacheDao.getInstance().query(category).toBlocking().value();
    }

    @Test
    public void upsertsByIdAndMovesCategory() {
        GoodsCacheDao dao = GoodsCacheDao.getInstance();
        assertTrue(dao.insert(goods(1, "梨", 2.5f), 11));
        assertTrue(dao.cache(Arrays.asList(goods(2, "桃", 4f), goods(3, "杏", 5f)), 11).toBlocking().value());
        assertEquals(3, query(11).size());

        // Same ids again: updated in place, 1 and 2 now under category 12.
        assertTrue(dao.insert(goods(1, "雪梨", 3.5f), 12));
        dao.cache(Arrays.asList(goods(2, "蟠桃", 6f)), 12).toBlocking().value();
        List<Goods> moved = query(12);
        assertEquals(2, moved.size());
        // Query order is not asserted, so the pear is picked out by id.
        Goods pear = moved.get(0).id == 1 ? moved.get(0) : moved.get(1);
        assertEquals("雪梨", pear.name);
        assertEquals(3.5f, pear.price, 0f);
        assertEquals(3, pear.saleNum);
        assertEquals("http://shop/1", pear.url);
        assertEquals("http://img/1", pear.image);
        assertEquals(1, query(11).size());
        assertEquals("杏", query(11).get(0).name);
        assertTrue(query(99).isEmpty());
    }
}
