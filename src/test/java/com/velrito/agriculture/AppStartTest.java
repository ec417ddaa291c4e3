/*
 * Robolectric tests of the app start and the main tabs, built on the launch, page, texts and
 * string helpers of AppTestCase. They check that starting the app pins one shortcut named after
 * the app that opens MainActivity, and that another start adds no second one. They check that the
 * shortcut depends on the first-launch flag in PreferenceHelper and on no same-named shortcut
 * already existing. They also check that tab clicks and page changes keep exactly one tab
 * selected.
 */
package com.velrito.agriculture;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    /**
     * The same Application object whose onCreate the tests call again to replay an app start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<ShortcutInfo> pinned() {
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void firstStartAddsShortcutAndShowsTabs() throws Exception {
        MainActivity activity = launch();

        // Exactly one shortcut after the first start; its label is the app name and its intent
        // targets MainActivity.
        assertEquals(1, pinned().size());
        assertEquals(string(R.string.app_name), pinned().get(0).getShortLabel().toString());
        assertEquals(MainActivity.class.getName(), pinned().get(0).getIntent().getComponent().getClassName());

        // The tab labels are read from the tab bar, the parent of the home tab, in display order.
        assertEquals(Arrays.asList("首页", "视频", "资讯", "商城", "我的"),
                texts((View) activity.findViewById(R.id.tab_home).getParent()));
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertNotNull(page(activity, i));
        }

        // A second start on the same state must leave the shortcut count at one.
        app.onCreate();
        assertEquals(1, pinned().size());
    }

    @Test
    public void shortcutOnlyOnFirstLaunchAndOnlyWhenMissing() throws Exception {
        // The first start cleared the flag: later ones add none, even if the user removed it.
        assertFalse(PreferenceHelper.getInstance(app).isAppFirstLaunch());
        // Starts from no pinned shortcuts, so an empty list afterwards shows that onCreate added
        // none.
        ShadowShortcutManager.reset();
        app.onCreate();
        assertTrue(pinned().isEmpty());

        // A first launch where a shortcut of that name exists adds no second one.
        app.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(app, "old")
                .setShortLabel(string(R.string.app_name)).setIntent(new Intent(Intent.ACTION_MAIN)).build(), null);
        // With the flag set again and a shortcut labelled with the app name already pinned,
        // onCreate must keep that one, with id old, and still clear the flag.
        PreferenceHelper.getInstance(app).setAppFirstLaunch(true);
        app.onCreate();
        assertEquals(1, pinned().size());
        assertEquals("old", pinned().get(0).getId());
        assertFalse(PreferenceHelper.getInstance(app).isAppFirstLaunch());
    }

    @Test
    public void tabClicksAndSwipesSelectTheirTab() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        activity.findViewById(R.id.tab_news).performClick();
        // Clicking the news tab, third in the bar, moves to position 2 and marks it selected.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_news).isSelected());
        // Changing the page directly, as a swipe would, must also move the mark, so only the fifth
        // tab stays selected.
        pager.setCurrentItem(4);
        int[] tabs = {R.id.tab_home, R.id.tab_video, R.id.tab_news, R.id.tab_mall, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(i == 4, activity.findViewById(tabs[i]).isSelected());
        }
    }
}
