/*
 * Contract through which the presenter pulls the department id and pushes back the loaded record.
 */
package com.torroria.partbuilding.ui.home.enterprise.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.BuildingInfo

interface IEnterpriseView : IContract.IMvpView {

    fun getDepartId(): String?

    fun setDetail(data: BuildingInfo)

}
