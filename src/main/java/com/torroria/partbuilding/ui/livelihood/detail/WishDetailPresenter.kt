/*
 * Runs the two network calls behind the wish detail screen: fetching a wish and claiming it, each
 * keyed by the id the view reports. Both calls show loading first, register their subscription
 * through addDisposable, and apply RxScheduler.sync. They hide loading in finished, and only
 * onSuccess passes a result to the view.
 */
package com.torroria.partbuilding.ui.livelihood.detail

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.WishDetail
import com.torroria.rxpanda.transformer.RxScheduler

class WishDetailPresenter(view: IWishDetailView) : AppBasePresenter<IWishDetailView>(view) {
    fun getDetail() {
        mView?.showLoading()
        // If the view is already gone, mView is null, so the id sent is null as well.
        api.getWishDetail(mView?.getWishId())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<WishDetail>() {
                    override fun onSuccess(data: WishDetail) {
                        mView?.showDetail(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }

    fun claimWish() {
        mView?.showLoading()
        api.claimWish(mView?.getWishId())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any) {
                        mView?.claimWishSuccess()
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
