/*
 * View contract the login presenter reads credentials from and reports the result to.
 */
package com.torroria.partbuilding.ui.login.login

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.LoginUser

interface ILoginView : IContract.IMvpView {
    fun getPwd(): String?

    fun getAccount(): String?

    fun loginSuccess(user: LoginUser?)
}
