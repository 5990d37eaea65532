/*
 * Serializable exam detail record; getTime treats my_time as whole seconds and formats it as
 * zero-padded minutes:seconds, falling back to the raw text.
 */
package com.torroria.partbuilding.beans

import java.io.Serializable

data class TestInfo(val begin_date: String?,
                    val end_date: String?,
                    val exam_content: String?,
                    val exam_id: String?,
                    val is_done: String?,
                    val my_score: String?,
                    val my_time: String?,
                    val pass_score: Int?,
                    val title: String?,
                    val total_score: Int?,
                    val total_time: Int?,
                    val finish_cnt: Int?) : Serializable {

    /**
     * Example: my_time "125" gives "02:05". Minutes are not capped, so "6000" gives "100:00".
     */
    fun getTime(): String {
        try {
            // Non-numeric text makes toInt throw, which the catch handles; a null my_time yields
            // "null" through toString.
            val time = my_time?.toInt()
            return time?.let { (if ((time / 60) < 10) "0" + time / 60 else (time / 60).toString()) + ":" +
                    (if ((time % 60) < 10) "0" + time % 60
                    else (time % 60).toString()) } ?: my_time.toString()
        } catch (e: Exception) {
            return my_time.toString()
        }

    }
}
