package com.torroria.partbuilding.ui.mine.changepwd

import com.torroria.appcore.framework.mvp.IContract

/**
 * Lets the presenter read the password fields and close the screen after success.
 */
interface IChangePasswordView : IContract.IMvpView {
    fun changeSuccess()
    fun getOldPwd(): String?
    fun getNewPwd(): String?
    fun getConfirmPwd(): String?
}
