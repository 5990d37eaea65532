/*
 * Holds one exam question and its options; score is the only field that cannot be null.
 */
package com.torroria.partbuilding.beans

data class Question(val answer: String?, val exam_id: Int?, val optionList: MutableList<Option>?,
                    val qst_content: String?, val qst_id: String?, val qst_type: Int?,
                    val qst_type_name: String?, val score: Int, val show_order: Int?)
