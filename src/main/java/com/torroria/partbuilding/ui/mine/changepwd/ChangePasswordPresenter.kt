/*
 * Submits the old and new passwords and, on success, shows a confirmation toast and tells the view
 * to close.
 */
package com.torroria.partbuilding.ui.mine.changepwd

import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.msgwindow.Toaster

class ChangePasswordPresenter(view: IChangePasswordView) : AppBasePresenter<IChangePasswordView>(view) {

    fun changePwd() {
        // If the view is already gone, both passwords are passed as null.
        api.changePwd(mView?.getOldPwd(), mView?.getNewPwd())
                .doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any?) {
                        Toaster.msg("修改密码成功").show()
                        mView?.changeSuccess()
                    }

                    // Left empty because no loading indicator was started for this request.
                    override fun finished(success: Boolean) {

                    }
                })
    }

}
