/*
 * Tests the home tab, page 0 of MainActivity, which requests getIndexNewsList for one category and
 * shows two video labels and up to ten news rows. A category button reloads the tab with that
 * button's category. Expected content comes from the same data file the stub answers from,
 * filtered by type and category, so titles are not hard-coded. The polling helpers treat a load as
 * finished when progress is gone and rows exist. shows also requires the first row to belong to
 * the wanted category. Other tests cover the news cache, retry on resume, and the detail and video
 * pages with their back key.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.database.InfoCacheDao;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.ui.activity.WebViewActivity;
import com.velrito.agriculture.ui.activity.WebViewVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestCase {

    /** Items of the stub's data file, read as the app reads them. */
    private static List<Info> stubInfo(int type, int category) throws Exception {
        // The path is relative to the tests' working directory; the "info" array is mapped by Gson
        // onto Info, the model the app fills.
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/apistub/data.json"), StandardCharsets.UTF_8)) {
            return Arrays.stream(new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get("info"), Info[].class))
                    .filter(i -> i.type == type && i.category == category).collect(Collectors.toList());
        }
    }

    private static Info stubInfo(int type, int category, String title) throws Exception {
        return stubInfo(type, category).stream().filter(i -> i.title.equals(title)).findFirst().get();
    }

    private static List<String> titles(List<Info> infos) {
        return infos.stream().map(i -> i.title).collect(Collectors.toList());
    }

    /** API calls the stub saw (images are fetched from it too). */
    private List<String> apiRequests() {
        // Exact-list assertions compare only these API calls, in the order the stub saw them.
        return stub.requests().stream().filter(r -> r.contains("/Index/")).collect(Collectors.toList());
    }

    private static ViewGroup rows(MainActivity activity) {
        return page(activity, 0).findViewById(R.id.item_list);
    }

    /**
     * Both conditions are needed before a load is treated as finished.
     */
    private static boolean loaded(MainActivity activity) {
        return page(activity, 0).findViewById(R.id.progress).getVisibility() == View.GONE
                && rows(activity).getChildCount() > 0;
    }

    /** Loaded, first news row of category. */
    private static boolean shows(MainActivity activity, int category) throws Exception {
        // Type 2 items fill the rows and type 1 items the video labels. Matching the first row's
        // title against the category's news tells a finished reload apart from the previous
        // category still on screen.
        return loaded(activity) && titles(stubInfo(2, category)).contains(texts(rows(activity).getChildAt(0)).get(0));
    }

    @Test
    public void homeShowsRecommendedCategory() throws Exception {
        MainActivity activity = launch();
        waitFor(() -> loaded(activity));

        // The launch asks for category 5, and the two labels together show exactly that category's
        // videos, compared as sets because order is not asserted.
        assertTrue(apiRequests().contains("http://api.example/Index/getIndexNewsList?category=5"));
        List<String> videos = texts(page(activity, 0).findViewById(R.id.video_label_1));
        videos.addAll(texts(page(activity, 0).findViewById(R.id.video_label_2)));
        assertEquals(new HashSet<>(titles(stubInfo(1, 5))), new HashSet<>(videos));
        // Rows are capped at ten, and each row's first text must be one of category 5's news
        // titles.
        assertEquals(10, rows(activity).getChildCount());
        for (int i = 0; i < 10; i++) {
            assertTrue(titles(stubInfo(2, 5)).contains(texts(rows(activity).getChildAt(i)).get(0)));
        }
    }

    @Test
    public void eachButtonReloadsItsCategory() throws Exception {
        MainActivity activity = launch();
        waitFor(() -> loaded(activity));
        // button_1 last, so each click changes what is shown
        int[] buttons = {R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_1};
        // Paired by index with buttons: button_2 → 1, button_3 → 2, button_4 → 3, button_5 → 4,
        // button_6 → 6, button_1 → 5.
        int[] categories = {1, 2, 3, 4, 6, 5};
        for (int i = 0; i < buttons.length; i++) {
            int category = categories[i];
            // Cleared before each click, so exactly one request for that click's category must
            // follow.
            stub.clearRequests();
            page(activity, 0).findViewById(buttons[i]).performClick();
            waitFor(() -> shows(activity, category));

            assertEquals(Collections.singletonList("http://api.example/Index/getIndexNewsList?category=" + category),
                    apiRequests());
            // The row count is the category's news count capped at ten; for example, category 5's
            // twelve news give 10 rows.
            assertEquals(Math.min(10, stubInfo(2, category).size()), rows(activity).getChildCount());
            assertTrue(titles(stubInfo(1, category)).containsAll(texts(page(activity, 0).findViewById(R.id.video_label_1))));
            // category 6 has a single video: the second slot stays empty
            assertEquals(category == 6, texts(page(activity, 0).findViewById(R.id.video_label_2)).isEmpty());
        }
    }

    @Test
    public void failedLoadShowsErrorAndRetriesOnResume() throws Exception {
        // Built with an ACTION_MAIN intent and kept as a controller, so pause and resume can be
        // driven later.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        // the mall tab loads at start and toasts the same error: let it finish
        View mall = page(activity, 3);
        // Also waits for the mall tab's own load, so its toast cannot be mistaken for the home
        // tab's error below.
        waitFor(() -> loaded(activity) && mall.findViewById(R.id.goods_view).getVisibility() == View.VISIBLE
                && mall.findViewById(R.id.loading).getVisibility() == View.GONE);

        stub.setFailing(true);
        // button_3 loads category 2; while the stub fails, the load ends with progress gone and
        // the loading-error toast.
        page(activity, 0).findViewById(R.id.button_3).performClick();
        waitFor(() -> page(activity, 0).findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(string(R.string.text_loading_error), latestToast());

        stub.setFailing(false);
        stub.clearRequests();
        // A pause–resume cycle retries the failed category with a single request for category 2.
        controller.pause().resume();
        waitFor(() -> shows(activity, 2));
        assertEquals(Collections.singletonList("http://api.example/Index/getIndexNewsList?category=2"), apiRequests());

        // once loaded, a resume sends no request
        stub.clearRequests();
        controller.pause().resume();
        // With nothing visible to wait on, 500 ms gives any request time to reach the stub.
        idle(500);
        assertTrue(apiRequests().isEmpty());
    }

    @Test
    public void onlyRecommendedNewsAreCached() throws Exception {
        MainActivity activity = launch();
        // The first load caches category 5's twelve news, and the cached titles must equal that
        // category's news set.
        waitFor(() -> InfoCacheDao.getInstance().query(5).toBlocking().value().size() == 12);
        assertEquals(new HashSet<>(titles(stubInfo(2, 5))),
                new HashSet<>(titles(InfoCacheDao.getInstance().query(5).toBlocking().value())));

        page(activity, 0).findViewById(R.id.button_2).performClick();
        waitFor(() -> shows(activity, 1));
        // After category 1 has loaded, a short idle lets any write land; category 1's cache must
        // still be empty.
        idle(300);
        assertTrue(InfoCacheDao.getInstance().query(1).toBlocking().value().isEmpty());
    }

    @Test
    public void newsRowAndPlayButtonsOpenTheirPages() throws Exception {
        MainActivity activity = launch();
        waitFor(() -> loaded(activity));

        // The detail URL expected for row 3 is found through the row's title among category 5's
        // news.
        View row = rows(activity).getChildAt(3);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = stubInfo(2, 5, texts(row).get(0)).getDetailUrl();
        assertEquals(url, intent.getStringExtra(Constants.EXTRA_URL));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The detail activity loads the passed URL into its WebView.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());

        // Each play button is paired with its label, whose title finds the video whose videoUrl
        // must be passed.
        for (int[] play : new int[][]{{R.id.play_1, R.id.video_label_1}, {R.id.play_2, R.id.video_label_2}}) {
            page(activity, 0).findViewById(play[0]).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewVideoActivity.class.getName(), intent.getComponent().getClassName());
            String videoUrl = stubInfo(1, 5, texts(page(activity, 0).findViewById(play[1])).get(0)).videoUrl;
            assertEquals(videoUrl, intent.getStringExtra(Constants.EXTRA_URL));
        }
        // The intent left over from the loop belongs to the second play button.
        WebViewVideoActivity video = Robolectric.buildActivity(WebViewVideoActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra(Constants.EXTRA_URL),
                shadowOf((WebView) video.findViewById(R.id.content)).getLastLoadedUrl());
        assertFalse(video.isFinishing());
        // With no page history, back is consumed and finishes the activity.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoPageBackKeyAndEmptyUrl() throws Exception {
        // Without a URL extra, the video activity finishes at once.
        assertTrue(Robolectric.buildActivity(WebViewVideoActivity.class, new Intent()).setup().get().isFinishing());

        // after a link inside the page, back goes back instead of closing
        Intent intent = new Intent().putExtra(Constants.EXTRA_URL, "http://203.0.113.10/v.mp4");
        WebViewVideoActivity video = Robolectric.buildActivity(WebViewVideoActivity.class, intent).setup().get();
        WebView webView = video.findViewById(R.id.content);
        // Simulates navigation inside the page by calling the client's onPageStarted with another
        // URL and marking history as available.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://203.0.113.10/other", null);
        shadowOf(webView).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        video.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(video.isFinishing());
        // Back then calls goBack once instead of finishing; once history is gone, back finishes
        // the activity.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        video.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(video.isFinishing());
    }
}
