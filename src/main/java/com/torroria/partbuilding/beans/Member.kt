/*
 * Holds one member's avatar, phone number, role name and user name, all nullable.
 */
package com.torroria.partbuilding.beans

data class Member(
        val avatar: String?,
        val phonenumber: String?,
        val role_name: String?,
        val user_name: String?
)
