/*
 * Robolectric tests that log in, open the fourth navigation tab of MainActivity and drive
 * MineFragment through its user counts, the screens its rows open, the password form and the
 * logout dialog. Each test starts from mineTab(), which hands back the MainActivity and the
 * fragment's root view. Later steps find widgets in that view and call follow() with the Activity
 * class each click should start. Screens that show a web page are checked through page(), which
 * reads the HTML given to the WebFragment's WebView.
 */
package com.torroria.partbuilding.ui

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torroria.appcore.browser.WebFragment
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.MyTopic
import com.torroria.partbuilding.ui.login.login.LoginActivity
import com.torroria.partbuilding.ui.login.protocol.ProtocolActivity
import com.torroria.partbuilding.ui.mine.MineFragment
import com.torroria.partbuilding.ui.mine.about.AboutActivity
import com.torroria.partbuilding.ui.mine.changepwd.ChangePasswordActivity
import com.torroria.partbuilding.ui.mine.mytopic.MyTopicActivity
import com.torroria.partbuilding.ui.mine.scorerank.ScoreRankListActivity
import com.torroria.partbuilding.ui.mine.scorerank.rule.ScoreRuleActivity
import com.torroria.partbuilding.utils.UserUtils
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 11: the Mine tab, its screens, changing the password and logging out. */
class MineTest : AppTest() {

    /**
     * Login comes first because the tab shows the stored user's name and counts. Child 3 of
     * ctl_navigation is the tab that holds MineFragment. The fragment's view is looked up inside
     * waitFor until it is non-null, and the !! on return relies on that condition having passed.
     */
    private fun mineTab(): Pair<MainActivity, View> {
        login()
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.ctl_navigation).getChildAt(3).performClick()
        var view: View? = null
        waitFor("mine tab") { view = main.supportFragmentManager.fragments.find { it is MineFragment }?.view; view != null }
        return main to view!!
    }

    /**
     * The id must name a TextView inside view; a missing id makes the .text access fail.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads the HTML that the screen's WebFragment passed to loadDataWithBaseURL, taken from the
     * Robolectric shadow of its WebView. The fragment, its webView and the loaded data can each
     * still be null while the screen starts, so every step is null-safe and the whole lookup is
     * retried inside waitFor until a string appears.
     */
    private fun page(screen: AppCompatActivity): String {
        var html: String? = null
        waitFor("page") { html = (screen.supportFragmentManager.fragments.find { it is WebFragment } as WebFragment?)?.webView
                ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }; html != null }
        return html!!
    }

    @Test
    fun mineShowsUserCountsAndOpensItsScreens() {
        val (main, mine) = mineTab()
        // The counts load after the tab shows, so they are waited for; the name and department
        // lines are asserted only after that.
        waitFor("counts") { text(mine, R.id.tv_topic_no) == "1" && text(mine, R.id.tv_wish_no) == "1" }
        assertEquals("张三", text(mine, R.id.tv_name))
        assertEquals("所属支部：第一党支部", text(mine, R.id.tv_department))
        // Drawables are compared by constantState because getDrawable returns a new Drawable each
        // call. Equal constant states mean the notice icon now shows the unread resource.
        val unread = ContextCompat.getDrawable(main, R.drawable.icon_message_unread)!!.constantState
        waitFor("unread icon") { mine.findViewById<ImageView>(R.id.iv_notice).drawable?.constantState == unread }
        // Both the topic row and the favourite row open MyTopicActivity. Each pass clicks one row,
        // takes the newly started screen's list and waits for a MyTopic with that row's expected
        // title, so the two rows are told apart by their content.
        for ((id, title) in listOf(R.id.ll_topic to "如何做好支部组织生活会？", R.id.ll_favorite to "党费缴纳标准说明")) {
            mine.findViewById<View>(id).performClick()
            val list = follow(main, MyTopicActivity::class.java).findViewById<RefreshRecyclerView>(R.id.rrv_data)
            waitFor(title) { (list.adapter as BaseQuickAdapter<*, *>).data.any { (it as MyTopic).title == title } }
        }
        mine.findViewById<View>(R.id.stv_score).performClick()
        val rank = follow(main, ScoreRankListActivity::class.java)
        // The expected score comes from the API rather than a literal, so the check follows
        // whatever total_point the server reports; only the rank is fixed, at 2.
        val points = api.getMyScore().blockingFirst().total_point.toString()
        waitFor("my rank") { text(rank.window.decorView, R.id.tv_rank_value) == "2" && text(rank.window.decorView, R.id.tv_score_value) == points }
        assertTrue(rank.findViewById<RefreshRecyclerView>(R.id.rv_ranks).adapter!!.itemCount > 2)
        // tv_menu on the rank screen opens the scoring rules, which are checked by a phrase in
        // their HTML page. About is checked the same way, while the protocol screen only has to
        // start.
        rank.findViewById<View>(R.id.tv_menu).performClick()
        assertTrue(page(follow(rank, ScoreRuleActivity::class.java)).contains("每日上限"))
        mine.findViewById<View>(R.id.stv_about).performClick()
        assertTrue(page(follow(main, AboutActivity::class.java)).contains("党员论坛"))
        mine.findViewById<View>(R.id.stv_protoco).performClick()
        follow(main, ProtocolActivity::class.java)
    }

    @Test
    fun changePasswordChecksConfirmationAndTakesEffect() {
        val (main, mine) = mineTab()
        mine.findViewById<View>(R.id.stv_change_pwd).performClick()
        val screen = follow(main, ChangePasswordActivity::class.java)
        // The confirmation differs from the new password, so the submit must be refused with the
        // mismatch toast.
        screen.findViewById<EditText>(R.id.et_old_pwd).setText("123456")
        screen.findViewById<EditText>(R.id.et_new_pwd).setText("222222")
        screen.findViewById<EditText>(R.id.et_confirm_pwd).setText("333333")
        screen.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("确认密码与新密码不一致！", toast())
        // With matching fields the change has to succeed: the toast shows, the screen finishes,
        // and the API accepts the new password at login.
        screen.findViewById<EditText>(R.id.et_confirm_pwd).setText("222222")
        screen.findViewById<View>(R.id.btn_login).performClick()
        waitFor("changed") { toasted("修改密码成功") }
        assertTrue(screen.isFinishing)
        assertNotNull(api.login("zhangsan", "222222", "test").blockingFirst().token)
    }

    @Test
    fun logOutAsksThenOpensLogin() {
        val (main, mine) = mineTab()
        // The exit row opens a MaterialDialog; pressing its positive button must start
        // LoginActivity, clear the stored user and finish MainActivity.
        mine.findViewById<View>(R.id.stv_exit).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        follow(main, LoginActivity::class.java)
        assertNull(UserUtils.getUser())
        assertTrue(main.isFinishing)
    }
}
