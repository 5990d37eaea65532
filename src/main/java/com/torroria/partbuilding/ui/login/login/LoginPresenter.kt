/*
 * Sends a login request with the entered account, the password and the push registration ID, then
 * stores the session when a user comes back. The loading indicator is shown before the call and
 * hidden in the finished callback. The view is told the result in every success case, including a
 * null user.
 */
package com.torroria.partbuilding.ui.login.login

import cn.jpush.android.api.JPushInterface

import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.LoginUser
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.RxPanda
import com.torroria.rxpanda.transformer.RxScheduler

class LoginPresenter(view: ILoginView) : AppBasePresenter<ILoginView>(view) {
    fun login() {
        mView?.showLoading("正在登录")
        getApi().login(mView?.getAccount(), mView?.getPwd(), JPushInterface.getRegistrationID(AppUtils.getContext()))
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<LoginUser?>() {
                    override fun onSuccess(bean: LoginUser?) {
                        if (bean != null) {
                            // Stores the user, adds its token as a global "token" header for later
                            // RxPanda requests, and saves the account and password read back from
                            // the form.
                            UserUtils.updateUser(bean)
                            RxPanda.globalConfig().addGlobalHeader("token", bean.token)
                            UserUtils.saveAccount(mView?.getAccount().toString())
                            UserUtils.savePwd(mView?.getPwd().toString())
                        }
                        // Runs even when bean is null; loginSuccess ignores a null user.
                        mView?.loginSuccess(bean)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
