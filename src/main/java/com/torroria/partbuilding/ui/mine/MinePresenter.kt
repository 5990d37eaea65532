/*
 * Wraps four API calls for the profile page. Each call uses the same pipeline: the subscription is
 * handed to addDisposable, the RxScheduler.sync() transformer is applied, and success results are
 * forwarded to the possibly null mView. Every finished callback is empty, so a failure changes
 * nothing on screen.
 */
package com.torroria.partbuilding.ui.mine

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.MineActiveNums
import com.torroria.rxpanda.transformer.RxScheduler

class MinePresenter(view: IMineView) : AppBasePresenter<IMineView>(view) {

    fun getMineActiveNums() {
        // The subscription is passed to the base presenter's addDisposable as soon as it is
        // created.
        api.getMineActiveNums()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<MineActiveNums>() {

                    override fun onSuccess(data: MineActiveNums) {
                        mView?.setNums(data)
                    }

                    override fun finished(success: Boolean) {
                    }

                })
    }

    fun getIsNoticeRead() {
        api.getIsNoticeRead()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Int>() {

                    override fun onSuccess(data: Int) {
                        // Only the value 1 means unread; for example, 0 or 2 both show the plain
                        // icon.
                        mView?.setMessageUnread(data == 1)
                    }

                    override fun finished(success: Boolean) {
                    }

                })
    }

    fun updateMyNoticeRead() {
        api.updateMyNoticeRead()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {

                    override fun onSuccess(data: Any) {
                        // After the server accepts the read mark, the icon is switched locally
                        // instead of querying the state again.
                        mView?.setMessageUnread(false)
                    }

                    override fun finished(success: Boolean) {
                    }

                })
    }

    fun loginOut() {
        api.loginOut()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {

                    // The logout response is ignored, because MineFragment clears the local user
                    // on its own right after starting this call.
                    override fun onSuccess(data: Any) {
                    }

                    override fun finished(success: Boolean) {
                    }

                })
    }

}
