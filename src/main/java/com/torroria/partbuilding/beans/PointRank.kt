/*
 * One ranking row: user name, avatar, integer point total and a String rank, all nullable.
 */
package com.torroria.partbuilding.beans

data class PointRank(
    val avatar: String?,
    val rank: String?,
    val total_point: Int?,
    val user_name: String?
)
