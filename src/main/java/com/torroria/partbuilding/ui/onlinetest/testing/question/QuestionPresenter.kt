/*
 * Runs a quiz screen: it loads an exam's questions, hands them to the view one at a time, grades
 * the checked options against a comma-separated letter key, and reports answers and the final
 * score to the api. loadQuestions must run first, since it fills the list that getNext walks
 * through with index. Grading works through the status field of each Option in radioAdapter: the
 * view marks options CHECKED, changeStatus turns them into result states, and convert draws each
 * state. Points from changeStatus add up in score, which finishTesting sends before getScore
 * closes the test in the view.
 */
package com.torroria.partbuilding.ui.onlinetest.testing.question

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Option
import com.torroria.partbuilding.beans.Question
import com.torroria.rxpanda.transformer.RxScheduler
import kotlinx.android.synthetic.main.item_testing_radio.view.*

class QuestionPresenter(view: IQuestionView) : AppBasePresenter<IQuestionView>(view) {
    // Position of the next question to hand to the view. It is advanced after each question shown,
    // so it stays one ahead of the question on screen.
    private var index: Int = 0
    private val questions = ArrayList<Question>()
    // Sum of questionScore for questions answered exactly right. loadQuestions resets it, and
    // finishTesting sends it.
    private var score = 0

