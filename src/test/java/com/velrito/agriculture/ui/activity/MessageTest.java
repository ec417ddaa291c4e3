/*
 * Tests MessageActivity, which lists items from the info cache under Info.CATEGORY_RECOMMEND_HOT.
 * The first test lets MainActivity's start-up load fill that cache and opens the screen from the
 * Mine tab. It checks for three rows, each with a cached item's title and subtitle, and for a tap
 * that starts WebViewActivity with that item's detail URL. The second test seeds two items
 * directly and builds the activity on its own, showing that a shorter cache is listed in full.
 */
package com.velrito.agriculture.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.database.InfoCacheDao;
import com.velrito.agriculture.model.Info;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestCase {

    /**
     * Blocks on a fresh cache query, so each poll reads the database again.
     */
    private static List<Info> cached() {
        return InfoCacheDao.getInstance().query(Info.CATEGORY_RECOMMEND_HOT).toBlocking().value();
    }

    private static Info cachedByTitle(String title) {
        return cached().stream().filter(i -> i.title.equals(title)).findFirst().get();
    }

    @Test
    public void messagesShowThreeCachedNewsAndOpenTheirDetail() throws Exception {
        MainActivity main = launch();
        // Waiting for all twelve cached items keeps the message screen from reading a partly
        // written cache.
        waitFor(() -> cached().size() == 12);

        main.findViewById(R.id.tab_mine).performClick();
        page(main, 4).findViewById(R.id.message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it by hand.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ViewGroup list = messages.findViewById(R.id.list_view);
        // rows are added in one go
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(3, list.getChildCount());

        for (int i = 0; i < 3; i++) {
            List<String> row = texts(list.getChildAt(i));
            // Rows are matched to cached items by title, not position, so any three cached items
            // pass as long as each row's subtitle belongs to its title.
            assertEquals(cachedByTitle(row.get(0)).subTitle, row.get(1));
        }
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row's title finds the cached item whose detail URL must be passed as the
        // extra.
        assertEquals(cachedByTitle(texts(list.getChildAt(1)).get(0)).getDetailUrl(),
                detail.getStringExtra(Constants.EXTRA_URL));
    }

    @Test
    public void fewerThanThreeCachedAreAllShown() throws Exception {
        List<Info> infos = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            Info info = new Info();
            info.id = id;
            info.title = "t" + id;
            info.category = Info.CATEGORY_RECOMMEND_HOT;
            info.type = Info.TYPE_NEWS;
            infos.add(info);
        }
        assertTrue(InfoCacheDao.getInstance().cache(infos).toBlocking().value());
        MessageActivity two = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ViewGroup list = two.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
    }
}
