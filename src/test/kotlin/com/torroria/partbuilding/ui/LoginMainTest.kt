/*
 * Checks login and the main screen. The login button enables only with account, password and the
 * agreement box. A wrong password toasts and stores no user, a right one opens the main screen,
 * and a first login opens the profile form. Other tests cycle through the four bottom tabs and the
 * confirm-on-back dialog, and check that an expired token sends the user to a cleared login task.
 * The last maps server error codes and a stopped backend to toasts on the change-password screen.
 */
package com.torroria.partbuilding.ui

import android.content.Intent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.ui.bbs.MemberBbsFragment
import com.torroria.partbuilding.ui.home.IndexFragment
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.ui.login.protocol.ProtocolActivity
import com.torroria.partbuilding.ui.mine.MineFragment
import com.torroria.partbuilding.ui.mine.changepwd.ChangePasswordActivity
import com.torroria.partbuilding.ui.mine.userinfo.UserInfoActivity
import com.torroria.partbuilding.ui.onlinetest.OnlineTestFragment
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.rxpanda.RxPanda
import com.torroria.stub.server.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 2, 3 and 14 (login, the main tabs, an expired token) and AppCallBack's mapping of error codes. */
class LoginMainTest : AppTest() {

    private fun LoginActivity.type(account: String, pwd: String) {
        findViewById<EditText>(R.id.et_account).setText(account)
        findViewById<EditText>(R.id.et_pwd).setText(pwd)
    }

    @Test
    fun loginNeedsAgreementRejectsWrongPasswordAndOpensMain() {
        val login = launch(LoginActivity::class.java)
        val button = login.findViewById<TextView>(R.id.btn_login)
        // The button needs both fields filled and the agreement box checked, and clearing the
        // password disables it again.
        assertFalse(button.isEnabled)
        login.type("zhangsan", "000000")
        assertFalse(button.isEnabled)
        login.findViewById<CheckBox>(R.id.cb_check).isChecked = true
        assertTrue(button.isEnabled)
        login.findViewById<EditText>(R.id.et_pwd).setText("")
        assertFalse(button.isEnabled)
        login.findViewById<TextView>(R.id.tv_deal).performClick()
        follow(login, ProtocolActivity::class.java)
        login.type("zhangsan", "000000")
        button.performClick()
        waitFor("wrong password message") { toast() == "用户名或密码错误" }
        // A rejected login leaves no stored user.
        assertNull(UserUtils.getUser())
        login.type("zhangsan", "123456")
        button.performClick()
        follow(login, MainActivity::class.java)
        assertEquals("张三", UserUtils.getUser()?.userName)
    }

    @Test
    fun firstLoginOpensProfileForm() {
        val login = launch(LoginActivity::class.java)
        // This account's first login is expected to lead to the profile form rather than the main
        // screen.
        login.type("wangwu", "111111")
        login.findViewById<CheckBox>(R.id.cb_check).isChecked = true
        login.findViewById<TextView>(R.id.btn_login).performClick()
        follow(login, UserInfoActivity::class.java)
    }

    @Test
    fun tabsSwapFragmentsAndBackAsksFirst() {
        login()
        val main = launch(MainActivity::class.java)
        val tabs = main.findViewById<ViewGroup>(R.id.ctl_navigation)
        listOf(OnlineTestFragment::class.java, MemberBbsFragment::class.java, MineFragment::class.java, IndexFragment::class.java)
                .forEachIndexed { i, type ->
                    tabs.getChildAt((i + 1) % 4).performClick()
                    waitFor(type.simpleName) { main.supportFragmentManager.fragments.filter { it is AppBaseFragment<*> && !it.isHidden }.map { it.javaClass } == listOf(type) }
                }
        main.onBackPressed()
        // Back first shows a confirmation dialog; the activity finishes only after its positive
        // button.
        assertFalse(main.isFinishing)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun expiredTokenClearsUserAndOpensLoginInNewTask() {
        login()
        // The token header is replaced after login, so the main screen's first request is refused
        // as expired.
        RxPanda.globalConfig().addGlobalHeader("token", "expired")
        val main = launch(MainActivity::class.java)
        val next = follow(main, LoginActivity::class.java).intent
        assertNull(UserUtils.getUser())
        // Both flags must be set, so the login screen opens in a fresh task with the old screens
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Test
    fun errorCodesShowTheirMessages() {
        login()
        val screen = launch(ChangePasswordActivity::class.java)
        fun change(old: String, message: String) {
            screen.findViewById<EditText>(R.id.et_old_pwd).setText(old)
            screen.findViewById<EditText>(R.id.et_new_pwd).setText("222222")
            screen.findViewById<EditText>(R.id.et_confirm_pwd).setText("222222")
            screen.findViewById<TextView>(R.id.btn_login).performClick()
            waitFor(message) { toast() == message }
        }
        // An empty old password, a wrong one and an unreachable server each map to their own
        // toast.
        change("", "参数获取失败")
        change("999999", "原密码错误")
        val port = backend.port()
        // Stopping the backend makes the request fail on connection. It is restarted on the same
        // port so stopBackend after the test has a running server to stop.
        backend.stop()
        change("123456", "服务器异常")
        backend = StubBackend.start(port)
        // None of the failures closes the screen.
        assertFalse(screen.isFinishing)
    }
}
