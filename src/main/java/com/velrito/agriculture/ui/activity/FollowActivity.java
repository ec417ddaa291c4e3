/*
 * Shows one pager page per followed category, reading the followed ids and names from
 * PreferenceHelper as underscore-joined strings. initData shows the settings button and builds the
 * pages. The settings button opens FollowSettingActivity for a result, and an OK result rebuilds
 * the pager from whatever the preferences hold by then. Each page is a FollowItemFragment made
 * from the numeric id at its position.
 */
package com.velrito.agriculture.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.config.Constants;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.fragment.FollowItemFragment;

/**
 * 功能：我的关注，每个关注的分类一页；可进入关注设置修改关注项
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mSetting;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.btn_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSetting = (TextView) findViewById(R.id.btn_right);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.text_follow);
        mSetting.setVisibility(View.VISIBLE);
        showFollowItems();
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
    }

    /**
     * One page per saved id, titled with the saved name at the same place ("_"-joined, in order).
     * A new adapter drops the pages of the previous one.
     */
    private void showFollowItems() {
        // Both arrays are read once here and captured by the adapter, so later preference changes
        // show only after showFollowItems runs again. For example, ids 3_7 with names Fruit_Grain
        // give two pages, and page 0 holds category 3 titled Fruit.
        final String[] ids = PreferenceHelper.getInstance(this).getFollowItemId().split("_");
        final String[] names = PreferenceHelper.getInstance(this).getFollowItem().split("_");
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each id part must be a decimal int, since it is parsed here every time a page is
                // created.
                return FollowItemFragment.newInstance(Integer.parseInt(ids[position]));
            }

            @Override
            public int getCount() {
                // The page count comes from ids alone, so names needs at least as many parts for
                // every title lookup to find one.
                return ids.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names[position];
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right:
                // Opened for a result so that onActivityResult can tell when the followed items
                // changed.
                startActivityForResult(new Intent(this, FollowSettingActivity.class),
                        Constants.REQUEST_FOLLOW_SETTING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the setting screen with back, keeps the current pages.
        if (requestCode == Constants.REQUEST_FOLLOW_SETTING && resultCode == Activity.RESULT_OK) {
            showFollowItems();
        }
    }
}
