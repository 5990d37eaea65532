/*
 * Shows one finished test's result. initVariable reads the testId extra, then loadData asks the
 * presenter to fetch that test. The presenter calls setTestResult, which fills in the title,
 * score, time, pass status and finish count.
 */
package com.torroria.partbuilding.ui.onlinetest.result

import android.annotation.SuppressLint
import android.widget.TextView

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.TestInfo

class TestResultActivity : AppBaseActivity<TestResultPresenter>(), ITestResultView {
    /**
     * Set in initVariable from the intent and null if the extra is absent; the presenter reads it
     * through getTestId.
     */
    private var testId: String? = null

    override fun getTestId(): String? {
        return testId
    }

    @SuppressLint("SetTextI18n")
    override fun setTestResult(data: TestInfo) {
        findViewById<TextView>(R.id.tv_title).text = data.title
        findViewById<TextView>(R.id.tv_score).text = "${data.my_score} 分"
        findViewById<TextView>(R.id.tv_time).text = data.getTime()
        // A missing or non-numeric my_score counts as 0.0 and a null pass_score as 0, so "85.5"
        // against 60 passes and 0.0 against 0 also passes.
        val passed = (data.my_score?.toDoubleOrNull() ?: 0.0) >= (data.pass_score ?: 0)
        findViewById<TextView>(R.id.tv_status).text = "${if (passed) "成绩合格" else "成绩不合格"}(满分 ${data.total_score}分，及格 ${data.pass_score}分)"
        findViewById<TextView>(R.id.tv_number).text = "${data.finish_cnt}"
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_test_result
    }

    override fun injectPresenter(): TestResultPresenter {
        return TestResultPresenter(this)
    }

    override fun initVariable() {
        testId = intent?.getStringExtra("testId")
    }

    override fun initView() {
        findViewById<TextView>(R.id.back).setOnClickListener { onBackPressed() }
    }

    override fun loadData() {
        mPresenter.getTestResult()
    }

}