    // Created lazily. It maps each option status to a background, a text colour and the visibility
    // of a flag icon. NORMAL and CHECKED differ only in background, while RIGHT uses the right
    // styling with the flag hidden. The click listener on cl_container is re-registered on every
    // bind so the view can toggle options.
    val radioAdapter: BaseQuickAdapter<Option, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_testing_radio) {
            override fun convert(helper: BaseViewHolder?, item: Option?) {
                helper?.itemView?.apply {
                    tv_option.text = item?.opt_content
                    when (item?.status) {
                        Option.NORMAL -> {
                            cl_container.setBackgroundResource(R.drawable.bg_test_option_normal)
                            tv_option.setTextColor(context.resources.getColor(R.color.res_colorTextMain))
                            iv_flag.visibility = View.GONE
                        }
                        Option.CHECKED -> {
                            cl_container.setBackgroundResource(R.drawable.bg_test_option_checked)
                            tv_option.setTextColor(context.resources.getColor(R.color.res_colorTextMain))
                            iv_flag.visibility = View.GONE
                        }
                        Option.CHECKED_ERROR -> {
                            cl_container.setBackgroundResource(R.drawable.bg_test_option_error)
                            tv_option.setTextColor(context.resources.getColor(R.color.colorAccent))
                            iv_flag.visibility = View.VISIBLE
                            iv_flag.setImageResource(R.drawable.icon_tag_error)
                        }
                        Option.CHECKED_RIGHT -> {
                            cl_container.setBackgroundResource(R.drawable.bg_test_option_right)
                            tv_option.setTextColor(context.resources.getColor(R.color.res_right))
                            iv_flag.setImageResource(R.drawable.icon_tag_right)
                            iv_flag.visibility = View.VISIBLE
                        }
                        Option.RIGHT -> {
                            cl_container.setBackgroundResource(R.drawable.bg_test_option_right)
                            tv_option.setTextColor(context.resources.getColor(R.color.res_right))
                            iv_flag.setImageResource(R.drawable.icon_tag_right)
                            iv_flag.visibility = View.GONE
                        }
                    }
                }
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }

        }
    }

    // Letters are matched to option rows by position. changeStatus only visits indices below the
    // adapter's data size, so at most eleven rows are graded.
    private val allAnswer = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K")

    // Collects the letters of CHECKED options in list order, and every index of 10 or more maps to
    // K. For example, rows 0 and 2 checked gives "A,C", and none checked gives "". After
    // changeStatus has replaced CHECKED with result states, this returns "".
    fun getAnswer(): String {
        val answers = ArrayList<String>()
        radioAdapter.data.forEachIndexed { i, option ->
            if (option.status == Option.CHECKED)
                when (i) {
                    0 -> answers.add("A")
                    1 -> answers.add("B")
                    2 -> answers.add("C")
                    3 -> answers.add("D")
                    4 -> answers.add("E")
                    5 -> answers.add("F")
                    6 -> answers.add("G")
                    7 -> answers.add("H")
                    8 -> answers.add("I")
                    9 -> answers.add("J")
                    else -> answers.add("K")
                }
        }
        return answers.joinToString(",")
    }

    fun changeStatus(rightAnswer: String, questionScore: Int) {
        val rightAnswers: List<String> = rightAnswer.split(",")
        // With nothing checked, splitting "" yields a single empty string, which matches no letter
        // in allAnswer.
        val myAnswers: List<String> = getAnswer().split(",")
        // This is an exact string match. Because getAnswer emits letters in row order, "A,C"
        // scores against a key of "A,C" but not "C,A". A partial or extra selection earns nothing.
        if (rightAnswer == myAnswers.joinToString(",")) {
            score += questionScore
        }
        // CHECKED_RIGHT: in both lists, RIGHT: only in the right answer, CHECKED_ERROR: only
        // selected, NORMAL: neither
        allAnswer.forEachIndexed { i, letter ->
            if (i < radioAdapter.data.size) {
                when {
                    rightAnswers.contains(letter) -> when {
                        myAnswers.contains(letter) -> radioAdapter.data[i].status = Option.CHECKED_RIGHT
                        else -> radioAdapter.data[i].status = Option.RIGHT
                    }
                    myAnswers.contains(letter) -> radioAdapter.data[i].status = Option.CHECKED_ERROR
                    else -> radioAdapter.data[i].status = Option.NORMAL
                }
            }
        }
        // Redraws every row so the new result styling shows.
        radioAdapter.notifyDataSetChanged()
    }

    // Clears score and the question list, then shows the question at the current index once the
    // api responds.
    fun loadQuestions() {
        score = 0
        questions.clear()
        mView?.showLoading()
        api.getQuestions(mView?.getExamId())
            .doOnSubscribe {
                // Registers the subscription with the base presenter.
                addDisposable(it)
            }
            .compose(RxScheduler.sync())
            .subscribe(object : AppCallBack<List<Question>>() {
                override fun onSuccess(data: List<Question>) {
                    questions.addAll(data)
                    if (index < questions.size) {
                        mView?.apply {
                            // The second argument tells the view whether this is the last
                            // question.
                            nextQuestion(questions[index], index == questions.size - 1)
                            setProcess(index, questions.size)
                        }
                        index++
                    }
                }

                // finished runs on both success and failure, so the loading indicator is always
                // hidden.
                override fun finished(success: Boolean) {
                    mView?.hideLoading()
                }
            })
    }

    // Repeats the success branch of loadQuestions. Once index reaches the list size, it does
    // nothing.
    fun getNext() {

        if (index < questions.size) {
            mView?.apply {
                nextQuestion(questions[index], index == questions.size - 1)
                setProcess(index, questions.size)
            }
            index++
        }
    }

    // Every field is pulled from the view at call time. applyAnswerSuccess runs only when the
    // request succeeds.
    fun applyAnswer() {
        mView?.showLoading(false)
        api.answerQuestion(
            mView?.getExamId(),
            mView?.getQuestionId(),
            mView?.getAnswer(),
            mView?.getMyAnswer(),
            mView?.getMyScore()
        )
            .doOnSubscribe {
                addDisposable(it)
            }
            .compose(RxScheduler.sync())
            .subscribe(object : AppCallBack<Any>() {
                override fun onSuccess(data: Any?) {
                    mView?.applyAnswerSuccess()
                }

                override fun finished(success: Boolean) {
                    mView?.hideLoading()
                }
            })

    }

    fun finishTesting() {
        mView?.showLoading()
        // score is sent as a string together with the view's used time. On success the call chains
        // into getScore.
        api.finishTest(mView?.getExamId(), score.toString(), mView?.getUsedTime())
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : AppCallBack<Any>() {
                override fun onSuccess(data: Any?) {
                    getScore()
                }

                // On failure no score request starts, so the loading indicator has to be hidden
                // here.
                override fun finished(success: Boolean) {
                    // On success getScore hides the loading once the score is in.
                    if (!success) mView?.hideLoading()
                }
            })
    }

    private fun getScore() {
        // Requests the score with the fixed argument shown, and the response data is not read. The
        // view's finishTest runs only on success, while loading is hidden either way.
        api.getScore("3")
            .doOnSubscribe { addDisposable(it) }
            .compose(RxScheduler.sync())
            .subscribe(object : AppCallBack<Any>() {
                override fun onSuccess(data: Any?) {
                    mView?.finishTest()
                }

                override fun finished(success: Boolean) {
                    mView?.hideLoading()

                }
            })
    }
}
