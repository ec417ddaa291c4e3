/*
 * Lists goods for a chosen sub category or for a search keyword, with categories picked from a
 * two-level popup menu. When the fragment resumes with no categories yet, fetchData asks the
 * presenter for the category tree. setCategoryData stores that tree and loads the goods of the
 * first sub category of the first main category, and setGoodsData then shows them. In the popup,
 * tapping a main category refills the sub column, and tapping a sub item loads its goods unless it
 * is already current. mCurrentCategoryId links these paths, and the spinner is shown before each
 * request and hidden by setGoodsData, onLoadError or onSearchEmpty.
 */
package com.velrito.agriculture.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.CategoryMain;
import com.velrito.agriculture.model.CategorySub;
import com.velrito.agriculture.model.Goods;
import com.velrito.agriculture.mvp.presenter.MallPresenter;
import com.velrito.agriculture.mvp.view.MallView;
import com.velrito.agriculture.ui.widget.CleanableEditText;
import com.velrito.agriculture.ui.widget.GoodsView;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.ToastUtils;

import java.util.List;

public class MallFragment extends BaseMvpFragment<MallView, MallPresenter> implements MallView, View.OnClickListener {
  private TextView mBtnMenu;
  private ImageView mBtnSearch;
  /**
   * Category tree from the presenter. While it is null or empty, the popup will not open and
   * onResume keeps trying to request it.
   */
  private List<CategoryMain> mCategoryList;
  private CleanableEditText mEditText;
  private GoodsView mGoodsView;
  private ProgressBar mLoadingProgress;
  private View mRootView;
  private String mSearchKeyword;
  private LinearLayout menuMainLayout;
  private LinearLayout menuSubLayout;
  private View popView;
  private PopupWindow popupWindow;
  /**
   * Stays -1 until category data arrives and again after a search; otherwise it holds the sub
   * category id whose goods were last requested.
   */
  private int mCurrentCategoryId = -1;

  /**
   * The root view is inflated only once and reused, so goods already shown survive the view being
   * recreated.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mRootView == null)
      mRootView = inflater.inflate(R.layout.fragment_mall, null);
    // Detach the cached root view from a previous parent before reusing it
    ViewGroup parent = (ViewGroup)mRootView.getParent();
    if (parent != null)
      parent.removeView(mRootView);
    return mRootView;
  }

  protected void initViews() {
    this.mBtnMenu = (TextView)getView().findViewById(R.id.btn_menu);
    this.mBtnSearch = (ImageView)getView().findViewById(R.id.btn_search);
    this.mEditText = (CleanableEditText)getView().findViewById(R.id.et_search);
    this.mGoodsView = (GoodsView)getView().findViewById(R.id.goods_view);
    this.mLoadingProgress = (ProgressBar)getView().findViewById(R.id.loading);
  }

  protected void initData() {
  }

  protected void initListeners() {
    this.mBtnMenu.setOnClickListener(this);
    this.mBtnSearch.setOnClickListener(this);
    this.mEditText.setOnKeyListener(new View.OnKeyListener() {
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Search when the Enter key is released
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
          executeSearch();
          return true;
        }
        // Other keys, and the Enter key press itself, return false so the text field still handles
        // them normally.
        return false;
      }
    });
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_menu:
        showPopupWindow(this.mBtnMenu);
        break;
      case R.id.btn_search:
        executeSearch();
        break;
    }
  }

  /**
   * The keyword is trimmed first, so input of only spaces counts as empty; it shows the hint and
   * sends no request.
   */
  private void executeSearch() {
    this.mSearchKeyword = this.mEditText.getText().toString().trim();
    if (TextUtils.isEmpty(this.mSearchKeyword)) {
      ToastUtils.show(R.string.text_search_hint);
      return;
    }
    CommonUtils.hideKeyboard(getActivity(), mEditText);
    if (this.mPresenter != null) {
      this.mLoadingProgress.setVisibility(View.VISIBLE);
      // Resetting to -1 means that afterwards, picking the sub category that was current before
      // the search still loads it instead of being skipped as a repeat.
      this.mCurrentCategoryId = -1;
      this.mPresenter.searchGoods(this.mSearchKeyword);
    }
  }

