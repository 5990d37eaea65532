/*
 * Contract between the user-info screen and its presenter: the view supplies the entered
 * PostUserInfo, takes option lists for sex, member type and department, and is told when
 * submission or saving succeeds.
 */
package com.torroria.partbuilding.ui.mine.userinfo

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.Department
import com.torroria.partbuilding.beans.PostUserInfo

interface IUserInfoView : IContract.IMvpView {
    fun getUserInfo(): PostUserInfo

    fun setSex(options: MutableList<Department>)
    fun setMemberType(options: MutableList<Department>)
    fun setDepartments(departments: MutableList<Department>)
    fun goNext()
    fun saveSuccess()
}
