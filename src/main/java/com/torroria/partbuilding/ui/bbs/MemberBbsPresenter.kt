/*
 * Fetches the forum types and passes them to the view. The subscription is registered with
 * addDisposable as soon as it starts. Data goes to showTypes, and onLoadFinish is told whether the
 * load succeeded.
 */
package com.torroria.partbuilding.ui.bbs

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.ForumType
import com.torroria.rxpanda.transformer.RxScheduler

class MemberBbsPresenter(view: IMemberBbsView) : AppBasePresenter<IMemberBbsView>(view) {

    fun loadTypes() {
        api.getSbsTypes()
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<ForumType>>() {
                    override fun onSuccess(data: List<ForumType>) {
                        // If mView is null, the result is dropped.
                        mView?.showTypes(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }

                })
    }
}
