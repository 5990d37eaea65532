package com.torroria.partbuilding.ui

import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.PartBuildingApp
import com.torroria.partbuilding.R
import com.torroria.partbuilding.ui.login.WelcomeActivity
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.RxPanda
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Job 1, and the README's start command: the launcher screen leads to login, or home with a stored user. */
class StartTest : AppTest() {

    @Test
    fun freshInstallReachesLogin() {
        // A fresh install has no stored user, so the welcome screen leads to login.
        assertNull(UserUtils.getUser())
        val login = follow(launch(WelcomeActivity::class.java), LoginActivity::class.java)
        println("Screen reached: ${login.javaClass.simpleName}")
    }

    @Test
    fun storedUserReachesMainWithTokenRestored() {
        login()
        // Clearing the token header and running onCreate again stands for a restart. The stored
        // user must be the only source of the token.
        RxPanda.globalConfig().addGlobalHeader("token", null)
        (RuntimeEnvironment.getApplication() as PartBuildingApp).onCreate()  // a restart
        // With a stored user, the welcome screen leads to MainActivity.
        val main = follow(launch(WelcomeActivity::class.java), MainActivity::class.java)
        // the home tab loads its news classes with the restored token
        waitFor("news class tabs") { main.supportFragmentManager.fragments.isNotEmpty() &&
                main.findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.stl_classes)?.getTitleView(0) != null }
        assertNotNull(UserUtils.getUser())
        println("Screen reached: ${main.javaClass.simpleName}")
    }
}
