/*
 * Tests the Mall tab's category cache, which PreferenceHelper keeps as a JSON string plus a write
 * time. Each test sets up preferences or stub data and then calls launch. It then polls either the
 * URIs the stub recorded or the stored cache until the app's background load shows its effect. The
 * stub's failing switch makes requests fail, which leaves only the cached string to show. A
 * reflected edit of the stub's data adds a malformed category to the network answer.
 */
package com.velrito.agriculture.mvp.presenter;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.util.TimeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import apistub.ApiStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category cache of the Mall tab: written at most once a day, read when the network fails. */
public class MallPresenterTest extends AppTestCase {

    /** Main categories without a name and with no subs, then a valid one. */
    private static final String CACHED = "{\"data\":["
            + "{\"gc_id\":\"5\",\"gc_name\":\"\",\"list\":[{\"gc_id\":\"51\",\"gc_name\":\"无名\"}]},"
            + "{\"gc_id\":\"6\",\"gc_name\":\"空类\",\"list\":[]},"
            + "{\"gc_id\":\"7\",\"gc_name\":\"好类\",\"list\":[{\"gc_id\":\"71\",\"gc_name\":\"子类\"}]}]}";

    /**
     * Scans every URI recorded since the last clear for a fragment such as a gc_id query
     * parameter.
     */
    private boolean requested(String part) {
        for (String uri : stub.requests()) if (uri.contains(part)) return true;
        return false;
    }

    @Test
    public void categoryCacheIsWrittenOnceADay() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.setCategoryCache(CACHED);
        prefs.setCategoryCacheTime(System.currentTimeMillis());

        // Cached today: the network's categories are shown but not cached again.
        launch();
        // The request for sub-category 11 is taken as the sign that the network categories have
        // arrived; the cache must still hold the seeded string afterwards.
        waitFor(() -> requested("gc_id=11"));
        assertEquals(CACHED, prefs.getCategoryCache());

        // Cached two days ago: replaced by the network's, stamped today.
        prefs.setCategoryCacheTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        launch();
        // Polls until the stored string contains a name from the network data, then checks that
        // its stamp passes TimeUtils.checkDate.
        waitFor(() -> prefs.getCategoryCache().contains("农产品"));
        assertTrue(TimeUtils.checkDate(prefs.getCategoryCacheTime()));
    }

    @Test
    public void offlineCategoriesDropInvalidMains() throws Exception {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setCategoryCache(CACHED);
        // With requests failing, the tab can only build its menu from the seeded cache.
        stub.setFailing(true);
        View mall = page(launch(), 3);
        // A request for 71 shows that the valid main category's first sub-category was used. Main
        // 5 has a sub but no name, and main 6 has a name but no subs, so neither may reach the
        // menu.
        waitFor(() -> requested("gc_id=71"));
        waitFor(() -> mall.findViewById(R.id.loading).getVisibility() == View.GONE);
        mall.findViewById(R.id.btn_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's main column must show exactly one text; the assertFalse below also rules out
        // any use of 51.
        assertEquals(Collections.singletonList("好类"), texts(popup.getContentView().findViewById(R.id.menu_main)));
        assertFalse(requested("gc_id=51"));
    }

    @Test
    public void badCategoryIdIsNotCached() throws Exception {
        // Appends a category with a non-numeric gc_id to the stub's private data by reflection;
        // the finally block removes it because the stub instance is shared by all tests.
        Field data = ApiStubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonArray categories = ((JsonObject) data.get(stub)).getAsJsonArray("category");
        categories.add(JsonParser.parseString("{\"gc_id\":\"x\",\"gc_name\":\"坏\",\"list\":[]}"));
        try {
            View mall = page(launch(), 3);
            waitFor(() -> mall.findViewById(R.id.loading).getVisibility() == View.GONE);
            // The single bad id turns the whole load into a loading-error toast, and the category
            // cache stays empty.
            assertEquals(string(R.string.text_loading_error), latestToast());
            assertTrue(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getCategoryCache().isEmpty());
        } finally {
            categories.remove(categories.size() - 1);
        }
    }
}
