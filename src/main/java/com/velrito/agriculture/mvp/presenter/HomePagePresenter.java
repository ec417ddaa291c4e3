/*
 * Loads the home page for one category. The API response becomes a HomePageInfo with both lists
 * shuffled and is shown on the view; for the recommend-hot category, its news list is then stored
 * through InfoCacheDao. Network and cache work run on the I/O scheduler, and results are delivered
 * on the main thread. Every request uses the single mSubscription field, so each new call cancels
 * the one before it.
 */
package com.velrito.agriculture.mvp.presenter;

import com.velrito.agriculture.database.InfoCacheDao;
import com.velrito.agriculture.model.HomePageInfo;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.view.HomePageView;
import com.velrito.agriculture.net.ApiManager;
import com.velrito.agriculture.net.response.HomePageInfoResponse;
import com.velrito.agriculture.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomePagePresenter extends BasePresenter<HomePageView> {
    public void loadInfo(int category) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = ApiManager.getInstance().getHomePageInfo(category)
                    .map(new Func1<HomePageInfoResponse, HomePageInfo>() {
                        @Override
                        public HomePageInfo call(HomePageInfoResponse homePageInfoResponse) {
                            return parseInfo(homePageInfoResponse);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<HomePageInfo>() {
                        @Override
                        public void onSuccess(HomePageInfo homePageInfo) {
                            // parseInfo yields null when the response or its data is missing, and
                            // that case leaves the view untouched rather than calling onLoadError.
                            if (homePageInfo != null) {
                                getView().setInfoData(homePageInfo);

                                // Only the recommend-hot news list is cached: loading category 5
                                // writes it, while category 1 does not. MessagePresenter reads
                                // this same InfoCacheDao store.
                                if (category == Info.CATEGORY_RECOMMEND_HOT) {
                                    cacheInfo(homePageInfo.newsList);
                                }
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
     * Stores the list in the background and ignores both success and failure. It takes over
     * mSubscription, so a later loadInfo call cancels a write that is still in progress.
     */
    private void cacheInfo(List<Info> list) {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = InfoCacheDao.getInstance().cache(list)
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

    /**
     * Each list is shuffled separately, and getRandom turns a null list into an empty one, so a
     * built HomePageInfo never holds null lists.
     */
    private HomePageInfo parseInfo(HomePageInfoResponse response) {
        HomePageInfo info = null;

        if (response != null && response.getData() != null) {
            List<Info> videoList = getRandom(response.getData().getVideo_list());
            List<Info> newsList = getRandom(response.getData().getNews_list());
            info = new HomePageInfo(videoList, newsList);
        }

        return info;
    }

    private List<Info> getRandom(List<Info> list) {
        List<Info> randomList = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            int listSize = list.size();

            // Requests listSize indices in the range 0 to listSize - 1 and copies the element at
            // each one, so the output has the input's length; for example, four items draw four
            // indices from 0 to 3.
            int[] randomIndex = CommonUtils.getRandomArray(0, listSize - 1, listSize);
            for (int i = 0; i < listSize; i++) {
                randomList.add(list.get(randomIndex[i]));
            }
        }

        return randomList;
    }
}
