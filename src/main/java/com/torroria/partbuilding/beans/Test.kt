/*
 * Exam summary with every field nullable; completion comes from an integer flag.
 */
package com.torroria.partbuilding.beans

/**
 * A null is_done counts as not done.
 */
data class Test(val exam_id: String?,
                val is_done: Int?,
                val my_score: String?,
                val pass_score: Int?,
                val title: String?,
                val total_score: Int?,
                val total_time: String?) {

    /**
     * 当前试卷是否做过
     */
    fun hasDone(): Boolean = is_done == 1

}
