package com.velrito.agriculture.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. Once the subclass has set its content view, the views are looked up, the
 * data is shown and the listeners are set, in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initData();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
}
