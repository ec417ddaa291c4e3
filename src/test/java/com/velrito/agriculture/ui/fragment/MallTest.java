/*
 * Robolectric tests that drive the Mall tab of a launched MainActivity through its views: the
 * first load, the category popup, search, tapping goods, and running with the backend failing.
 * Each test reaches the tab through openMall, which clicks the tab and waits until the first goods
 * slot is visible. It then reads what is on screen through names, which joins the four fixed slots
 * with the rows of item_list. FRUIT is the expected content of category 11, and the app shows it
 * in random order, so the tests compare sets and look each shown name up with fruit instead of
 * relying on positions. requested searches the URIs that stub has recorded, so a test clears that
 * record right before the step whose requests it checks.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrito.agriculture.AppTestCase;
import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.database.GoodsCacheDao;
import com.velrito.agriculture.ui.activity.MainActivity;
import com.velrito.agriculture.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mall tab (jobs 6-9): goods of a category, the category menu, search, goods detail. */
public class MallTest extends AppTestCase {

    /** The stub's goods of gc_id 11: id, name, price as shown, sales. The app shuffles them. */
    static final String[][] FRUIT = {
            {"1", "烟台红富士苹果 5斤装", "29.9", "230"}, {"2", "阿克苏冰糖心苹果 10斤装", "49.8", "156"},
            {"3", "砀山酥梨 5斤装", "19.9", "98"}, {"4", "赣南脐橙 8斤装", "39.0", "312"},
            {"5", "周至猕猴桃 30个装", "35.5", "87"}, {"6", "海南金钻凤梨 2个装", "25.8", "64"}};

    /**
     * NAMES and PRICES are parallel arrays: index i in both refers to the same slot. The price
     * check in opensOnFirstSubCategoryGoods depends on that pairing.
     */
    static final int[] NAMES = {R.id.name_item_1, R.id.name_item_2, R.id.name_item_3, R.id.name_item_4};
    static final int[] PRICES = {R.id.price_item_1, R.id.price_item_2, R.id.price_item_3, R.id.price_item_4};

    /**
     * Looks up the FRUIT row whose name equals the shown text. Any other name fails the test here,
     * so goods from the wrong category show up as an error rather than a null.
     */
    static String[] fruit(String name) {
        for (String[] f : FRUIT) if (f[1].equals(name)) return f;
        throw new AssertionError("not a fruit: " + name);
    }

