package com.torroria.partbuilding.base;

import com.torroria.appcore.framework.mvp.IContract;
import com.torroria.partbuilding.api.ApiService;
import com.torroria.rxpanda.RxPanda;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter: holds the view until detach(), gives the ApiService (as `api` and getApi()) and
 * disposes the requests it collected when the screen goes away.
 */
public class AppBasePresenter<V extends IContract.IMvpView> {
    protected V mView;
    private ApiService api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AppBasePresenter(V view) {
        mView = view;
    }

    public ApiService getApi() {
        if (api == null) {
            // Created on first use, after RxPanda has been set up.
            api = RxPanda.retrofit().create(ApiService.class);
        }
        return api;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Called by the base activity/fragment in onDestroy. */
    public void detach() {
        // A disposed CompositeDisposable also disposes anything added to it later.
        disposables.dispose();
        // mView is null after detach, so callbacks must check it.
        mView = null;
    }
}
