/*
 * Holds four activity counts as nullable strings rather than numbers.
 */
package com.torroria.partbuilding.beans

data class MineActiveNums(
        val article_cnt: String?,//动态数目
        val collection_cnt: String?,//收藏数目
        val dream_cnt: String?,//{目标达成}
        val exam_cnt: String?//考试次数
)
