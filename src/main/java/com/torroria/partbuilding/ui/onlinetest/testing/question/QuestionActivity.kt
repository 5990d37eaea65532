/*
 * Runs one timed online test screen as the view half of an MVP pair with QuestionPresenter, which
 * owns the option adapter and the test flow. Each question goes through two phases gated by
 * lockOption. While unlocked, the user picks options and the toolbar button submits the answer
 * through applyAnswer. After applyAnswerSuccess, the choice is frozen, the correct answer is shown
 * and the same button advances with getNext or, on the last question, asks to submit. A countdown
 * built from the test's total minutes updates the clock, counts usedTime and submits automatically
 * at zero, as does confirming the back dialog.
 */
package com.torroria.partbuilding.ui.onlinetest.testing.question

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.Option
import com.torroria.partbuilding.beans.Question
import com.torroria.partbuilding.beans.TestInfo
import com.torroria.partbuilding.beans.events.RefreshTestList
import com.torroria.partbuilding.ui.onlinetest.result.TestResultActivity
import com.torroria.partbuilding.utils.compileSize
import com.torroria.uires.msgwindow.Toaster
import com.torroria.uires.widget.recyclerview.NoScrollLinearLayoutManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class QuestionActivity : AppBaseActivity<QuestionPresenter>(), IQuestionView {

    /**
     * Set only in initVariable from the launching intent, so every later read depends on that
     * having run first.
     */
    private lateinit var testInfo: TestInfo
    /**
     * Seconds elapsed, incremented once per countdown tick and reported to the presenter as a
     * string; it stays 0 when the test has no total time.
     */
    private var usedTime: Long = 0
    /**
     * Countdown subscription, kept so onDestroy can stop the ticks.
     */
    private var disposable: Disposable? = null
    /**
     * True for question types 1 and 3, where picking an option clears all the others.
     */
    private var singleCheck = true
    private var isLastQuestion = false
    /**
     * True once the current answer is accepted; it blocks option changes and turns the toolbar
     * button from submitting into advancing.
     */
    private var lockOption = false
    private var currentQuestion: Question? = null

    /**
     * Opens the result screen for this exam, closes the test and posts RefreshTestList so any
     * subscriber holding the test list can reload it.
     */
    override fun finishTest() {
        val intent = Intent(this, TestResultActivity::class.java)
        intent.putExtra("testId", testInfo.exam_id)
        startActivity(intent)
        this.finish()
        EventBus.getDefault().post(RefreshTestList())
    }

    override fun getUsedTime() = usedTime.toString()

    override fun applyAnswerSuccess() {
        lockOption = true
        // On the last question the button offers submitting the paper instead of moving on.
        if (isLastQuestion) mToolbar?.showMenu("提交")
        else mToolbar?.showMenu("下一题")
        showResult()
        currentQuestion?.let {
            mPresenter.changeStatus(it.answer.toString(), it.score)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showResult() {
        findViewById<ConstraintLayout>(R.id.cl_answer_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_truth).text = "正确答案：" + currentQuestion?.answer
    }

    @SuppressLint("SetTextI18n")
    override fun setProcess(current: Int, total: Int) {
        // current is zero-based, so current 0 with total 10 shows 1 and /10.
        findViewById<TextView>(R.id.tv_total_question).text = "/$total"
        findViewById<TextView>(R.id.tv_current).text = "${current + 1}"
    }

    override fun getExamId(): String? {
        return testInfo.exam_id
    }

    override fun nextQuestion(question: Question, isLast: Boolean) {
        // Resets the per-question state so the new question starts unlocked, with the answer panel
        // and toolbar text hidden until an option is picked.
        findViewById<ConstraintLayout>(R.id.cl_answer_layout).visibility = View.GONE
        currentQuestion = question
        mToolbar?.hideMenuText(true)
        isLastQuestion = isLast
        lockOption = false
        singleCheck = (question.qst_type == 1 || question.qst_type == 3)
        findViewById<TextView>(R.id.tv_question_type).text = question.qst_type_name
        findViewById<TextView>(R.id.tv_question_content).text = question.qst_content
        mPresenter.radioAdapter.setNewData(question.optionList)
    }

    override fun getQuestionId() = currentQuestion?.qst_id

    override fun getAnswer() = currentQuestion?.answer

    override fun getMyAnswer() = mPresenter.getAnswer()

    /**
     * Compares the string forms of the correct and chosen answers, so only an exact match, such as
     * A against A, earns the question's score, while AB against A gives 0.
     */
    override fun getMyScore() = if (getAnswer().toString() == getMyAnswer().toString()) currentQuestion?.score else 0

    override fun injectPresenter() = QuestionPresenter(this)

    override fun initVariable() {
        // The cast fails if the intent lacks a TestInfo extra, so the caller must pass one under
        // the key testInfo.
        testInfo = intent.getSerializableExtra("testInfo") as TestInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick or auto-submit runs against the destroyed screen.
        disposable?.dispose()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = testInfo.title
        // Shows the full allowance until the first tick; total_time is in minutes.
        findViewById<TextView>(R.id.tv_time).text = "${testInfo.total_time}:00"
        mToolbar?.showMenu("下一题")
        mToolbar?.setMenuColor(Color.WHITE)
        mToolbar?.setMenuTextBackground(R.drawable.res_stateful_ripple_primary_round_4)
        mToolbar?.setMenuClickListener(View.OnClickListener {
            // Unlocked means the button submits the answer; locked means it moves on or, on the
            // last question, confirms submission first.
            if (lockOption) {
                if (isLastQuestion) {
                    val dialog = MaterialDialog.Builder(this)
                            .title(R.string.dialog_title_notice)
                            .content("是否提交试卷？")
                            .positiveText(R.string.text_confirm)
                            .negativeText(R.string.text_cancel)
                            .positiveColor(resources.getColor(R.color.colorAccent))
                            .negativeColor(resources.getColor(R.color.colorAccent))
                            .onNegative { dialog, _ ->
                                dialog.dismiss()
                            }
                            .onPositive { dialog, _ ->
                                dialog.dismiss()
                                mPresenter.finishTesting()
                            }
                            .build()
                    dialog.compileSize().show()
                } else {
                    mPresenter.getNext()
                }
            } else {
                mPresenter.applyAnswer()
            }
        })
        testInfo.total_time?.let {
            // take(totalSeconds + 1) together with the map emits totalSeconds down to 0 inclusive,
            // so 1 minute gives 61 ticks, 60 down to 0, and then onComplete.
            val totalSeconds = it * 60
            // Countdown of the remaining seconds, emitted once per second
            Observable.interval(0L, 1L, TimeUnit.SECONDS).take((totalSeconds + 1).toLong())
                    .map { t -> totalSeconds - t }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onComplete() {
                            // Reaching zero submits the test automatically, without a confirmation
                            // dialog.
                            Toaster.msg("考试时间到,自动交卷").show()
                            mPresenter.finishTesting()
                        }

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                        }

                        override fun onNext(t: Long) {
                            // The first tick arrives at once with t equal to totalSeconds, so
                            // usedTime already reads 1 at the start.
                            usedTime++
                            val min = (t / 60).toInt()
                            // Pads both parts to two digits, so t = 125 gives min 2 and seconds 5,
                            // shown as 02:05.
                            var minute = "$min"
                            if (min < 10) minute = "0$min"
                            val seconds = t % 60
                            var second = "${seconds.toInt()}"
                            if (seconds < 10) second = "0$seconds"
                            findViewById<TextView>(R.id.tv_time).text = "$minute:$second"
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
        }
        findViewById<RecyclerView>(R.id.rv_answers).layoutManager = NoScrollLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_answers).adapter = mPresenter.radioAdapter
        // Option taps are ignored once the answer is locked.
        mPresenter.radioAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (lockOption) return@setOnItemChildClickListener
            val item = adapter.getItem(position) as Option
            when (item.status) {
                Option.NORMAL -> {
                    // Single choice checks the tapped option and resets every other option to
                    // NORMAL.
                    if (singleCheck) {
                        item.status = Option.CHECKED
                        (adapter.data as MutableList<Option>)
                                .filterIndexed { index, _ -> index != position }
                                .forEach { it.status = Option.NORMAL }
                    } else {
                        item.status = Option.CHECKED
                    }
                }
                Option.CHECKED -> {
                    // Tapping the already checked option leaves it checked in single choice;
                    // multiple choice toggles it off.
                    if (singleCheck) {

                    } else {
                        item.status = Option.NORMAL
                    }
                }
            }
            // Any tap on an unlocked question relabels the button as confirm, so the next press
            // submits the answer.
            mToolbar?.showMenu("确定")
            // The whole list is redrawn because a single-choice tap also changes other rows.
            mPresenter.radioAdapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // Back never leaves directly: confirming submits the test through finishTesting, and
        // cancelling keeps the user on the question.
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.dialog_title_notice)
                .content("退出将会自动为您交卷")
                .positiveText(R.string.text_confirm)
                .negativeText(R.string.text_cancel)
                .positiveColor(resources.getColor(R.color.colorAccent))
                .negativeColor(resources.getColor(R.color.colorAccent))
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                }
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    mPresenter.finishTesting()
                }
                .build()
        dialog.compileSize().show()
    }

    override fun loadData() {
        mPresenter.loadQuestions()
    }

    override fun bindContentRes() = R.layout.activity_question
}
