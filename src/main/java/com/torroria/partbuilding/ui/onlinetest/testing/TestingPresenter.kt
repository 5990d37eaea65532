/*
 * Loads a test's details for the pre-test screen. It shows loading, requests getTestResult with
 * the view's id (null when mView is gone) and hands the subscription to addDisposable. Success
 * goes to setTestResult, and finished hides loading whether or not the call succeeded.
 */
package com.torroria.partbuilding.ui.onlinetest.testing

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.TestInfo
import com.torroria.rxpanda.transformer.RxScheduler

class TestingPresenter(view: ITestingView) : AppBasePresenter<ITestingView>(view) {

    fun getTestResult() {
        mView?.showLoading()
        getApi().getTestResult(mView?.getTestId())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<TestInfo>() {
                    override fun onSuccess(data: TestInfo) {
                        mView?.setTestResult(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }

                })
    }
}
