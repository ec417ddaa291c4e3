package com.velrito.agriculture.ui.activity;

import android.os.Bundle;

import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.BaseView;

/**
 * Screen with a presenter: the presenter is attached on create, the data fetched once the views
 * exist, and the presenter detached on destroy.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        fetchData();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    protected abstract P initPresenter();

    protected abstract void fetchData();
}
