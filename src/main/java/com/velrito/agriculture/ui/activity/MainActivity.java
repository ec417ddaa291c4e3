/*
 * Hosts five tabs in a ViewPager whose pages are built once in initData, in the same order as the
 * tab views found in initViews. Clicking a tab moves the pager to that tab's position. Every page
 * change, from a click or a swipe, runs selectTab so that exactly one tab is marked selected. The
 * video and news pages are created with the hot recommendation category.
 */
package com.velrito.agriculture.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.ui.fragment.AgricultureNewsItemFragment;
import com.velrito.agriculture.ui.fragment.AgricultureVideoItemFragment;
import com.velrito.agriculture.ui.fragment.HomePageFragment;
import com.velrito.agriculture.ui.fragment.MallFragment;
import com.velrito.agriculture.ui.fragment.MineFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 功能：主界面，首页、视频、资讯、商城和我的五个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private List<TextView> mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The list order has to match the fragment order below, because indexOf on this list gives
        // the pager position for a clicked tab.
        mTabs = Arrays.asList(
                (TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_video),
                (TextView) findViewById(R.id.tab_news),
                (TextView) findViewById(R.id.tab_mall),
                (TextView) findViewById(R.id.tab_mine));
    }

    @Override
    protected void initData() {
        final List<Fragment> fragments = Arrays.asList(
                new HomePageFragment(),
                AgricultureVideoItemFragment.newInstance(Info.CATEGORY_RECOMMEND_HOT),
                AgricultureNewsItemFragment.newInstance(Info.CATEGORY_RECOMMEND_HOT),
                new MallFragment(),
                new MineFragment());
        // Every tab stays alive; the video and news tabs still load only when first shown.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        // getItem returns the prebuilt fragment held in the list at each position rather than
        // creating a new one.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // The page listener is added only afterwards in initListeners, so the first tab is marked
        // here by hand.
        selectTab(0);
    }

    @Override
    protected void initListeners() {
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Jumps without animation, and the selection mark then follows through the page listener;
        // clicking news moves to position 2 and marks only that tab.
        mViewPager.setCurrentItem(mTabs.indexOf(v), false);
    }

    /**
     * Clears every other tab's selected state, so at most one tab is selected; a position outside
     * 0 to 4 clears them all.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
    }
}
