/*
 * Holds one department record with all nullable fields, including optional lists of Active and
 * Member entries.
 */
package com.torroria.partbuilding.beans

data class BuildingInfo(
        val activityList: List<Active>?,
        val address: String?,
        val dept_id: Int?,
        val dept_name: String?,
        val dept_type_name: String?,
        val introduction: String?,
        val leader: String?,
        val memberList: List<Member>?,
        val phone: String?
)
