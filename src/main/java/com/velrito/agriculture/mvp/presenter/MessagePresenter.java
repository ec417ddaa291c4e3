/*
 * Shows the info items held in the local InfoCacheDao store, which HomePagePresenter writes
 * recommend-hot news into, delivering them to the view on the main thread.
 */
package com.velrito.agriculture.mvp.presenter;

import com.velrito.agriculture.database.InfoCacheDao;
import com.velrito.agriculture.model.Info;
import com.velrito.agriculture.mvp.BasePresenter;
import com.velrito.agriculture.mvp.view.MessageView;

import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MessagePresenter extends BasePresenter<MessageView> {
    public void loadMessage() {
        if (isViewAttached()) {
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }

            mSubscription = InfoCacheDao.getInstance().query()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<List<Info>>() {
                        @Override
                        public void onSuccess(List<Info> list) {
                            // An empty store or a failed read leaves the view unchanged, so
                            // setMessageData only ever receives a non-empty list.
                            if (list != null && !list.isEmpty()) {
                                getView().setMessageData(list);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                    });
        }
    }
}
