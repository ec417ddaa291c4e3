/*
 * Robolectric tests for the Mine tab and the screens it opens: web pages, the profile editor, the
 * follow settings, the follow pager, and the FollowItemView card used on its own. A click is
 * checked through the intent it starts; open then asserts the target class and builds that
 * activity with setup. Results go back through receiveResult. Saved state passes through
 * PreferenceHelper: tests seed it before launch, with follow or the setters, and read it after a
 * submit. Avatars come from a 7-by-3 PNG that providePicture serves for AVATAR. waitForAvatar
 * advances the main looper until an avatar 7 pixels wide shows.
 */
package com.velrito.agriculture.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.activity.*;
import com.velrito.agriculture.ui.widget.FollowItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestCase {

    /**
     * The URI handed back by the picked-image tests. Its picture is 7 pixels wide, which tells it
     * apart from the placeholder whose source bitmap is 48 wide.
     */
    private static final Uri AVATAR = Uri.parse("content://com.example.photos/avatar/7");
    private final Context app = RuntimeEnvironment.getApplication();

    /** Job 10: hint and placeholder when nothing is saved; each entry opens its screen or page. */
    @Test
    public void mineTabOpensItsEntries() throws Exception {
        MainActivity main = launch();
        View mine = mineTab(main);
        // With nothing saved, the name shows the hint and the avatar shows the placeholder, 48
        // pixels wide.
        assertEquals(string(R.string.text_edit_user_nickname_hint), text(mine, R.id.name));
        assertEquals(48, avatarWidth(mine));
        mine.findViewById(R.id.message).performClick();
        open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        mine.findViewById(R.id.setting).performClick();
        open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        // Each row holds an entry's view id, the title string its web page must show, and the URL
        // that page's WebView must load last.
        Object[][] pages = {
                {R.id.community, R.string.text_community, "http://203.0.113.10:83/index.php?s=/mob/weibo/index.html"},
                {R.id.my_mall, R.string.text_my_mall, "http://203.0.113.10:81/wap/tmpl/member/member.html"},
                {R.id.my_orders, R.string.text_my_orders, "http://203.0.113.10:81/wap/tmpl/member/order_list.html"}};
        for (Object[] page : pages) {
            mine.findViewById((Integer) page[0]).performClick();
            WebViewActivity web = open(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
            assertEquals(string((Integer) page[1]), text(web.getWindow().getDecorView(), R.id.tv_title));
            assertEquals(page[2], shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
        }
    }

    /** Job 11: a picked avatar and a new nickname are saved and show on the Mine tab on return. */
    @Test
    public void editedProfileShowsOnMineTab() throws Exception {
        providePicture();
        MainActivity main = launch();
        mineTab(main).findViewById(R.id.user_profile_layout).performClick();
        UserProfileActivity profile = open(UserProfileActivity.class, shadowOf(main).getNextStartedActivity());
        profile.findViewById(R.id.avatar).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick returns OK with AVATAR as its data. The editor must then show the 7-pixel
        // picture before the nickname is entered.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(AVATAR));
        waitForAvatar(() -> profile.getWindow().getDecorView());
        ((EditText) profile.findViewById(R.id.nickname)).setText(" 老农 ");
        profile.findViewById(R.id.submit).performClick();
        assertTrue(profile.isFinishing());

        // Returning to MainActivity must refresh the Mine page with both the new name and the new
        // avatar.
        backTo(main);
        assertEquals("老农", text(page(main, 4), R.id.name));
        waitForAvatar(() -> page(main, 4));
    }

    /** Job 11 rules: saved profile shown at start and in the editor; cancelled pick; empty nickname. */
    @Test
    public void cancelledPickKeepsAvatarAndEmptyNicknameShowsHint() throws Exception {
        providePicture();
        // A saved nickname and avatar show in the editor on opening and stay on the Mine tab at
        // the end.
        PreferenceHelper.getInstance(app).setUserNickname("老农");
        PreferenceHelper.getInstance(app).setUserAvatarUrl(AVATAR.toString());
        MainActivity main = launch();
        mineTab(main).findViewById(R.id.user_profile_layout).performClick();
        UserProfileActivity profile = open(UserProfileActivity.class, shadowOf(main).getNextStartedActivity());
        EditText nickname = (EditText) profile.findViewById(R.id.nickname);
        assertEquals("老农", nickname.getText().toString());
        profile.findViewById(R.id.avatar).performClick();
        // A cancelled pick that still carries another URI must not replace the saved avatar, so
        // the final wait still finds the 7-wide picture.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://com.example.photos/avatar/8")));
        // A nickname of only spaces counts as empty, and the Mine tab falls back to the hint.
        nickname.setText("  ");
        profile.findViewById(R.id.submit).performClick();

        backTo(main);
        assertEquals(string(R.string.text_edit_user_nickname_hint), text(page(main, 4), R.id.name));
        waitForAvatar(() -> page(main, 4));
    }

    /** Job 12 (and 13's first case): with nothing saved, follow opens the settings; ticks saved. */
    @Test
    public void tickedTopicsAreSavedInOrder() throws Exception {
        MainActivity main = launch();
        mineTab(main).findViewById(R.id.follow).performClick();
        FollowSettingActivity setting = open(FollowSettingActivity.class, shadowOf(main).getNextStartedActivity());
        // Topic 2 is clicked twice, so it ends unticked and only 1 and 3 stay. Ids and names are
        // saved joined by '_' in topic order, not click order: "1_3" even though 3 was ticked
        // first.
        tick(setting, 3, 2, 1, 2);
        assertEquals(Arrays.asList(true, false, true, false), ticks(setting));
        setting.findViewById(R.id.submit).performClick();
        assertEquals("1_3", PreferenceHelper.getInstance(setting).getFollowItemId());
        assertEquals("种植_林业", PreferenceHelper.getInstance(setting).getFollowItem());
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    /** Job 12 rules: nothing ticked stays; saved ticks shown again; unchanged gives no result. */
    @Test
    public void emptyFollowStaysAndUnchangedFinishesWithoutResult() {
        // Built directly rather than from the Mine tab. Submitting with nothing ticked shows the
        // follow-empty toast and keeps the screen open; ticking 2 and 4 then lets it finish.
        FollowSettingActivity first = Robolectric.buildActivity(FollowSettingActivity.class).setup().get();
        first.findViewById(R.id.submit).performClick();
        assertEquals(string(R.string.text_follow_empty), latestToast());
        assertFalse(first.isFinishing());
        tick(first, 2, 4);
        first.findViewById(R.id.submit).performClick();
        assertTrue(first.isFinishing());

        // A fresh screen shows the ticks saved by the first one. Submitting them unchanged
        // finishes with RESULT_CANCELED, not RESULT_OK.
        FollowSettingActivity second = Robolectric.buildActivity(FollowSettingActivity.class).setup().get();
        assertEquals(Arrays.asList(false, true, false, true), ticks(second));
        second.findViewById(R.id.submit).performClick();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    /** Job 13: a page per followed topic, its video and news; changed topics rebuild the pages. */
    @Test
    public void followShowsAPagePerTopicAndRebuildsOnChange() throws Exception {
        // Two topics are saved before launch, and the pager shows one titled page per topic in the
        // saved order.
        follow("种植_林业", "1_3");
        MainActivity main = launch();
        mineTab(main).findViewById(R.id.follow).performClick();
        FollowActivity follow = open(FollowActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("种植", "林业"), titles(follow));
        View page = shownPage(follow, "春季小麦田间管理建议");
        ViewGroup news = (ViewGroup) page.findViewById(R.id.list_view);
        assertEquals(2, news.getChildCount());

        // Category 1 has two videos (ids 1 and 30) in random order; news ids 2 and 3 likewise.
        String video = text(page, R.id.video_title);
        page.findViewById(R.id.video_play).performClick();
        // The expected video id depends on which of the two titles is shown.
        assertEquals("http://203.0.113.10/Uploads/video/" + (video.equals("水稻机插秧技术要点") ? 1 : 30) + ".mp4",
                open(WebViewVideoActivity.class, shadowOf(follow).getNextStartedActivity()).getIntent().getStringExtra(Constants.EXTRA_URL));
        String title = text(news.getChildAt(0), R.id.news_title);
        news.getChildAt(0).performClick();
        assertEquals("http://203.0.113.10/Index/show?id=" + (title.equals("春季小麦田间管理建议") ? 2 : 3),
                open(WebViewActivity.class, shadowOf(follow).getNextStartedActivity()).getIntent().getStringExtra(Constants.EXTRA_URL));

        // Swap 种植 for 渔业 in the settings screen and answer its result.
        follow.findViewById(R.id.btn_right).performClick();
        IntentForResult request = shadowOf(follow).getNextStartedActivityForResult();
        // Settings are opened for a result with REQUEST_FOLLOW_SETTING. The seeded "1_3" plus a
        // click on 1 and a click on 4 leaves topics 3 and 4 ticked.
        assertEquals(Constants.REQUEST_FOLLOW_SETTING, request.requestCode);
        FollowSettingActivity setting = open(FollowSettingActivity.class, request.intent);
        tick(setting, 1, 4);
        setting.findViewById(R.id.submit).performClick();
        // The settings screen's own result code is passed back, so the follow screen reacts as it
        // would to a real return and rebuilds its pages.
        shadowOf(follow).receiveResult(request.intent, shadowOf(setting).getResultCode(), null);
        assertEquals(Arrays.asList("林业", "渔业"), titles(follow));
        shownPage(follow, "油茶林低产改造要点");
    }

    /** Job 13 rules: a failed load shows the error and loads again on the next resume. */
    @Test
    public void followPageLoadsAgainAfterAnError() throws Exception {
        follow("畜牧", "2");
        stub.setFailing(true);
        // The first load fails and shows the error toast. Once the backend recovers, a pause and
        // resume loads the topic's page.
        ActivityController<FollowActivity> controller = Robolectric.buildActivity(FollowActivity.class).setup();
        waitFor(() -> string(R.string.text_loading_error).equals(latestToast()));
        stub.setFailing(false);
        controller.pause().resume();
        shownPage(controller.get(), "肉牛冬季育肥技术");
    }

    /** Job 13 rules: only the first video, at most ten news, no stacking, hidden when empty. */
    @Test
    public void followCardShowsFirstVideoAndAtMostTenNews() {
        // One card is reused across three setInfoData calls to show that each call replaces the
        // previous content rather than adding to it.
        FollowItemView card = (FollowItemView) LayoutInflater.from(app).inflate(R.layout.fragment_follow_item, null)
                .findViewById(R.id.follow_item_view);
        ViewGroup news = (ViewGroup) card.findViewById(R.id.list_view);
        // Two videos and eleven news give the first video's title and only ten news rows.
        card.setInfoData(new HomePageInfo(infos(2), infos(11)));
        assertEquals("info 0", text(card, R.id.video_title));
        assertEquals(10, news.getChildCount());
        // With no video the title is empty, and the three news rows replace the earlier ten.
        card.setInfoData(new HomePageInfo(Collections.<Info>emptyList(), infos(3)));
        assertEquals(3, news.getChildCount());
        assertEquals("", text(card, R.id.video_title));
        card.setInfoData(new HomePageInfo(Collections.<Info>emptyList(), Collections.<Info>emptyList()));
        // When both lists are empty, the whole card is GONE.
        assertEquals(View.GONE, card.getVisibility());
    }

    private static View mineTab(MainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        return page(main, 4);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the intent targets cls. Otherwise it builds that activity from the same intent
     * and runs it through setup, so its views exist for the checks that follow.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void follow(String names, String ids) {
        PreferenceHelper.getInstance(app).setFollowItem(names);
        PreferenceHelper.getInstance(app).setFollowItemId(ids);
    }

    /**
     * Topics are numbered 1 to 4 and mapped to image_1 through image_4. Each number is one click,
     * so a repeated number toggles that topic back.
     */
    private static void tick(Activity setting, int... topics) {
        int[] images = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
        for (int topic : topics) {
            setting.findViewById(images[topic - 1]).performClick();
        }
    }

    /**
     * A topic counts as ticked when its image_select mark is VISIBLE; the list is in topic order 1
     * to 4.
     */
    private static List<Boolean> ticks(Activity setting) {
        List<Boolean> ticks = new ArrayList<>();
        for (int mark : new int[]{R.id.image_select_1, R.id.image_select_2, R.id.image_select_3, R.id.image_select_4}) {
            ticks.add(setting.findViewById(mark).getVisibility() == View.VISIBLE);
        }
        return ticks;
    }

    private static int avatarWidth(View view) {
        // Width of the source bitmap behind the avatar's RoundedDrawable: 7 for the provided
        // picture, 48 for the placeholder.
        return ((RoundedDrawable) ((ImageView) view.findViewById(R.id.avatar)).getDrawable()).getSourceBitmap().getWidth();
    }

    /** Picasso hands images over in batches 200 ms apart on the clock, which the test moves. */
    private static void waitForAvatar(Callable<View> view) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so a few polls get past a 200 ms
            // batch before the width is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatarWidth(view.call()) == 7;
        });
    }

    private void providePicture() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG is encoded once. The supplier returns a new stream over the same bytes on each
        // call, so every load of AVATAR reads the picture from the start.
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] png = out.toByteArray();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(AVATAR, () -> new ByteArrayInputStream(png));
    }

    /** The user comes back to MainActivity from a screen it started. */
    private static void backTo(MainActivity main) {
        // Pause and then resume through instrumentation. Idling the main looper afterwards runs
        // work posted during resume before the caller reads the page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(FollowActivity follow) {
        PagerAdapter adapter = ((ViewPager) follow.findViewById(R.id.view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        // The pager adapter's page titles, in page order.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /** The page shown to the user, once it shows text. */
    private static View shownPage(FollowActivity follow, String text) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable. Each poll keeps
        // the last fragment whose hint is visible, whose view exists and whose texts contain the
        // given text.
        View[] shown = new View[1];
        waitFor(() -> {
            for (Fragment fragment : follow.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && fragment.getView() != null && texts(fragment.getView()).contains(text)) {
                    shown[0] = fragment.getView();
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static List<Info> infos(int count) {
        List<Info> infos = new ArrayList<>();
        // Ids run from 0 to count-1 and titles are "info i". That is why a card given these videos
        // shows "info 0".
        for (int i = 0; i < count; i++) {
            Info info = new Info();
            info.id = i;
            info.title = "info " + i;
            infos.add(info);
        }
        return infos;
    }
}
