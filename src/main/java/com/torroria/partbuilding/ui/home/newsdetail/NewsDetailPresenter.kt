/*
 * Requests data for the news detail view through the shared api object: a news or banner detail
 * keyed by the view's id, or a score request whose result is ignored. Each request hands its
 * disposable to addDisposable on subscribe and applies RxScheduler.sync before subscribing with an
 * AppCallBack. Successful detail results go straight to the matching showNews overload.
 */
package com.torroria.partbuilding.ui.home.newsdetail

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.BannerDetail
import com.torroria.partbuilding.beans.NewsDetail
import com.torroria.rxpanda.transformer.RxScheduler

class NewsDetailPresenter(view: INewsDetailView) : AppBasePresenter<INewsDetailView>(view) {

    fun getDetail() {
        // The id is null if the view is gone or the intent had none, and it is passed on
        // unchanged.
        api.getNewsDetail(mView?.getId())
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<NewsDetail>() {
                    override fun onSuccess(data: NewsDetail?) {
                        mView?.showNews(data)
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

    fun getBannerDetail() {
        api.getBannerDetail(mView?.getId())
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<BannerDetail>() {
                    override fun onSuccess(data: BannerDetail?) {
                        mView?.showNews(data)
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

    fun getScore() {
        // Both callbacks are empty, so neither the response nor a failure reaches the view.
        api.getScore("2")
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun finished(success: Boolean) {

                    }

                    override fun onSuccess(data: Any?) {

                    }
                })
    }
}
