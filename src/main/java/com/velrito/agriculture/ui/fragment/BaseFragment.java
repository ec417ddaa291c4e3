/*
 * Once the fragment's view exists, runs the subclass hooks initViews, initData and initListeners
 * in that order, so listeners can use views found earlier.
 */
package com.velrito.agriculture.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
}
