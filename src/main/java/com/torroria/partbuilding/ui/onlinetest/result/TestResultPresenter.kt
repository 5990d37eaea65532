/*
 * Fetches one test's info for the result screen. It shows loading, requests getTestResult with the
 * view's id and registers the subscription through addDisposable. On success it passes the data to
 * setTestResult, and finished hides loading whatever its success flag; a null mView skips each
 * view call.
 */
package com.torroria.partbuilding.ui.onlinetest.result

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.TestInfo
import com.torroria.rxpanda.transformer.RxScheduler

class TestResultPresenter(view: ITestResultView) : AppBasePresenter<ITestResultView>(view) {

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
