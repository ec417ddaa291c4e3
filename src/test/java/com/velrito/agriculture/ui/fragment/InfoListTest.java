/*
 * Tests the video and news list tabs, pages 1 and 2 of MainActivity, which request getNewsList for
 * a type and category and list the results. It also tests the AgricultureInfoPresenter behind
 * them. openList switches tab and polls until the ListView has child views. tap fires an item
 * click and returns the activity Robolectric recorded as started next. The last test drives the
 * presenter with an anonymous view that logs each callback, showing that an empty answer reaches
 * the view as a load error, not as empty data.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.presenter.AgricultureInfoPresenter;
import com.velrito.agriculture.mvp.view.AgricultureInfoView;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.ui.activity.WebViewActivity;
import com.velrito.agriculture.ui.activity.WebViewVideoActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoListTest extends AppTestCase {

    /** Opens the tab at position and waits for its list to fill. */
    private static ListView openList(MainActivity activity, int tab, int position) throws Exception {
        // The tab click starts that tab's load; the list is found in the page's view after the
        // switch.
        activity.findViewById(tab).performClick();
        ListView list = page(activity, position).findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static Info item(ListView list, int position) {
        // Reads items from the adapter, so assertions compare against the data each row was built
        // from.
        return (Info) list.getAdapter().getItem(position);
    }

    private static Intent tap(MainActivity activity, ListView list, int position) {
        // Passes the position as both position and row id, then reads the resulting start from the
        // activity's shadow.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videoTabListsCategoryVideosAndPlaysThem() throws Exception {
        MainActivity activity = launch();
        ListView list = openList(activity, R.id.tab_video, 1);

        // The video tab asks for type 1, category 5, and lists two items whose shown texts are
        // compared as a set.
        assertTrue(stub.requests().contains("http://api.example/Index/getNewsList?type=1&category=5"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("无人机植保作业演示", "智能温室种植新技术")), new HashSet<>(texts(list)));

        Intent intent = tap(activity, list, 1);
        assertEquals(WebViewVideoActivity.class.getName(), intent.getComponent().getClassName());
        // A video row starts WebViewVideoActivity with that item's videoUrl.
        assertEquals(item(list, 1).videoUrl, intent.getStringExtra(Constants.EXTRA_URL));
    }

    @Test
    public void newsTabListsCategoryNewsAndOpensDetail() throws Exception {
        MainActivity activity = launch();
        ListView list = openList(activity, R.id.tab_news, 2);

        assertTrue(stub.requests().contains("http://api.example/Index/getNewsList?type=2&category=5"));
        // The news tab asks for type 2, category 5, and gets twelve items, all news of that
        // category; the first row shows the first item's title.
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(Info.TYPE_NEWS, item(list, i).type);
            assertEquals(5, item(list, i).category);
        }
        assertEquals(item(list, 0).title, texts(list.getChildAt(0)).get(0));

        Intent intent = tap(activity, list, 2);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // A news tap starts WebViewActivity with a detail URL built from the item's id.
        assertEquals("http://203.0.113.10/Index/show?id=" + item(list, 2).id, intent.getStringExtra(Constants.EXTRA_URL));
    }

    @Test
    public void failedLoadShowsErrorAndRetriesWhenShownAgain() throws Exception {
        MainActivity activity = launch();
        View home = page(activity, 0);
        // Waits for the home tab's load first, so the failure switch affects only the video tab's
        // request.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.item_list)).getChildCount() > 0);
        stub.setFailing(true);
        activity.findViewById(R.id.tab_video).performClick();
        View progress = page(activity, 1).findViewById(R.id.progress);
        // Progress is visible right after the switch, before the failing request returns.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(string(R.string.text_loading_error), latestToast());

        stub.setFailing(false);
        // Leaving the video tab and selecting it again retries the load, which now yields the two
        // videos.
        activity.findViewById(R.id.tab_home).performClick();
        assertEquals(2, openList(activity, R.id.tab_video, 1).getAdapter().getCount());
    }

    @Test
    public void emptyResultIsALoadError() throws Exception {
        List<String> calls = new ArrayList<>();
        AgricultureInfoPresenter presenter = new AgricultureInfoPresenter();
        presenter.attachView(new AgricultureInfoView() {
            public void setInfoData(List<Info> info) {
                calls.add("data " + info.size());
            }

            public void onLoadError() {
                calls.add("error");
            }

            public Context getContextCompat() {
                return null;
            }
        });
        // Category 7 yields no items and is reported as an error; Info.CATEGORY_FISHERY yields two
        // and is reported as data. Each load waits for its callback, so the log order follows the
        // load order.
        presenter.loadInfo(Info.TYPE_NEWS, 7);
        waitFor(() -> !calls.isEmpty());
        presenter.loadInfo(Info.TYPE_NEWS, Info.CATEGORY_FISHERY);
        waitFor(() -> calls.size() == 2);
        assertEquals(Arrays.asList("error", "data 2"), calls);
    }
}
