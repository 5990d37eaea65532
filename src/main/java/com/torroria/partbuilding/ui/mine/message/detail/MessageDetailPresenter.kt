/*
 * Loads one message detail for the detail screen, picking the announcement endpoint or the
 * personal notice endpoint from a flag. Both branches share one shape: show loading, register the
 * subscription as a disposable, schedule it with RxScheduler.sync(), pass the result to
 * showDetail, and hide loading in finished. The id comes from the view at call time.
 */
package com.torroria.partbuilding.ui.mine.message.detail

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.MessageDetail
import com.torroria.rxpanda.transformer.RxScheduler

class MessageDetailPresenter(view: IMessageDetailView) : AppBasePresenter<IMessageDetailView>(view) {

    fun getDetail(isAnnounce: Boolean) {
        // Paired with hideLoading in each callback's finished.
        mView?.showLoading()

        // The flag only chooses the endpoint; both branches deliver the result to the same view
        // method.
        if (isAnnounce) {
            // The subscription is registered on subscribe, so the base presenter can dispose of it
            // later.
            api.getAnnounceDetail(mView?.getId()).doOnSubscribe { addDisposable(it) }
                    .compose(RxScheduler.sync())
                    .subscribe(object : AppCallBack<MessageDetail>() {
                        override fun onSuccess(data: MessageDetail) {
                            mView?.showDetail(data)
                        }

                        // This hides loading whatever the success flag is.
                        override fun finished(success: Boolean) {
                            mView?.hideLoading()
                        }
                    })
        } else {
            api.getMyNoticeInfo(mView?.getId()).doOnSubscribe { addDisposable(it) }
                    .compose(RxScheduler.sync())
                    .subscribe(object : AppCallBack<MessageDetail>() {
                        // The data here is nullable and passed through as is; showDetail ignores
                        // null.
                        override fun onSuccess(data: MessageDetail?) {
                            mView?.showDetail(data)
                        }

                        override fun finished(success: Boolean) {
                            mView?.hideLoading()
                        }
                    })
        }
    }
}
