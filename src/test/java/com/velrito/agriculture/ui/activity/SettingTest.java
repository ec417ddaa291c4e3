/*
 * Tests SettingActivity: the shown cache size and clearing it, the update check with its progress
 * dialog and delayed toast, the push toggle stored in PreferenceHelper, and the About us screen.
 * Cache content is made as files of exact length in the internal and external cache folders, so
 * sizes are known without writing data. Timed behaviour is driven by idling the main looper for
 * set durations. Network loss is simulated by clearing the shadow connectivity manager's active
 * network.
 */
package com.velrito.agriculture.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestCase {

    /**
     * Read when the test instance is built, after Robolectric has created the application for this
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Job 15: cache size and clearing, the update check, the push toggle and About us. */
    @Test
    public void settingsWork() throws Exception {
        MainActivity main = launch();
        // A 2048-byte file ensures the size label is non-zero before clearing; only the "0B"
        // suffix is ruled out, so the exact starting size does not matter.
        file(app.getCacheDir(), "a", 2048);
        main.findViewById(R.id.tab_mine).performClick();
        page(main, 4).findViewById(R.id.setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(cache(setting).endsWith("（0B）"));
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals(string(R.string.text_cache_cleared), latestToast());
        assertEquals(string(R.string.text_cache, "0B"), cache(setting));

        setting.findViewById(R.id.update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Tasks the looper runs meanwhile may move the clock a little, so check well before 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second in, the check is still running: its dialog is up and the latest toast is
        // still the one from clearing.
        assertTrue(progress.isShowing());
        assertEquals(string(R.string.text_cache_cleared), latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After two seconds in total, the check has shown the latest-version toast and closed its
        // dialog.
        assertEquals(string(R.string.update_latest_version), latestToast());
        assertFalse(progress.isShowing());

        // Push starts on after a fresh install; one click swaps the icon and stores off.
        assertEquals(R.drawable.ic_toggle_on, pushIcon(setting));
        setting.findViewById(R.id.toggle_push).performClick();
        assertEquals(R.drawable.ic_toggle_off, pushIcon(setting));
        assertFalse(PreferenceHelper.getInstance(app).isPushOn());

        setting.findViewById(R.id.about_us).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        // The About text is the app name followed by " 1.0".
        assertEquals(string(R.string.app_name) + " 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }

    /** Job 15 rules: B/KB/MB over both cache folders and sub-folders; no network; push off kept. */
    @Test
    public void cacheSizesNoNetworkAndPushKept() throws Exception {
        file(app.getCacheDir(), "a", 1536);
        // 1536 bytes is 1.5 × 1024, shown with two decimals as 1.50KB.
        assertEquals(string(R.string.text_cache, "1.50KB"), cache(open()));
        File sub = new File(app.getExternalCacheDir(), "sub");
        assertTrue(sub.mkdirs());
        // 9 × 1024 × 1024 / 4 − 1536 = 2,357,760 bytes here, plus the 1536 bytes above, gives
        // 2,359,296 = 2.25 × 1024 × 1024. The label therefore reads 2.25MB only if both folders
        // and the nested folder are counted.
        file(sub, "b", 9 * 1024 * 1024 / 4 - 1536);
        SettingActivity setting = open();
        assertEquals(string(R.string.text_cache, "2.25MB"), cache(setting));
        setting.findViewById(R.id.clear_cache).performClick();
        assertEquals(string(R.string.text_cache, "0B"), cache(setting));
        // Clearing empties the folders but keeps both cache folders themselves.
        assertTrue(app.getCacheDir().isDirectory() && app.getExternalCacheDir().isDirectory());

        // With no active network, the update check ends within two seconds with a network-error
        // toast and a closed dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setting.findViewById(R.id.update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(string(R.string.text_network_error), latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        setting.findViewById(R.id.toggle_push).performClick();
        // A newly built SettingActivity reads back the stored off state.
        assertEquals(R.drawable.ic_toggle_off, pushIcon(open()));

        // Leaving the screen before the check ends cancels it.
        ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class).setup();
        left.get().findViewById(R.id.update).performClick();
        // Clears earlier toasts so that any toast shown after destroy would be seen.
        ShadowToast.reset();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No toast after the full two seconds means the pending result was dropped with the
        // screen.
        assertNull(latestToast());
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String cache(Activity setting) {
        return ((TextView) setting.findViewById(R.id.cache)).getText().toString();
    }

    private static int pushIcon(Activity setting) {
        // Compares the resource id the drawable was created from, since drawable objects
        // themselves are not compared.
        return shadowOf(((ImageView) setting.findViewById(R.id.toggle_push)).getDrawable()).getCreatedFromResId();
    }

    /**
     * setLength gives the file exactly size bytes without writing its content.
     */
    private static void file(File dir, String name, long size) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, name), "rw")) {
            file.setLength(size);
        }
    }
}
