/*
 * Holds an organization's full profile, with introduction, phone, and nullable lists of its
 * activities and members.
 */
package com.torroria.partbuilding.beans

data class OrganizationDetail(
    val activityList: List<Activity>?,
    val address: String?,
    val dept_id: Int?,
    val dept_name: String?,
    val dept_type_name: String?,
    val introduction: String?,
    val leader: String?,
    val memberList: List<Member>?,
    val phone: String?
)
