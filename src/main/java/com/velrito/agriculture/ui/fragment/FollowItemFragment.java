/*
 * Shows one category's home-page info in a FollowItemView and requests it from a
 * HomePagePresenter. Every onResume calls the inherited initFetchData. fetchData shows the
 * progress bar and asks the presenter to load the stored category. The reply reaches setInfoData,
 * which fills and reveals the view and hides the bar, or onLoadError, which hides the bar and
 * shows an error toast.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.mvp.presenter.HomePagePresenter;
import com.velrito.agriculture.mvp.view.HomePageView;
import com.velrito.agriculture.ui.widget.FollowItemView;
import com.velrito.agriculture.util.ToastUtils;

public class FollowItemFragment extends BaseMvpFragment<HomePageView, HomePagePresenter> implements HomePageView {

    private View mRootView;
    private FollowItemView mFollowItemView;
    private ProgressBar mProgress;
    private int mCategory;

    protected static final String CATEGORY = "category";

    public static FollowItemFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY, category);

        FollowItemFragment fragment = new FollowItemFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated once with a null parent and cached; a reused view is detached from its
            // former parent before being returned, because a view can have only one parent.
            mRootView = inflater.inflate(R.layout.fragment_follow_item, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    protected void initViews() {
        mFollowItemView = (FollowItemView) getView().findViewById(R.id.follow_item_view);
        mProgress = (ProgressBar) getView().findViewById(R.id.progress);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Without arguments the category stays 0.
            mCategory = getArguments().getInt(CATEGORY);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching is started from every resume, not only the first.
        initFetchData();
    }

    @Override
    public void setInfoData(HomePageInfo homePageInfo) {
        mFollowItemView.setInfoData(homePageInfo);
        // The item view is made visible only after data has arrived.
        mFollowItemView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        mProgress.setVisibility(View.GONE);
        ToastUtils.show(R.string.text_loading_error);
        // Clears the inherited mIsDataInitiated flag after a failed load.
        mIsDataInitiated = false;
    }

    @Override
    public Context getContextCompat() {
        return getActivity();
    }

    @Override
    protected HomePagePresenter initPresenter() {
        return new HomePagePresenter();
    }

    @Override
    protected void fetchData() {
        if (mPresenter != null) {
            mProgress.setVisibility(View.VISIBLE);
            mPresenter.loadInfo(mCategory);
        }
    }
}
