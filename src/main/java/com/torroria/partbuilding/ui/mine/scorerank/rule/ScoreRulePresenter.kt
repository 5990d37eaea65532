/*
 * Fetches the score rule from the API and hands it to the view, with a loading indicator shown
 * while the request runs. The subscription goes to addDisposable as soon as it is made, and
 * finished, which receives a success flag, hides the loader again.
 */
package com.torroria.partbuilding.ui.mine.scorerank.rule

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.ScoreRule
import com.torroria.rxpanda.transformer.RxScheduler

class ScoreRulePresenter(view: IScoreRuleView) : AppBasePresenter<IScoreRuleView>(view) {

    fun loadRule() {
        mView?.showLoading()
        api.getScoreRule()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<ScoreRule>() {
                    override fun onSuccess(data: ScoreRule) {
                        mView?.showRule(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
