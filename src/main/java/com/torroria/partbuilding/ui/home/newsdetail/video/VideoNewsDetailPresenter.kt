/*
 * Issues the two network requests for the video news screen: the detail, keyed by the id the view
 * reports, and the score request. Each one registers its subscription through addDisposable and is
 * composed with RxScheduler.sync() before subscribing. Only a successful detail result reaches the
 * view; the score result and the finished callbacks are ignored.
 */
package com.torroria.partbuilding.ui.home.newsdetail.video

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.NewsDetail
import com.torroria.rxpanda.transformer.RxScheduler

class VideoNewsDetailPresenter(view: IVideoNewsDetailView) : AppBasePresenter<IVideoNewsDetailView>(view) {

    /**
     * 获取新闻详情
     */
    fun getDetail() {
        // If the view is already gone, the id passed is null.
        api.getNewsDetail(mView?.getId())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<NewsDetail>() {
                    override fun onSuccess(data: NewsDetail?) {
                        mView?.showNews(data)
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

    /**
     * 获取积分
     */
    fun getScore() {
        api.getScore("2")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any?) {

                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }
}
