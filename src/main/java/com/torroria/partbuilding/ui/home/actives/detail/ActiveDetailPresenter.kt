/*
 * Fetches the detail for the view's id and hands it to showNews. The subscription is registered
 * through addDisposable as soon as it starts, so it belongs to the presenter's lifetime. finished
 * is empty, so no failure state reaches the view from here.
 */
package com.torroria.partbuilding.ui.home.actives.detail

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.ActiveShowInfo
import com.torroria.rxpanda.transformer.RxScheduler

class ActiveDetailPresenter(view: IActiveDetailView) : AppBasePresenter<IActiveDetailView>(view) {

    fun getDetail() {
        getApi().getActiveShowInfo(mView?.id)
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<ActiveShowInfo>() {
                    override fun onSuccess(data: ActiveShowInfo?) {
                        mView?.showNews(data)
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

}
