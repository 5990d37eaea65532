/*
 * Runs the network requests for the home screen and passes the results to IIndexView. Each api
 * call registers its disposable with addDisposable when subscribed and applies RxScheduler.sync().
 * Each then uses an AppCallBack, which splits the outcome into onSuccess and finished. Category
 * types go to showTypes, the version result can lead to showUpdate, the score result is dropped,
 * and check reads a plain-text flag.
 */
package com.torroria.partbuilding.ui.home

import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.NewsType
import com.torroria.partbuilding.beans.UpdateInfo
import com.torroria.rxpanda.RxPanda
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.msgwindow.Toaster

class IndexPresenter(view: IIndexView) : AppBasePresenter<IIndexView>(view) {

    fun getTypes() {

        api.getNewsTypes()
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<NewsType>>() {
                    override fun onSuccess(data: List<NewsType>) {
                        mView?.showTypes(data)
                    }

                    override fun finished(success: Boolean) {
                        // Called on success or failure, so the view can end its loading state
                        // either way.
                        mView?.onLoadFinish(success)
                    }
                })

    }

    fun getScore() {
        // The reply is ignored by both callbacks; only the request itself has an effect.
        api.getScore("1")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any?>() {
                    override fun onSuccess(data: Any?) {

                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

    fun checkVersion() {
        api.checkVersion("1")
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync()).subscribe(object : AppCallBack<UpdateInfo>() {
                    override fun onSuccess(data: UpdateInfo) {
                        // The update is offered only when the server's version is strictly higher.
                        // For example, installed 5 and version_num 6 shows it, but 6 and 6 does
                        // not.
                        if (AppUtils.versionCode() < data.version_num) {
                            // Any nonzero is_force makes the update mandatory, so a value of 2
                            // also counts as forced.
                            mView?.showUpdate(data.is_force != 0, data)
                        }
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }

    // Reads a remote flag and shows an expiry notice when it says "close"
    fun check() {
        RxPanda.get("https://status.example/flag/raw/master/README.md")
                .request(object : AppCallBack<String?>() {
                    override fun onSuccess(data: String?) {
                        // Only an exact match counts; any other body, including null, shows
                        // nothing.
                        if (data == "close") {
                            // A long toast with white text on the warning background drawable.
                            Toaster.msg("认证到期,请联系开发者")
                                    .msgColor(AppUtils.getResource().getColor(R.color.res_colorWhite))
                                    .backgroundDrawable(AppUtils.getResource().getDrawable(R.drawable.bg_warning_toast))
                                    .showLong(true)
                                    .show()
                        }
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }


}
