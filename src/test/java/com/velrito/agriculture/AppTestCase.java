package com.velrito.agriculture;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velrito.agriculture.database.DatabaseHelper;
import com.velrito.agriculture.database.DatabaseManager;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apistub.ApiStubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric creates AgricultureApplication from the manifest, every
 * request of the app reaches the stub server (the JVM's proxy setting), and the app's singletons
 * are dropped after each test so the next one starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static ApiStubServer sStub;

    protected ApiStubServer stub;

    @Before
    public void startStub() throws Exception {
        if (sStub == null) {
            sStub = ApiStubServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        }
        stub = sStub;
        stub.setFailing(false);
        stub.clearRequests();
    }

    @After
    public void dropSingletons() throws Exception {
        reset(PreferenceHelper.class, "mInstance");
        reset(DatabaseHelper.class, "mInstance");
        reset(DatabaseManager.class, "mInstance");
        reset(ToastUtils.class, "mToast");
        reset(Picasso.class, "singleton");
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts MainActivity as the launcher does, from the package's launch intent. */
    protected static MainActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until condition holds, while the app's io threads do their work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper for ms milliseconds, for loads that show nothing to wait on. */
    protected static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The view of MainActivity's tab at position (FragmentPagerAdapter tags its pages). */
    protected static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
