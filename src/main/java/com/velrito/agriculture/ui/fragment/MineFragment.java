/*
 * Shows the signed-in user's avatar and nickname from PreferenceHelper and routes each tapped
 * entry on the profile page to an activity or a web page. onResume reloads both values each time
 * the page comes back to the front, falling back to a hint text when no nickname is stored.
 * Because of this, changes made in other screens appear here on return. Each click either starts
 * one of the local activities or opens one of three fixed web pages through
 * CommonUtils.jumpToWebView with a title from string resources. The follow entry opens either the
 * followed-items list or its setup screen, based on the stored follow string.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velrito.agriculture.R;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.ui.activity.FollowActivity;
import com.velrito.agriculture.ui.activity.FollowSettingActivity;
import com.velrito.agriculture.ui.activity.MessageActivity;
import com.velrito.agriculture.ui.activity.SettingActivity;
import com.velrito.agriculture.ui.activity.UserProfileActivity;
import com.velrito.agriculture.util.CommonUtils;

public class MineFragment extends BaseFragment
        implements View.OnClickListener
{
    /**
     * These fixed web pages open in the in-app web view, each paired with a title string in
     * onClick.
     */
    private final String URL_MY_MALL = "http://203.0.113.10:81/wap/tmpl/member/member.html";
    private final String URL_MY_ORDERS = "http://203.0.113.10:81/wap/tmpl/member/order_list.html";
    private final String URL_COMMUNITY = "http://203.0.113.10:83/index.php?s=/mob/weibo/index.html";
    private TextView mCommunity;
    private TextView mFollow;
    private TextView mMyMall;
    private TextView mMyOrders;
    private TextView mMessage;
    private TextView mSetting;
    private RoundedImageView mUserAvatar;
    private TextView mUserName;
    private View mUserProfileLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Unlike the other fragments, no root view is cached here, so each call inflates a new
        // view.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    protected void initViews()
    {
        this.mUserProfileLayout = getView().findViewById(R.id.user_profile_layout);
        this.mUserAvatar = (RoundedImageView)getView().findViewById(R.id.avatar);
        this.mUserName = (TextView)getView().findViewById(R.id.name);
        this.mFollow = (TextView)getView().findViewById(R.id.follow);
        this.mCommunity = (TextView)getView().findViewById(R.id.community);
        this.mSetting = (TextView)getView().findViewById(R.id.setting);
        this.mMessage = (TextView)getView().findViewById(R.id.message);
        this.mMyMall = (TextView)getView().findViewById(R.id.my_mall);
        this.mMyOrders = (TextView)getView().findViewById(R.id.my_orders);
    }

    /**
     * Passes a placeholder drawable along with the stored avatar URL, and substitutes the hint
     * text when the stored nickname is empty.
     */
    public void onResume()
    {
        super.onResume();
        CommonUtils.showImage(getActivity(), this.mUserAvatar, R.drawable.ic_place_holder_1v1, PreferenceHelper.getInstance(getActivity()).getUserAvatarUrl());
        String nickname = PreferenceHelper.getInstance(getActivity()).getUserNickname();
        if (TextUtils.isEmpty(nickname))
            nickname = getString(R.string.text_edit_user_nickname_hint);
        this.mUserName.setText(nickname);
    }

    /**
     * Sets the raw stored nickname with no hint fallback; the fallback is applied only in
     * onResume.
     */
    protected void initData()
    {
        this.mUserName.setText(PreferenceHelper.getInstance(getActivity()).getUserNickname());
        CommonUtils.showImage(getActivity(), this.mUserAvatar, R.drawable.ic_place_holder_1v1, PreferenceHelper.getInstance(getActivity()).getUserAvatarUrl());
    }

    protected void initListeners()
    {
        this.mUserProfileLayout.setOnClickListener(this);
        this.mFollow.setOnClickListener(this);
        this.mCommunity.setOnClickListener(this);
        this.mSetting.setOnClickListener(this);
        this.mMessage.setOnClickListener(this);
        this.mMyMall.setOnClickListener(this);
        this.mMyOrders.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Every case returns at once, so a single click opens exactly one screen.
            case R.id.user_profile_layout:
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
                return;
            case R.id.follow:
                // Followed items are stored joined by "_"; open the setup screen when none are saved
                String itemStr = PreferenceHelper.getInstance(getActivity()).getFollowItem();
                String[] items = itemStr.split("_");
                // For example, a stored "a_b" splits into two items and opens FollowActivity,
                // while a stored value with no text opens FollowSettingActivity.
                if (TextUtils.isEmpty(itemStr) || items.length <= 0)
                {
                    startActivity(new Intent(getActivity(), FollowSettingActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), FollowActivity.class));
                return;
            case R.id.community:
                CommonUtils.jumpToWebView(getActivity(), URL_COMMUNITY, getString(R.string.text_community));
                return;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return;
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                return;
            case R.id.my_mall:
                CommonUtils.jumpToWebView(getActivity(), URL_MY_MALL, getString(R.string.text_my_mall));
                return;
            case R.id.my_orders:
                CommonUtils.jumpToWebView(getActivity(), URL_MY_ORDERS, getString(R.string.text_my_orders));
                return;
        }
    }
}
