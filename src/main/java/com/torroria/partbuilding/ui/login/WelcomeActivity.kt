/*
 * Fades in a splash image, then opens the login screen or the main screen depending on whether a
 * stored user exists. When it is started from the launcher into a task that already holds other
 * activities, it closes itself instead. The presenter holds no logic, and all routing happens in
 * the animation's end callback.
 */
package com.torroria.partbuilding.ui.login

import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.ui.MainActivity
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.utils.UserUtils

class WelcomeActivity : AppBaseActivity<WelcomePresenter>(), IWelcomeView {
    override fun loadData() {
    }

    override fun initVariable() {
        // Runs during variable setup, so a duplicate launcher start closes the activity as it is
        // being created.
        avoidLauncherAgain()
    }

    override fun bindContentRes(): Int = R.layout.activity_welcome

    override fun injectPresenter(): WelcomePresenter = WelcomePresenter(this)

    override fun initView() {
        // Fades from 30% to full opacity over 300 ms; the end of this animation is the only thing
        // that leaves the splash screen.
        val animation = AlphaAnimation(0.3f, 1f)
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // A null stored user means there is no session, so login is shown; both branches
                // finish the splash so that back does not return to it.
                if (UserUtils.getUser() == null) {
                    startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                    finish()
                }
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        findViewById<ImageView>(R.id.iv_splash).startAnimation(animation)
    }

    private fun avoidLauncherAgain() {//避免启动器多次叠加
        // Acts only when this activity is not the task root and the intent is a MAIN action with
        // the LAUNCHER category.
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
            }
        }
    }

}
