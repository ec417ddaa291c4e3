/*
 * Tests for the public helpers in TimeUtils, ApplicationUtils, ToastUtils and PermissionManager,
 * plus the list operations of BaseListAdapter. Time checks that depend on the clock fix the local
 * time with localTime, which shifts the default time zone; a finally block puts the old zone back.
 * Package-manager facts the helpers read, such as an icon, meta-data or whether intents must
 * resolve, are set through Robolectric shadows before the calls that depend on them.
 */
package com.velrito.agriculture.util;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.ui.adapter.base.BaseListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the public helpers other code calls. */
public class HelpersTest extends AppTestCase {

    /**
     * One hour in milliseconds. localTime also builds the day length from it.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void timeUtils() {
        // A leap day parses and formats back unchanged, and 2020-02-29 is a Saturday.
        Calendar leapDay = TimeUtils.parse("yyyy-MM-dd HH:mm", "2020-02-29 08:05");
        assertEquals("2020-02-29 08:05", TimeUtils.format("yyyy-MM-dd HH:mm", leapDay.getTimeInMillis()));
        assertEquals("2月29日 星期六", TimeUtils.getDate(leapDay.getTimeInMillis()) + " " + TimeUtils.getDayOfWeek(leapDay));
        // Each entry is seconds=expected text, split at '='. For example 3725 s is 1 hour, 2
        // minutes and 5 seconds.
        for (String duration : new String[]{"0=0秒", "59=59秒", "60=1分0秒", "125=2分5秒", "3599=59分59秒", "3600=1时0分0秒", "3725=1时2分5秒"}) {
            String[] pair = duration.split("=");
            assertEquals(pair[1], TimeUtils.getTimeStr(Integer.parseInt(pair[0])));
        }
        TimeZone zone = TimeZone.getDefault();
        try {
            // Local time is now 23:30. A range that starts at this minute counts as inside it, and
            // one that ends at it does not. A range with equal ends, 5:00 to 5:00, counts as
            // always inside, and 22:00 to 6:00 wraps past midnight.
            long now = localTime(23, 30);
            assertEquals("23:30", TimeUtils.get24HoursTime());
            assertTrue(TimeUtils.betweenRange("22:00", "6:00"));
            assertFalse(TimeUtils.betweenRange("6:00", "22:00"));
            assertTrue(TimeUtils.betweenRange("23:30", "23:31"));
            assertFalse(TimeUtils.betweenRange("23:00", "23:30"));
            assertTrue(TimeUtils.betweenRange("5:00", "5:00"));
            assertFalse(TimeUtils.before6PM());
            // A time 23 hours back passes checkDate; one an hour ahead does not.
            assertTrue(TimeUtils.checkDate(now - 23 * HOUR));
            assertFalse(TimeUtils.checkDate(now + HOUR));
            assertEquals("00:00", TimeUtils.format("HH:mm", TimeUtils.getToday()));
            int today = Arrays.asList(TimeUtils.WEEK_DAYS).indexOf(TimeUtils.getDayOfWeek());
            // The expected next day wraps from the last WEEK_DAYS entry to the first through % 7.
            assertEquals(TimeUtils.WEEK_DAYS[(today + 1) % 7], TimeUtils.getDayOfWeekAfter(1));

            // Local noon: outside the overnight range and before 6 PM. afterTime holds for today's
            // date but not tomorrow's.
            now = localTime(12, 0);
            assertFalse(TimeUtils.betweenRange("22:00", "6:00"));
            assertTrue(TimeUtils.before6PM());
            assertTrue(TimeUtils.afterTime(TimeUtils.format("yyyy-MM-dd", now)));
            assertFalse(TimeUtils.afterTime(TimeUtils.format("yyyy-MM-dd", now + 24 * HOUR)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void applicationUtils() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        String unknown = "com.example.not.installed";
        assertEquals("1.0", ApplicationUtils.getVersionName(app));
        assertEquals(1, ApplicationUtils.getVersionCode(app));
        assertTrue(ApplicationUtils.checkInstall(app, pkg));
        assertFalse(ApplicationUtils.checkInstall(app, unknown));
        // Robolectric knows an app's icon only once given one.
        Drawable icon = app.getDrawable(R.mipmap.ic_launcher);
        // Gives the package an icon so that getApplicationIcon can return this very object. An
        // uninstalled package yields null.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, icon);
        assertEquals(string(R.string.app_name), ApplicationUtils.getApplicationLabel(app, pkg));
        assertSame(icon, ApplicationUtils.getApplicationIcon(app, pkg));
        assertNull(ApplicationUtils.getApplicationIcon(app, unknown));
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        // Meta-data is set on the package's application info. A key that is not there reads as
        // null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = metaData;
        assertEquals("store", ApplicationUtils.getApplicationMetaData(app, "channel"));
        assertNull(ApplicationUtils.getApplicationMetaData(app, "missing"));

        assertTrue(ApplicationUtils.launchApp(app, pkg));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationUtils.launchApp(app, unknown));
        assertTrue(ApplicationUtils.launchUri(app, "http://203.0.113.10/about"));
        assertEquals(Uri.parse("http://203.0.113.10/about"), shadowOf(app).getNextStartedActivity().getData());
        // From here on, starting an intent that no activity handles fails. launchUri then returns
        // false, shows no toast for an empty message, and shows the message as a toast otherwise.
        shadowOf(app).checkActivities(true);
        assertFalse(ApplicationUtils.launchUri(app, "nothing://here"));
        assertFalse(ApplicationUtils.launchUri(app, "nothing://here", ""));
        assertNull(latestToast());
        assertFalse(ApplicationUtils.launchUri(app, "nothing://here", "打不开"));
        assertEquals("打不开", latestToast());
    }

    @Test
    public void toastUtilsReusesOneToast() {
        ToastUtils.show(R.string.text_cache, "1B");
        assertEquals(string(R.string.text_cache, "1B"), latestToast());
        Toast toast = ShadowToast.getLatestToast();
        ToastUtils.show(R.string.text_cache_cleared);
        assertEquals(string(R.string.text_cache_cleared), latestToast());
        ToastUtils.show("你好");
        assertEquals("你好", latestToast());
        ToastUtils.show(R.string.text_cache, "2B");
        assertEquals(string(R.string.text_cache, "2B"), latestToast());
        // Four shows count as four toasts, yet the latest is the same Toast object as the first:
        // one toast is reused with new text.
        assertEquals(4, ShadowToast.shownToastCount());
        assertSame(toast, ShadowToast.getLatestToast());
    }

    @Test
    public void permissionManager() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA;
        // Camera is not granted until the shadow application grants it.
        assertFalse(PermissionManager.hasPermission(camera));
        shadowOf(app).grantPermissions(camera);
        assertTrue(PermissionManager.hasPermission(camera));

        String[] asked = {camera, Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        // One denied result, or an empty message, shows no toast; the null check below covers both
        // calls. Only all granted with a message shows it.
        PermissionManager.onRequestPermissionsResult(asked, new int[]{granted, PackageManager.PERMISSION_DENIED}, "已授权");
        PermissionManager.onRequestPermissionsResult(asked, new int[]{granted, granted}, "");
        assertNull(latestToast());
        PermissionManager.onRequestPermissionsResult(asked, new int[]{granted, granted}, "已授权");
        assertEquals("已授权", latestToast());
    }

    @Test
    public void baseListAdapter() {
        // An anonymous subclass with no overrides. getFirstItem on an empty adapter gives null.
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(RuntimeEnvironment.getApplication()) {
        };
        assertNull(adapter.getFirstItem());
        adapter.pushEnd("c");
        adapter.pushEnd(Arrays.asList("d", "e"));
        adapter.pushFront("b");
        // A pushed-front list keeps its own order ahead of the existing items, giving x, a, then
        // b.
        adapter.pushFront(Arrays.asList("x", "a"));
        assertEquals(Arrays.asList("x", "a", "b", "c", "d", "e"), items(adapter));
        assertEquals("x", adapter.getFirstItem());
        assertEquals("e", adapter.getLastItem());
        adapter.replaceAll(Arrays.asList("q", "r"));
        assertEquals(Arrays.asList("q", "r"), items(adapter));
        // replaceAll(null) empties the adapter, after which getLastItem gives null.
        adapter.replaceAll(null);
        assertEquals(0, adapter.getCount());
        assertNull(adapter.getLastItem());
    }

    /** Moves the default time zone so that the local time is now h:m:00; returns now. */
    private static long localTime(int h, int m) {
        long now = System.currentTimeMillis();
        long day = 24 * HOUR;
        // now % day is the UTC time of day, since the epoch starts at UTC midnight. The offset is
        // the wanted time of day minus that, taken mod a day and folded into ±12 hours. For
        // example, at 10:00 UTC, wanting 23:30 gives +13.5 h, folded to -10.5 h, so local time
        // reads 23:30 on the previous day.
        long offset = Math.floorMod((h * 60 + m) * 60000L - now % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
        return now;
    }

    private static List<String> items(BaseListAdapter<String> adapter) {
        List<String> items = new ArrayList<>();
        // Reads every item through getCount and getItem, in adapter order.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
