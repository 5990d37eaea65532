/*
 * Robolectric tests for the online test flow reached from the second navigation tab: the test
 * list, the intro screen, QuestionActivity with its timer and answer options, and
 * TestResultActivity. List rows exist only once a RecyclerView has been laid out, so item() forces
 * a layout and row() retries it. questions() walks from MainActivity to the first question, and
 * confirm() taps the title bar menu and waits for its label to change. The marking test reads each
 * Option's status from the answers adapter to follow how picks and confirmed answers are marked.
 */
package com.torroria.partbuilding.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.Option
import com.torroria.partbuilding.ui.mine.mytests.MyTestActivity
import com.torroria.partbuilding.ui.onlinetest.result.TestResultActivity
import com.torroria.partbuilding.ui.onlinetest.testing.TestingActivity
import com.torroria.partbuilding.ui.onlinetest.testing.question.QuestionActivity
import com.torroria.uires.widget.TitleBar
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 9: online tests from the second tab of MainActivity, and the answer marking of QuestionPresenter. */
class OnlineTestTest : AppTest() {

    /**
     * Takes the RecyclerView itself or the one inside a RefreshRecyclerView. It then measures the
     * list 1080 px wide and at most 4000 px high and lays it out, so
     * findViewHolderForAdapterPosition has bound holders even if no layout pass has run yet.
     * Positions outside that area still return null.
     */
    private fun item(a: Activity, rvId: Int, i: Int): View? {
        val rv = a.findViewById<View>(rvId).let { it as? RecyclerView ?: (it as RefreshRecyclerView).recyclerView }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)?.itemView
    }

    /**
     * Retries item() because the list's data can arrive after the screen opens.
     */
    private fun row(a: Activity, rvId: Int, i: Int): View {
        var v: View? = null
        waitFor("row $i") { v = item(a, rvId, i); v != null }
        return v!!
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun menu(a: Activity) = a.findViewById<TitleBar>(R.id.title_bar).menuView

    /**
     * Gives the status of each Option in the answers adapter, in list order, for comparison with
     * expected lists.
     */
    private fun options(q: QuestionActivity) = (q.findViewById<RecyclerView>(R.id.rv_answers).adapter as
            com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as Option).status }

    /**
     * Expects a logged-in user. Row 0 of the test list opens the intro screen. The name check
     * shows the intro has loaded before start_testing is pressed. The method returns once the
     * first question, a single-choice one, is shown.
     */
    private fun questions(): QuestionActivity {
        val main = launch(MainActivity::class.java)
        (main.findViewById<ViewGroup>(R.id.ctl_navigation)).getChildAt(1).performClick()
        row(main, R.id.rrv_tests, 0).findViewById<View>(R.id.cl_container).performClick()
        val intro = follow(main, TestingActivity::class.java)
        waitFor("the intro") { text(intro, R.id.tv_test_name) == "考试名称：党史学习测验" }
        intro.findViewById<View>(R.id.start_testing).performClick()
        val q = follow(intro, QuestionActivity::class.java)
        waitFor("the first question") { text(q, R.id.tv_question_type) == "单选题" }
        return q
    }

    /**
     * On a question the menu confirms the answer, and its label then changes. Callers pass the
     * label expected next, so the wait ends only once marking is done.
     */
    private fun confirm(q: QuestionActivity, then: String) {
        menu(q).performClick()
        waitFor("the right answer") { menu(q).text == then }
    }

    @Test
    fun unfinishedTestGoesThroughIntroAndQuestionsToResult() {
        login()
        val q = questions()
        // A display starting with 19:5 shows that the countdown is running.
        waitFor("the timer") { text(q, R.id.tv_time).startsWith("19:5") }
        // The third option is picked and confirmed, and the truth line then names C.
        row(q, R.id.rv_answers, 2).performClick()
        confirm(q, "下一题")
        assertEquals("正确答案：C", text(q, R.id.tv_truth))
        // After confirming, the same menu moves on to question 2, the multiple-choice one.
        menu(q).performClick()
        waitFor("the multiple choice") { text(q, R.id.tv_question_type) == "多选题" && text(q, R.id.tv_current) == "2" }
        row(q, R.id.rv_answers, 0).performClick()
        // On the last question the label after confirming is the submit one. Pressing it opens a
        // dialog whose positive button submits, starts the result screen and finishes the question
        // screen.
        confirm(q, "提交")
        menu(q).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        val result = follow(q, TestResultActivity::class.java)
        waitFor("the score") { text(result, R.id.tv_score) == "50 分" }
        assertTrue(text(result, R.id.tv_status).startsWith("成绩不合格("))
        assertTrue(q.isFinishing)
    }

    @Test
    fun finishedTestOpensItsResultAndMyTestsListsIt() {
        login("lisi", "654321")
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.ctl_navigation).getChildAt(1).performClick()
        // lisi's second row is a finished test, so it opens TestResultActivity directly instead of
        // the intro. The same result is then reached again from MyTestActivity's first row,
        // checked by its title.
        row(main, R.id.rrv_tests, 1).findViewById<View>(R.id.cl_container).performClick()
        val result = follow(main, TestResultActivity::class.java)
        waitFor("the result") { text(result, R.id.tv_score) == "80 分" }
        assertTrue(text(result, R.id.tv_status).startsWith("成绩合格("))
        assertEquals("07:05", text(result, R.id.tv_time))
        val mine = launch(MyTestActivity::class.java)
        row(mine, R.id.rrv_my_test, 0).findViewById<View>(R.id.cl_container).performClick()
        val again = follow(mine, TestResultActivity::class.java)
        waitFor("the result again") { text(again, R.id.tv_title) == "党章知识测试" }
    }

    @Test
    fun answersAreMarkedAndChoiceRulesHold() {
        login()
        val q = questions()
        // Clicks on 0, then twice on 1, leave only option 1 at status 1. On a single-choice
        // question a new pick replaces the old one, and clicking the picked option again keeps it
        // picked.
        row(q, R.id.rv_answers, 0).performClick()
        row(q, R.id.rv_answers, 1).performClick()
        row(q, R.id.rv_answers, 1).performClick()
        assertEquals(listOf(0, 1, 0, 0), options(q))
        confirm(q, "下一题")
        // After confirming, the statuses of options 1 and 2 change to the marking values, and row
        // 1 shows its flag icon.
        assertEquals(listOf(0, 2, 4, 0), options(q))
        assertEquals(View.VISIBLE, row(q, R.id.rv_answers, 1).findViewById<View>(R.id.iv_flag).visibility)
        menu(q).performClick()
        waitFor("the multiple choice") { text(q, R.id.tv_question_type) == "多选题" }
        // On the multiple-choice question the same clicks give 1, 0, 0. Here a second click on a
        // picked option clears it, unlike the single-choice case.
        row(q, R.id.rv_answers, 0).performClick()
        row(q, R.id.rv_answers, 1).performClick()
        row(q, R.id.rv_answers, 1).performClick()
        assertEquals(listOf(1, 0, 0), options(q))
        row(q, R.id.rv_answers, 2).performClick()
        confirm(q, "提交")
        // With options 0 and 2 picked, confirming gives both status 3, and the unpicked option
        // stays 0.
        assertEquals(listOf(3, 0, 3), options(q))
    }
}
