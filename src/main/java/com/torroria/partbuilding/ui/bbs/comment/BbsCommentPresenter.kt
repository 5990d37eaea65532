/*
 * Sends a comment with the view's topic id and text, and shows a loading indicator while the
 * request runs. The subscription is registered with addDisposable when it starts, commentSuccess
 * runs from onSuccess, and finished hides the loading whatever its success flag.
 */
package com.torroria.partbuilding.ui.bbs.comment

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.rxpanda.transformer.RxScheduler

class BbsCommentPresenter(view: IBbsCommentView) : AppBasePresenter<IBbsCommentView>(view) {

    fun makeComment() {
        mView?.showLoading()
        getApi().makeComment(mView?.getForumId(), mView?.getContent())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any?) {
                        mView?.commentSuccess()
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
