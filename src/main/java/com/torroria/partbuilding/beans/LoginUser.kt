/*
 * Holds a logged-in user's profile as a Serializable data class; helpers map the coded sex and
 * member-type integers to display labels.
 */
package com.torroria.partbuilding.beans

import java.io.Serializable

data class LoginUser(
        var avatar: String?,
        var birthday: String?,
        var deptId: Int?,
        var deptName: String?,//所在支部
        var homeAddress: String?,
        var idcardNum: String?,
        val isFirstLogin: Int?,
        var memberType: Int?,//1正式 2预备
        var nation: String?,
        var phonenumber: String?,
        var sex: Int?, // 0女 1男
        var token: String?,
        var userName: String?
) : Serializable {
    /**
     * True only when isFirstLogin is 1; null or any other value gives false.
     */
    fun firsLogin() : Boolean = isFirstLogin != null && isFirstLogin == 1

    fun getSex_2() : String {
        return when {
            sex != null && sex == 0 -> "女"
            sex != null && sex == 1 -> "男"
            else -> "未填写"
        }
    }

    /**
     * Null or any code besides 1 and 2, such as 3, yields 未填写.
     */
    fun getMemberType_2() : String {
        return when {
            memberType != null && memberType == 2 -> "预备党员"
            memberType != null && memberType == 1 -> "正式党员"
            else -> "未填写"
        }
    }
}
