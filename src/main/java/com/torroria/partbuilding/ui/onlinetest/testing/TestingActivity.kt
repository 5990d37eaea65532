/*
 * Shows a test's details before the test begins and opens the question screen. initVariable reads
 * the testId extra and registers with EventBus, then loadData has the presenter fetch the
 * TestInfo. setTestResult fills in the labels and keeps the data, so the start button can pass it
 * to QuestionActivity as the testInfo extra. A RefreshTestList event closes this screen, and
 * unregistering in onDestroy balances the registration made in initVariable.
 */
package com.torroria.partbuilding.ui.onlinetest.testing

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.TestInfo
import com.torroria.partbuilding.beans.events.RefreshTestList
import com.torroria.partbuilding.ui.onlinetest.testing.question.QuestionActivity
import com.torroria.partbuilding.utils.UserUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TestingActivity : AppBaseActivity<TestingPresenter>(), ITestingView {
    private var testId: String? = null
    /**
     * Filled only by setTestResult; the start button forwards whatever this holds at the moment of
     * the tap.
     */
    private var testInfo: TestInfo? = null

    override fun getTestId(): String? {
        return testId
    }

    @SuppressLint("SetTextI18n")
    override fun setTestResult(data: TestInfo) {
        findViewById<TextView>(R.id.tv_test_name).text = "考试名称：${data.title}"
        // Keeps only the first ten characters of each date, and a null date prints as the text
        // "null" through the string template.
        findViewById<TextView>(R.id.tv_test_time).text = "考试时间：${data.begin_date
                ?.substring(0, 10)} - ${data.end_date?.substring(0, 10)}"
        findViewById<TextView>(R.id.tv_test_score).text = "考试成绩：满分${data.total_score}分，及格${data.pass_score}分"
        testInfo = data
        findViewById<TextView>(R.id.tv_test_content).text = data.exam_content
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_testing
    }

    override fun injectPresenter(): TestingPresenter {
        return TestingPresenter(this)
    }

    override fun initVariable() {
        testId = intent?.getStringExtra("testId")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // The URL is built with a string template, so a missing user or avatar yields the text
        // "null". A transparent colour shows while loading and on error.
        PicLoader.with(this).load("${UserUtils.getUser()?.avatar}")
                .error(R.color.res_colorTrans)
                .holder(R.color.res_colorTrans)
                .asCircle()
                .into(findViewById<ImageView>(R.id.iv_avatar))
        findViewById<TextView>(R.id.start_testing).setOnClickListener {
            val intent = Intent(this, QuestionActivity::class.java)
            intent.putExtra("testInfo", testInfo)
            startActivity(intent)
        }
    }

    override fun loadData() {
        mPresenter.getTestResult()
    }

    @Subscribe
    fun refreshList(event: RefreshTestList) {
        finish()
    }
}