    /** Opens the Mall tab and waits for its first goods. */
    static View openMall(MainActivity activity) throws Exception {
        activity.findViewById(R.id.tab_mall).performClick();
        // The Mall tab is taken as page 3 of the activity. Waiting for goods_item_1 to become
        // visible means the first load has placed goods before any test reads the page.
        final View mall = page(activity, 3);
        waitFor(() -> shown(mall, R.id.goods_item_1));
        return mall;
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Names of the goods shown: the four slots, then the list rows. */
    static List<String> names(View mall) {
        // Slots whose name is empty are skipped, so the list holds only goods actually shown. Six
        // goods give four slot names followed by two row names; two search results give just two
        // slot names.
        List<String> names = new ArrayList<>();
        for (int id : NAMES) {
            if (!text(mall, id).isEmpty()) names.add(text(mall, id));
        }
        ViewGroup list = mall.findViewById(R.id.item_list);
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.goods_name));
        return names;
    }

    static HashSet<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    /**
     * The six FRUIT names as a set, for comparisons where the shuffled order must not matter.
     */
    static HashSet<String> fruitNames() {
        HashSet<String> names = new HashSet<>();
        for (String[] f : FRUIT) names.add(f[1]);
        return names;
    }

    static boolean loading(View mall) {
        return shown(mall, R.id.loading);
    }

    /**
     * Takes the latest popup the application has shown, so this relies on the btn_menu click
     * showing its popup at once.
     */
    static PopupWindow openMenu(View mall) {
        mall.findViewById(R.id.btn_menu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ViewGroup column(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    /**
     * Gives the resource id that the view's background drawable was created from. The menu test
     * uses it to see which main-category row carries ic_menu_selected.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    boolean requested(String part) throws Exception {
        // Each recorded URI is URL-decoded as UTF-8 before the substring check. That lets parts
        // with '&', '=' or Chinese keywords match even when the request encoded them.
        for (String uri : stub.requests()) if (URLDecoder.decode(uri, "UTF-8").contains(part)) return true;
        return false;
    }

    @Test
    public void opensOnFirstSubCategoryGoods() throws Exception {
        View mall = openMall(launch());
        // Six goods means all four slots plus two list rows are filled.
        waitFor(() -> names(mall).size() == 6);
        assertTrue(requested("op=getGoods&gc_id=11"));
        assertEquals(fruitNames(), new HashSet<>(names(mall)));
        // The expected price for slot i comes from the fruit named in that same slot, so the check
        // holds whatever order the app chose.
        for (int i = 0; i < 4; i++) {
            assertEquals(string(R.string.text_goods_price, fruit(text(mall, NAMES[i]))[2]), text(mall, PRICES[i]));
        }
        // With six goods the fourth slot and view_retail are visible. The search test checks that
        // both disappear when only two goods come back.
        assertTrue(shown(mall, R.id.goods_item_4) && shown(mall, R.id.view_retail));
        ViewGroup list = mall.findViewById(R.id.item_list);
        // Six goods minus four slots leaves exactly two list rows, each checked for price and
        // sales count against its own FRUIT row.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String[] f = fruit(text(row, R.id.goods_name));
            assertEquals(string(R.string.text_goods_price, f[2]), text(row, R.id.goods_price));
            assertEquals(string(R.string.text_goods_sale_num, f[3]), text(row, R.id.goods_sale_num));
        }
        assertFalse(loading(mall));
    }

    @Test
    public void menuSwitchesCategory() throws Exception {
        MainActivity activity = launch();
        View mall = openMall(activity);
        PopupWindow popup = openMenu(mall);
        assertTrue(popup.isShowing());
        // An open menu dims the window to alpha 0.7. Closing it by choosing a sub category brings
        // alpha back to 1.0, as checked further down.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
        ViewGroup mains = column(popup, R.id.menu_main);
        assertEquals(Arrays.asList("农产品", "农资", "农机"), texts(mains));
        int[] icons = {R.drawable.ic_agriculture_product, R.drawable.ic_agriculture_info, R.drawable.ic_agriculture_machine};
        for (int i = 0; i < 3; i++) {
            TextView row = mains.getChildAt(i).findViewById(R.id.menu_text);
            assertEquals(icons[i], shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        // On opening, the sub column lists the first main category's children and the first main
        // row has the selected background.
        assertEquals(Arrays.asList("水果", "蔬菜"), texts(column(popup, R.id.menu_sub)));
        assertEquals(R.drawable.ic_menu_selected, background(mains.getChildAt(0)));

        // Clicking another main row only swaps the sub column and moves the highlight; the popup
        // stays open.
        mains.getChildAt(1).performClick();
        assertEquals(Arrays.asList("化肥", "种子"), texts(column(popup, R.id.menu_sub)));
        assertEquals(R.drawable.ic_menu_selected, background(mains.getChildAt(1)));
        assertFalse(background(mains.getChildAt(0)) == R.drawable.ic_menu_selected);

        // The record is cleared just before the sub click, so the gc_id=21 check can only match
        // the load this click starts.
        stub.clearRequests();
        column(popup, R.id.menu_sub).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
        waitFor(() -> set("复合肥 氮磷钾15-15-15 50kg", "有机肥 发酵羊粪 40kg").equals(new HashSet<>(names(mall))));
        assertTrue(requested("gc_id=21"));

        // The sub already shown: the popup closes, nothing is loaded again.
        popup = openMenu(mall);
        // The second main category is chosen again, and with it the sub category already on
        // screen.
        column(popup, R.id.menu_main).getChildAt(1).performClick();
        // Cleared after the main click, so any getGoods request recorded from here on would come
        // from the sub click alone. After 300 ms of idling, none is expected.
        stub.clearRequests();
        column(popup, R.id.menu_sub).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertFalse(loading(mall));
        idle(300);
        assertFalse(requested("getGoods"));
    }

    @Test
    public void searchesByKeyword() throws Exception {
        View mall = openMall(launch());
        waitFor(() -> names(mall).size() == 6);
        EditText field = mall.findViewById(R.id.et_search);

        // Blank: a hint, no request.
        field.setText("  ");
        // A field of only spaces counts as blank: the search button shows the hint toast and sends
        // no getSearchGoods request.
        stub.clearRequests();
        mall.findViewById(R.id.btn_search).performClick();
        assertEquals(string(R.string.text_search_hint), latestToast());
        idle(300);
        assertFalse(requested("getSearchGoods"));

        // No match, searched by Enter.
        field.setText("zzz");
        // A full Enter press, key down then key up, starts the search just as the button does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> string(R.string.text_search_empty).equals(latestToast()));
        assertTrue(requested("keyword=zzz"));

        field.setText("苹果");
        mall.findViewById(R.id.btn_search).performClick();
        waitFor(() -> names(mall).size() == 2);
        assertEquals(set("烟台红富士苹果 5斤装", "阿克苏冰糖心苹果 10斤装"), new HashSet<>(names(mall)));
        // Two results fill only the first two slots, so the third slot and view_retail are hidden.
        assertFalse(shown(mall, R.id.goods_item_3) || shown(mall, R.id.view_retail));

        // The clear control at the right end empties the field; a touch elsewhere does not.
        assertTrue(field.getCompoundDrawables()[2] != null);
        long t = System.currentTimeMillis();
        // A touch at x=1 is far from the clear control and leaves the text as it is. A touch at
        // width-1 lands on the control, empties the field and removes the drawable.
        field.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("苹果", field.getText().toString());
        field.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);

        // The sub category shown before the search loads again from the menu.
        column(openMenu(mall), R.id.menu_sub).getChildAt(0).performClick();
        waitFor(() -> names(mall).size() == 6);
    }

    @Test
    public void goodsOpenTheirDetailPage() throws Exception {
        MainActivity activity = launch();
        View mall = openMall(activity);
        waitFor(() -> names(mall).size() == 6);
        View row = ((ViewGroup) mall.findViewById(R.id.item_list)).getChildAt(1);
        // The taps cover the first slot, the last slot and a list row. Each name is read before
        // clicking, so it maps to its FRUIT id.
        View[] taps = {mall.findViewById(R.id.goods_item_1), mall.findViewById(R.id.goods_item_4), row};
        String[] names = {text(mall, R.id.name_item_1), text(mall, R.id.name_item_4), text(row, R.id.goods_name)};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The detail URL must end with the goods_id taken from the id column of the FRUIT row
            // for that name.
            assertEquals("http://203.0.113.10:81/wap/tmpl/product_detail.html?goods_id=" + fruit(names[i])[0],
                    intent.getStringExtra(Constants.EXTRA_URL));
            assertEquals(string(R.string.text_goods_detail), intent.getStringExtra(Constants.EXTRA_STRING));
        }
    }

    @Test
    public void offlineUsesCachedCategoriesAndGoods() throws Exception {
        // Nothing cached yet: the loading-error toast.
        stub.setFailing(true);
        // The backend fails from the very first launch, so no categories are known. The page is
        // read without clicking the tab, and it ends with the loading-error toast and no getGoods
        // request at all.
        View failed = page(launch(), 3);
        waitFor(() -> !loading(failed));
        assertEquals(string(R.string.text_loading_error), latestToast());
        assertFalse(requested("getGoods"));

        // A load online fills both caches...
        stub.setFailing(false);
        View online = openMall(launch());
        waitFor(() -> names(online).size() == 6);
        // Waits until GoodsCacheDao holds all six goods of gc_id 11. Only then is the backend made
        // to fail again, so the next launch has a full cache to read.
        waitFor(() -> GoodsCacheDao.getInstance().query(11).toBlocking().value().size() == 6);

        // ...that the next start offline shows.
        stub.setFailing(true);
        View offline = openMall(launch());
        waitFor(() -> names(offline).size() == 6);
        assertEquals(fruitNames(), new HashSet<>(names(offline)));

        // A sub category never loaded has no cache: an error, the goods shown stay.
        ShadowToast.reset();
        // The second sub category has never been loaded, so it has no cache. The loading view
        // shows, then hides with the error toast, and the fruit goods stay on screen.
        column(openMenu(offline), R.id.menu_sub).getChildAt(1).performClick();
        assertTrue(loading(offline));
        waitFor(() -> !loading(offline));
        assertEquals(string(R.string.text_loading_error), latestToast());
        assertEquals(fruitNames(), new HashSet<>(names(offline)));
    }
}
