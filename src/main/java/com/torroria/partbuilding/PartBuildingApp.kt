/*
 * Application entry point that sets up shared services before any activity runs: the static
 * context for AppUtils, activity tracking through ActivityTask, and the RxPanda HTTP client with
 * its base URL, success code and ApiData response type.
 */
package com.torroria.partbuilding

import android.app.Application

import com.torroria.appcore.framework.app.ActivityTask
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.api.ApiData
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.RxPanda

class PartBuildingApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AppUtils.init(this)
        registerActivityLifecycleCallbacks(ActivityTask.getInstance())
        // The backend envelope reports success with errorCode 10000.
        RxPanda.init(this)
                .baseUrl(getString(R.string.base_url))
                .apiSuccessCode(10000L)
                .apiDataClazz(ApiData::class.java)
        // A stored user stays logged in across restarts.
        UserUtils.getUser()?.let {
            // Runs after RxPanda.init, so the global config exists. Requests through RxPanda then
            // send the stored token as the "token" header.
            RxPanda.globalConfig().addGlobalHeader("token", it.token)
        }
    }
}
