/*
 * Lets the question presenter read the exam and question ids, answers, score and elapsed time from
 * the screen, and drive it with progress, next-question, answer-accepted and finish callbacks.
 */
package com.torroria.partbuilding.ui.onlinetest.testing.question

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.Question

interface IQuestionView : IContract.IMvpView {

    fun finishTest()

    fun getExamId(): String?

    fun getQuestionId(): String?

    fun getAnswer(): String?

    fun getMyAnswer(): String?

    fun getMyScore(): Int?

    fun getUsedTime(): String

    fun applyAnswerSuccess()

    fun setProcess(current: Int,total: Int)

    fun nextQuestion(question: Question,isLast:Boolean)

}
