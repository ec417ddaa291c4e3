package com.velrito.agriculture.mvp;

import rx.Subscription;

/**
 * Base presenter: holds the attached view and the running request.
 */
public class BasePresenter<V extends BaseView> {

    protected Subscription mSubscription;

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    /**
     * Drops the view and the running request, so no result reaches a destroyed screen.
     */
    public void detachView() {
        mView = null;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
