package com.torroria.partbuilding.ui.mine.userinfo

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.Department
import com.torroria.partbuilding.beans.PostUserInfo

interface IUserInfoView : IContract.IMvpView {
    /**
     * Read each time a submit or upload needs the current form values.
     */
    val userInfo: PostUserInfo

    /**
     * The sex and member type options reuse Department as a plain id and label pair.
     */
    fun setSex(departments: List<Department>)
    fun setMemberType(departments: List<Department>)
    fun setDepartments(departments: List<Department>)
    fun goNext()
    fun saveSuccess()
}