  /**
   * Rebuilds the main column from mCategoryList. Every row but the last gets a divider; for
   * example, three categories give dividers under rows 0 and 1 only. The row index is passed as
   * the tag so the click handler can find its category.
   */
  private void setMenuMainData(LinearLayout mainRoot) {
    mainRoot.removeAllViews();
    int mainSize = this.mCategoryList.size();
    for (int i = 0; i < mainSize; i++) {
      CategoryMain main = this.mCategoryList.get(i);
      if (i < mainSize - 1)
        addMenuMainView(mainRoot, i, main.name, true);
      else
        addMenuMainView(mainRoot, i, main.name, false);
    }
  }

  /**
   * Uses the same divider rule as the main column. Each row's tag is its sub category id, which
   * addMenuSubView's click handler reads back to request goods.
   */
  private void setMenuSubData(LinearLayout subRoot, List<CategorySub> subList) {
    subRoot.removeAllViews();
    int subSize = subList.size();
    for (int i = 0; i < subSize; i++) {
      CategorySub sub = subList.get(i);
      if (i < subSize - 1)
        addMenuSubView(subRoot, sub.id, sub.name, true);
      else
        addMenuSubView(subRoot, sub.id, sub.name, false);
    }
  }

  // The tag is the index of the main category in mCategoryList
  private void addMenuMainView(final LinearLayout rootView, int tag, String name, boolean showDivider) {
    View view = View.inflate(getActivity(), R.layout.item_menu_main, null);
    View divider = view.findViewById(R.id.divider);
    TextView menuText = (TextView)view.findViewById(R.id.menu_text);
    menuText.setText(name);
    // Only three exact main category names get a leading icon; any other name is shown as text
    // only.
    if ("农产品".equals(name)) {
      menuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_agriculture_product, 0, 0, 0);
    } else if ("农资".equals(name)) {
      menuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_agriculture_info, 0, 0, 0);
    } else if ("农机".equals(name)) {
      menuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_agriculture_machine, 0, 0, 0);
    }
    if (showDivider)
      divider.setVisibility(View.VISIBLE);
    else
      divider.setVisibility(View.GONE);
    // Row 0 starts highlighted because showPopupWindow fills the sub column from the first main
    // category.
    if (tag == 0)
      view.setBackgroundResource(R.drawable.ic_menu_selected);
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The tag read here is the index set below, before the row is added, so it is present
        // before any click can arrive.
        int index = (Integer)v.getTag();
        setMenuSubData(menuSubLayout, mCategoryList.get(index).subList);
        // Every row is reset to the plain color before the tapped one is marked, so only one main
        // row stays highlighted.
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++)
          rootView.getChildAt(i).setBackgroundResource(R.color.colorMenuMain);
        v.setBackgroundResource(R.drawable.ic_menu_selected);
      }
    });
    view.setTag(tag);
    rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  // The tag is the id of the sub category
  private void addMenuSubView(LinearLayout rootView, int tag, String name, boolean showDivider) {
    View view = View.inflate(getActivity(), R.layout.item_menu_sub, null);
    View divider = view.findViewById(R.id.divider);
    TextView menuText = (TextView)view.findViewById(R.id.menu_text);
    menuText.setText(name);
    if (showDivider)
      divider.setVisibility(View.VISIBLE);
    else
      divider.setVisibility(View.GONE);
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        int categoryId = (Integer)v.getTag();
        // Tapping the sub category already loaded sends no request, but the popup still closes
        // either way.
        if (mPresenter != null && mCurrentCategoryId != categoryId) {
          mLoadingProgress.setVisibility(View.VISIBLE);
          mCurrentCategoryId = categoryId;
          mPresenter.loadGoods(mCurrentCategoryId);
        }
        if (popupWindow != null)
          popupWindow.dismiss();
      }
    });
    view.setTag(tag);
    rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Does nothing until categories have loaded. The popup layout is inflated once and reused, but
   * its rows are rebuilt and a new PopupWindow is created on every call. As a result, the menu
   * always reopens with the first main category selected.
   */
  private void showPopupWindow(View view) {
    if (this.mCategoryList == null || this.mCategoryList.isEmpty())
      return;
    if (this.popView == null || this.menuMainLayout == null || this.menuSubLayout == null) {
      this.popView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_popwindow, null);
      this.menuMainLayout = (LinearLayout)this.popView.findViewById(R.id.menu_main);
      this.menuSubLayout = (LinearLayout)this.popView.findViewById(R.id.menu_sub);
    }
    setMenuMainData(this.menuMainLayout);
    setMenuSubData(this.menuSubLayout, this.mCategoryList.get(0).subList);
    this.popupWindow = new PopupWindow(this.popView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // A background drawable together with outside touch lets a tap outside the popup dismiss it.
    this.popupWindow.setBackgroundDrawable(new ColorDrawable());
    this.popupWindow.setTouchable(true);
    this.popupWindow.setOutsideTouchable(true);
    this.popupWindow.showAsDropDown(view);
    // Restores full opacity after the 0.7 dim set just below, whichever way the popup closes.
    this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        setWindowAlpha(1.0F);
      }
    });
    setWindowAlpha(0.7F);
    // A tap on the popup's own background, outside any row, also closes it.
    this.popView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
  }

  // Dims or restores the activity window behind the popup
  private void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
    lp.alpha = alpha;
    getActivity().getWindow().setAttributes(lp);
  }

  public Context getContextCompat() {
    return getActivity();
  }

  protected MallPresenter initPresenter() {
    return new MallPresenter();
  }

  protected void fetchData() {
    if (this.mPresenter != null) {
      this.mLoadingProgress.setVisibility(View.VISIBLE);
      this.mPresenter.loadGoodsCategory(getActivity());
    }
  }

  protected void initFetchData() {
    if (this.mIsViewInitiated && !this.mIsDataInitiated) {
      fetchData();
      this.mIsDataInitiated = true;
    }
  }

  public void onResume() {
    super.onResume();
    // Once categories are loaded, resuming does not refetch. Only a missing tree goes through
    // initFetchData and its flags.
    if (this.mCategoryList == null || this.mCategoryList.isEmpty())
      initFetchData();
  }

  /**
   * Null or empty data is treated as a failure, and clearing mIsDataInitiated lets the next resume
   * ask again. Otherwise the first sub category of the first main category becomes current and its
   * goods are requested. The spinner from fetchData stays up until setGoodsData or onLoadError.
   */
  public void setCategoryData(List<CategoryMain> categoryData) {
    if (categoryData == null || categoryData.isEmpty()) {
      onLoadError();
      this.mIsDataInitiated = false;
      return;
    }
    this.mCategoryList = categoryData;
    if (this.mPresenter != null) {
      this.mCurrentCategoryId = this.mCategoryList.get(0).subList.get(0).id;
      this.mPresenter.loadGoods(this.mCurrentCategoryId);
    }
  }

  public void setGoodsData(List<Goods> goodsData) {
    this.mGoodsView.setGoodsList(goodsData);
    this.mGoodsView.setVisibility(View.VISIBLE);
    this.mLoadingProgress.setVisibility(View.GONE);
  }

  /**
   * This runs both for request failures and from setCategoryData for empty data; only the latter
   * path also resets mIsDataInitiated.
   */
  public void onLoadError() {
    this.mLoadingProgress.setVisibility(View.GONE);
    ToastUtils.show(R.string.text_loading_error);
  }

  /**
   * Only the spinner and the message change, so the goods list shown before the search stays on
   * screen.
   */
  public void onSearchEmpty() {
    this.mLoadingProgress.setVisibility(View.GONE);
    ToastUtils.show(R.string.text_search_empty);
  }
}
