/*
 * Shows one home-page info block chosen by six category buttons, loading it through a presenter
 * that calls back into setInfoData or onLoadError. Each button click stores its category in
 * mCurrentCategory and requests it. onResume requests the current category only while the view is
 * initiated and no load has been marked done. A failed load clears that mark so the next resume
 * tries again, while a successful one leaves it set so later resumes do not reload. The progress
 * spinner is shown before each request and hidden by either callback.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.presenter.HomePagePresenter;
import com.velrito.agriculture.mvp.view.HomePageView;
import com.velrito.agriculture.ui.widget.HomePageInfoView;
import com.velrito.agriculture.util.ToastUtils;

public class HomePageFragment extends BaseMvpFragment<HomePageView, HomePagePresenter> implements HomePageView, View.OnClickListener {
  private TextView mButton1;

  private TextView mButton2;
  private TextView mButton3;
  private TextView mButton4;
  private TextView mButton5;
  private TextView mButton6;
  private HomePageInfoView mInfoView;
  private ProgressBar mProgress;
  private View mRootView;
  /**
   * Starts at the category button_1 selects, so the first load and the first button show the same
   * category.
   */
  private int mCurrentCategory = Info.CATEGORY_RECOMMEND_HOT;

  /**
   * The root view is inflated only once and kept in mRootView, so each later call returns the same
   * view tree with its widgets and loaded data.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mRootView == null)
      this.mRootView = inflater.inflate(R.layout.fragment_home_page, null);
    // Detach the cached root view from a previous parent before reusing it
    ViewGroup parent = (ViewGroup)this.mRootView.getParent();
    if (parent != null)
      parent.removeView(this.mRootView);
    return this.mRootView;
  }

  protected void initViews() {
    this.mButton1 = (TextView)getView().findViewById(R.id.button_1);
    this.mButton2 = (TextView)getView().findViewById(R.id.button_2);
    this.mButton3 = (TextView)getView().findViewById(R.id.button_3);
    this.mButton4 = (TextView)getView().findViewById(R.id.button_4);
    this.mButton5 = (TextView)getView().findViewById(R.id.button_5);
    this.mButton6 = (TextView)getView().findViewById(R.id.button_6);
    this.mInfoView = (HomePageInfoView)getView().findViewById(R.id.info_view);
    this.mProgress = (ProgressBar)getView().findViewById(R.id.progress);
  }

  protected void initData() {
  }

  protected void initListeners() {
    this.mButton1.setOnClickListener(this);
    this.mButton2.setOnClickListener(this);
    this.mButton3.setOnClickListener(this);
    this.mButton4.setOnClickListener(this);
    this.mButton5.setOnClickListener(this);
    this.mButton6.setOnClickListener(this);
  }

  /**
   * There is no check against the old category, so tapping the button that is already selected
   * still sends a new request for the same category.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_1:
        this.mCurrentCategory = Info.CATEGORY_RECOMMEND_HOT;
        break;
      case R.id.button_2:
        this.mCurrentCategory = Info.CATEGORY_PLANTATION;
        break;
      case R.id.button_3:
        this.mCurrentCategory = Info.CATEGORY_ANIMAL_HUSBANDRY;
        break;
      case R.id.button_4:
        this.mCurrentCategory = Info.CATEGORY_FORESTRY;
        break;
      case R.id.button_5:
        this.mCurrentCategory = Info.CATEGORY_FISHERY;
        break;
      case R.id.button_6:
        this.mCurrentCategory = Info.CATEGORY_EXPERT_GUIDANCE;
        break;
    }
    this.mProgress.setVisibility(View.VISIBLE);
    fetchData();
  }

  public void onResume() {
    super.onResume();
    initFetchData();
  }

  protected HomePagePresenter initPresenter() {
    return new HomePagePresenter();
  }

  /**
   * Does nothing until the presenter exists. Otherwise it shows the spinner and requests the
   * current category.
   */
  protected void fetchData() {
    if (this.mPresenter != null) {
      this.mProgress.setVisibility(View.VISIBLE);
      this.mPresenter.loadInfo(this.mCurrentCategory);
    }
  }

  /**
   * Both flags gate the load. For example, the first resume after the views exist fetches and sets
   * mIsDataInitiated, and a second resume then skips. After onLoadError clears the flag, the next
   * resume fetches again.
   */
  protected void initFetchData() {
    if (this.mIsViewInitiated && !this.mIsDataInitiated) {
      fetchData();
      this.mIsDataInitiated = true;
    }
  }

  public void setInfoData(HomePageInfo info) {
    this.mInfoView.setInfoData(info);
    this.mInfoView.setVisibility(View.VISIBLE);
    // The spinner is hidden once data arrives.
    this.mProgress.setVisibility(View.GONE);
  }

  /**
   * Clearing mIsDataInitiated lets the next onResume, through initFetchData, retry the load of
   * mCurrentCategory.
   */
  public void onLoadError() {
    ToastUtils.show(R.string.text_loading_error);
    this.mProgress.setVisibility(View.GONE);
    this.mIsDataInitiated = false;
  }

  /**
   * The host activity serves as the context the presenter side asks for; getActivity returns null
   * while the fragment is detached.
   */
  public Context getContextCompat() {
    return getActivity();
  }
}
