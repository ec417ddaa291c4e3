/*
 * Drives the mall screen: it loads goods for a category, searches goods by keyword and loads the
 * category tree, each from the API on the I/O scheduler with results on the main thread. Category
 * goods fall back to a local database cache when the network fails or returns nothing, and
 * successful results are written back to that cache. The category tree falls back to raw JSON
 * saved in preferences. Every call replaces the shared mSubscription, so starting one request
 * cancels whichever one is still running.
 */
package com.velrito.agriculture.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velrito.agriculture.AgricultureApplication;
import com.velrito.agriculture.database.GoodsCacheDao;
import com.velrito.agriculture.model.CategoryMain;
import com.velrito.agriculture.model.CategorySub;
import com.velrito.agriculture.model.Goods;
import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.view.MallView;
import com.velrito.agriculture.net.ApiManager;
import com.velrito.agriculture.net.response.CategoryResponse;
import com.velrito.agriculture.net.response.GoodsResponse;
import com.velrito.agriculture.preference.PreferenceHelper;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MallPresenter extends BasePresenter<MallView> {
    public void loadGoods(int categoryId) {
        if (isViewAttached()) {
            // Cancelling first keeps a single request alive, so a late response for an earlier
            // category cannot replace the newer category's data.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = ApiManager.getInstance().getGoods(categoryId)
                    .map(new Func1<GoodsResponse, List<Goods>>() {
                        @Override
                        public List<Goods> call(GoodsResponse goodsResponse) {
                            // A malformed number in the response makes parseGoods throw inside
                            // map, which routes to onError and from there to the cache fallback.
                            return parseGoods(goodsResponse);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<Goods>>() {
                        @Override
                        public void onSuccess(List<Goods> goodsList) {
                            // An empty result is treated like a failure: the cached goods for this
                            // category are shown instead and nothing is written, so an empty list
                            // never replaces stored goods.
                            if (goodsList == null || goodsList.isEmpty()) {
                                loadGoodsCache(categoryId);
                            } else {
                                getView().setGoodsData(goodsList);
                                // Caching starts after the view is updated and takes over
                                // mSubscription, whose network request has already delivered.
                                cacheGoods(goodsList, categoryId);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            loadGoodsCache(categoryId);
                        }
                    });
        }
    }

    /**
     * Search has no cache fallback and stores nothing. An empty result is reported through
     * onSearchEmpty and a failure through onLoadError, so the view can tell them apart.
     */
    public void searchGoods(String keyword) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = ApiManager.getInstance().searchGoods(keyword)
                    .map(new Func1<GoodsResponse, List<Goods>>() {
                        @Override
                        public List<Goods> call(GoodsResponse goodsResponse) {
                            return parseGoods(goodsResponse);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<Goods>>() {
                        @Override
                        public void onSuccess(List<Goods> goodsList) {
                            if (goodsList == null || goodsList.isEmpty()) {
                                getView().onSearchEmpty();
                            } else {
                                getView().setGoodsData(goodsList);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            getView().onLoadError();
                        }
                    });
        }
    }

    /**
     * Writes this category's goods in the background and ignores the outcome; a later request
     * through this presenter cancels the write if it has not finished.
     */
    private void cacheGoods(List<Goods> goodsList, int categoryId) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = GoodsCacheDao.getInstance().cache(goodsList, categoryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<Boolean>() {
                        @Override
                        public void onSuccess(Boolean b) {
                        }

                        @Override
                        public void onError(Throwable error) {
                        }
                    });
        }
    }

    private void loadGoodsCache(int categoryId) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            // Only observeOn is applied here, so the query runs on whatever scheduler the Single
            // returned by query uses. An empty or failed read ends in onLoadError.
            mSubscription = GoodsCacheDao.getInstance().query(categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<Goods>>() {
                        @Override
                        public void onSuccess(List<Goods> goodsList) {
                            if (goodsList == null || goodsList.isEmpty()) {
                                getView().onLoadError();
                            } else {
                                getView().setGoodsData(goodsList);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            getView().onLoadError();
                        }
                    });
        }
    }

    /**
     * The context reaches PreferenceHelper both when the fresh response is cached and when the
     * stored JSON is read as a fallback.
     */
    public void loadGoodsCategory(final Context context) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = ApiManager.getInstance().getGoodsCategory()
                    .map(new Func1<CategoryResponse, List<CategoryMain>>() {
                        @Override
                        public List<CategoryMain> call(CategoryResponse categoryResponse) {
                            return parseCategory(context, categoryResponse, true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<CategoryMain>>() {
                        @Override
                        public void onSuccess(List<CategoryMain> categoryMainList) {
                            // An empty parsed list, whether the response had no data or every
                            // entry failed isValid, falls back to the stored JSON.
                            if (categoryMainList == null || categoryMainList.isEmpty()) {
                                getView().setCategoryData(parseCategoryCache(context));
                            } else {
                                getView().setCategoryData(categoryMainList);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // parseCategoryCache returns null when no JSON is stored, and that
                            // null is passed straight to setCategoryData.
                            getView().setCategoryData(parseCategoryCache(context));
                        }
                    });
        }
    }

    /**
     * Builds Goods in a shuffled order taken from CommonUtils.getRandomArray, converting the
     * string id, price and sales count to numbers. Any value that fails to parse throws and aborts
     * the whole list.
     */
    private List<Goods> parseGoods(GoodsResponse response) {
        List<Goods> goodsList = new ArrayList<>();

        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
            int size = response.getData().size();

            int[] randomIndex = CommonUtils.getRandomArray(0, size - 1, size);
            for (int i = 0; i < size; i++) {
                GoodsResponse.DataBean data = response.getData().get(randomIndex[i]);
                Goods goods = new Goods();
                goods.id = Integer.parseInt(data.getGoods_id());
                goods.name = data.getGoods_name();
                goods.price = Float.parseFloat(data.getGoods_price());
                goods.saleNum = Integer.parseInt(data.getGoods_salenum());
                goods.url = data.getGoods_url();
                // Only the first image is kept; goods with no images leave image unset.
                if (data.getImage() != null && !data.getImage().isEmpty()) {
                    goods.image = data.getImage().get(0);
                }
                goodsList.add(goods);
            }
        }

        return goodsList;
    }

    /**
     * Turns each top-level entry into a CategoryMain with its sub-categories and keeps only those
     * that pass isValid. needCache is true for network responses and false when reparsing the
     * stored JSON, so the fallback path does not write its own content back.
     */
    private List<CategoryMain> parseCategory(Context context, CategoryResponse response,
                                             boolean needCache) {
        List<CategoryMain> list = new ArrayList<>();

        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
            for (CategoryResponse.DataBean main : response.getData()) {
                CategoryMain categoryMain = new CategoryMain();
                categoryMain.id = Integer.parseInt(main.getGc_id());
                categoryMain.name = main.getGc_name();

                List<CategorySub> subList = new ArrayList<>();

                if (!main.getList().isEmpty()) {
                    for (CategoryResponse.DataBean.ListBean sub : main.getList()) {
                        CategorySub categorySub = new CategorySub();
                        categorySub.id = Integer.parseInt(sub.getGc_id());
                        categorySub.name = sub.getGc_name();
                        subList.add(categorySub);
                    }
                }

                categoryMain.subList = subList;

                if (categoryMain.isValid()) {
                    list.add(categoryMain);
                }
            }

            if (needCache) {
                // The whole raw response is cached once it has parsed, before filtering, so
                // rereading the cache applies the same isValid rules again.
                String json = AgricultureApplication.getInstance()
                        .getGson().toJson(response);

                cacheCategory(context, json);
            }
        }

        return list;
    }

    private void cacheCategory(Context context, String json) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        // The JSON and the current time are saved together, and only when TimeUtils.checkDate
        // returns false for the last save time; while it returns true, the stored copy is left as
        // it is.
        if (!TimeUtils.checkDate(preferenceHelper.getCategoryCacheTime())) {
            preferenceHelper.setCategoryCache(json);
            preferenceHelper.setCategoryCacheTime(System.currentTimeMillis());
        }
    }

    /**
     * Rebuilds the category list from the JSON saved by cacheCategory, applying the same
     * parseCategory rules, and returns null when nothing is stored.
     */
    private List<CategoryMain> parseCategoryCache(Context context) {
        List<CategoryMain> list = null;

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        String json = preferenceHelper.getCategoryCache();
        if (!TextUtils.isEmpty(json)) {
            CategoryResponse response = AgricultureApplication.getInstance()
                    .getGson().fromJson(json, new TypeToken<CategoryResponse>() {
                    }.getType());

            list = parseCategory(context, response, false);
        }

        return list;
    }
}
