package com.velrito.agriculture;

import com.velrito.agriculture.ui.activity.MainActivity;

import org.junit.Test;

/**
 * The app's start here (README): Robolectric hosts the app as Android would, the stub server
 * stands in for its servers. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        int[] tabs = {R.id.tab_home, R.id.tab_video, R.id.tab_news, R.id.tab_mall, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            idle(1500);
            System.out.println("== " + texts(activity.findViewById(tabs[i])) + ": " + texts(page(activity, i)));
        }
    }
}
