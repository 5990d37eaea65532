/*
 * Holds a user's profile fields, each nullable; only avatar is a var, so only it can be
 * reassigned.
 */
package com.torroria.partbuilding.beans

data class PostUserInfo(var avatar:String?,val birthday:String?,val deptId: Int?, val homeAddress:String?,
                       val idcardNum:String?, val memberType:Int?,val nation:String?,val phonenumber:String?,
                        val sex:Int?,val userName:String? , val  departmentName:String?)
