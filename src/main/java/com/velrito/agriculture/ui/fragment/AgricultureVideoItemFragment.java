/*
 * Lists video items of one category and, when one is tapped, passes its videoUrl to
 * CommonUtils.jumpToWebViewVideo. Setup runs through the inherited initViews, initData and
 * initListeners. fetchData shows the progress bar and requests video-type info for the stored
 * category. The presenter replies through setInfoData or onLoadError, and
 * AgricultureInfoListAdapter draws the rows in its video layout.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.presenter.AgricultureInfoPresenter;
import com.velrito.agriculture.mvp.view.AgricultureInfoView;
import com.velrito.agriculture.ui.adapter.AgricultureInfoListAdapter;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.ToastUtils;

import java.util.List;

public class AgricultureVideoItemFragment extends BaseMvpFragment<AgricultureInfoView, AgricultureInfoPresenter> implements AgricultureInfoView {

    private View mRootView;
    private ListView mListView;
    private ProgressBar mProgress;
    private AgricultureInfoListAdapter mAdapter;
    private int mCategory;

    /**
     * Argument key shared by newInstance and initData.
     */
    protected static final String CATEGORY = "category";

    public static AgricultureVideoItemFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt(CATEGORY, category);

        AgricultureVideoItemFragment fragment = new AgricultureVideoItemFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated once with a null parent, so layout parameters on the layout's root element
            // are not applied; later calls reuse the cached view after removing it from any
            // previous parent.
            mRootView = inflater.inflate(R.layout.fragment_listview, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    protected void initViews() {
        mListView = (ListView) getView().findViewById(R.id.list_view);
        mProgress = (ProgressBar) getView().findViewById(R.id.progress);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Category and adapter are set only when arguments exist; newInstance always supplies
            // them.
            mCategory = getArguments().getInt(CATEGORY);
            mAdapter = new AgricultureInfoListAdapter(getActivity());

        }
    }

    @Override
    protected void initListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getAdapter().getItem(position);
                if (itemAtPosition != null && itemAtPosition instanceof Info) {
                    // Uses the item's videoUrl field, where the news list uses getDetailUrl.
                    CommonUtils.jumpToWebViewVideo(getActivity(), ((Info) itemAtPosition).videoUrl);
                }

            }
        });
    }

    @Override
    protected AgricultureInfoPresenter initPresenter() {
        return new AgricultureInfoPresenter();
    }

    @Override
    protected void fetchData() {
        if (mPresenter != null) {
            mProgress.setVisibility(View.VISIBLE);
            // Requests TYPE_VIDEO info; the news fragment sends TYPE_NEWS to the same presenter
            // class.
            mPresenter.loadInfo(Info.TYPE_VIDEO, mCategory);
        }
    }

    @Override
    public void setInfoData(List<Info> infos) {
        // Results are appended to earlier rows, and the adapter is set on the list again on every
        // call.
        mAdapter.pushEnd(infos);
        mListView.setAdapter(mAdapter);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        // Clears the inherited mIsDataInitiated flag after a failed load.
        mIsDataInitiated = false;
        mProgress.setVisibility(View.GONE);
        ToastUtils.show(R.string.text_loading_error);
    }

    @Override
    public Context getContextCompat() {
        return getActivity();
    }
}
