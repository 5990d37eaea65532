/*
 * Loads one organization's detail and splits it up for display. The member list and the activity
 * list each go into their own lazily built list adapter, and the whole object then goes to the
 * view. The view supplies the department id. showLoading and hideLoading bracket the request.
 */
package com.torroria.partbuilding.ui.home.organization.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Activity
import com.torroria.partbuilding.beans.Member
import com.torroria.partbuilding.beans.OrganizationDetail
import com.torroria.rxpanda.transformer.RxScheduler

class OrganizationDetailPresenter(view: IOrganizationDetailView) :
        AppBasePresenter<IOrganizationDetailView>(view) {

    /**
     * Built on first access, so the view can attach it to its list before any data arrives.
     * loadDetail later only replaces its data.
     */
    val memberAdapter: BaseQuickAdapter<Member, BaseViewHolder> by lazy {
        OrganizationMemberAdapter(R.layout.item_organization_member)
    }

    val activeAdapter: BaseQuickAdapter<Activity, BaseViewHolder> by lazy {
        OrganizationActiveAdapter(R.layout.item_organization_active)
    }

    fun loadDetail() {
        mView?.showLoading()
        // The id comes from the view, so it is null once mView is gone. doOnSubscribe hands the
        // subscription to addDisposable so the base presenter can dispose it.
        api.getOrganizationDetail(mView?.getDepartId())
                .doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<OrganizationDetail>() {
                    // Both adapters get their rows before setDetail, so the lists are already
                    // filled when the view shows the rest of the detail.
                    override fun onSuccess(data: OrganizationDetail) {
                        memberAdapter.setNewData(data.memberList)
                        activeAdapter.setNewData(data.activityList)
                        mView?.setDetail(data)
                    }

                    // The success flag is not read, so the loading state is hidden on every call
                    // of finished.
                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
