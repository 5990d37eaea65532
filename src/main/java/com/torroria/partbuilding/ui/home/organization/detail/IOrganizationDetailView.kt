/*
 * Contract for the detail screen: it supplies a department id and shows the loaded detail.
 */
package com.torroria.partbuilding.ui.home.organization.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.OrganizationDetail

interface IOrganizationDetailView : IContract.IMvpView {

    fun getDepartId(): String?

    fun setDetail(data: OrganizationDetail)
}
