/*
 * Fetches the info list for one type and category from the API on an I/O thread and hands it to
 * the attached view on the main thread. An empty or missing list is reported the same way as a
 * network failure, through onLoadError.
 */
package com.velrito.agriculture.mvp.presenter;

import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.view.AgricultureInfoView;
import com.velrito.agriculture.net.ApiManager;
import com.velrito.agriculture.net.response.InfoResponse;

import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AgricultureInfoPresenter extends BasePresenter<AgricultureInfoView> {
    public void loadInfo(int type, int category) {
        if (isViewAttached()) {
            // Cancelling the previous subscription keeps only one request running per presenter,
            // so a slow earlier response cannot overwrite the view after a newer call.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            // map unwraps the response to its data list, and an exception thrown there arrives in
            // onError like a network failure.
            mSubscription = ApiManager.getInstance().getInfo(type, category)
                    .map(new Func1<InfoResponse, List<Info>>() {
                        @Override
                        public List<Info> call(InfoResponse infoResponse) {
                            return infoResponse.getData();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<Info>>() {
                        @Override
                        public void onSuccess(List<Info> infoList) {
                            if (infoList == null || infoList.isEmpty()) {
                                getView().onLoadError();
                            } else {
                                getView().setInfoData(infoList);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            getView().onLoadError();
                        }
                    });
        }
    }
}
