/*
 * Attaches a presenter in onCreate and detaches it in onDestroy. fetchData runs once, only when
 * the view exists and the page is visible to the user. Both onViewCreated and setUserVisibleHint
 * lead into initFetchData, because a ViewPager may change the hint before or after the view is
 * created.
 */
package com.velrito.agriculture.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.BaseView;

/**
 * Fragment with a presenter. By default the data is fetched once, when the views exist and the
 * page is shown to the user (a ViewPager's visibility hint).
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    protected boolean mIsViewInitiated;

    protected boolean mIsDataInitiated;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the check, so a page that was already marked visible fetches now.
        mIsViewInitiated = true;
        initFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before onViewCreated, while mIsViewInitiated is still false, in which
        // case the check waits for the view.
        initFetchData();
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    protected void initFetchData() {
        // Example: a pager page built off screen has its view but a false hint, so nothing runs.
        // When it is selected the hint turns true and the fetch happens once; later selections are
        // skipped through mIsDataInitiated.
        if (getUserVisibleHint() && mIsViewInitiated && !mIsDataInitiated) {
            fetchData();
            mIsDataInitiated = true;
        }
    }

    protected abstract P initPresenter();

    protected abstract void fetchData();
}
