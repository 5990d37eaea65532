/*
 * Fetches the about content and hands it to the view, with the view's loading indicator shown for
 * the length of the request.
 */
package com.torroria.partbuilding.ui.mine.about

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.About
import com.torroria.rxpanda.transformer.RxScheduler

class AboutPresenter(view: IAboutView) : AppBasePresenter<IAboutView>(view) {

    fun loadData() {
        mView?.showLoading()
        // The subscription is passed to addDisposable as soon as it starts; hideLoading sits in
        // finished and ignores the success flag.
        api.getAboutUs()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<About>() {
                    override fun onSuccess(data: About) {
                        mView?.showInfo(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
