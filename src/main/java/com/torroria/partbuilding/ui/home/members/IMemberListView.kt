/*
 * Declares the view contract that supplies the department id for member loading.
 */
package com.torroria.partbuilding.ui.home.members

import com.torroria.appcore.framework.mvp.IContract

interface IMemberListView : IContract.IMvpView {

    /**
     * 从activity intent参数中获取当前部门的 id
     */
    val departId : String?
}
