/*
 * Base observer for API calls that turns an ApiException into feedback for the user. Most error
 * codes show a toast, while 11004 clears the stored user and sends the app back to the login
 * screen. Subclasses still supply their own success handling.
 */
package com.torroria.partbuilding.api

import android.content.Intent

import com.torroria.appcore.framework.app.ActivityTask
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.exception.ApiException
import com.torroria.rxpanda.observer.ApiObserver
import com.torroria.uires.msgwindow.Toaster

/**
 * description：常规API请求回调
 */
abstract class AppCallBack<T> internal constructor() : ApiObserver<T>() {

    override fun onError(e: ApiException?) {
        handleError(e)
    }

    private fun handleError(e: ApiException?) {
        if (e != null) {
            if (e.code == -1L) {
                Toaster.msg("服务器异常").show()
            } else if (e.code == 11002L) {
                Toaster.msg("用户名或密码错误").show()
            } else if (e.code == 11003L) {
                // no message shown for this code
            } else if (e.code == 11004L) {
                // Returning early when the login screen is already on top means a repeated 11004
                // neither restarts it nor shows the toast again.
                if (ActivityTask.getInstance().topActivity is LoginActivity) {
                    return
                }
                UserUtils.clearUser()
                val intent = Intent(ActivityTask.getInstance().topActivity, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from login
                // cannot reach earlier screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ActivityTask.getInstance().topActivity.startActivity(intent)
                Toaster.msg("Token 已失效，请重新登录").show()
            } else if (e.code == 12001L) {
                Toaster.msg("参数获取失败").show()
            } else {
                // Any other code shows the exception's own message text.
                Toaster.msg(e.message).show()
            }
        }
    }
}
