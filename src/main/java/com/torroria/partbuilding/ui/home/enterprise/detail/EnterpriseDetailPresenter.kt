/*
 * Fetches one department's record for the view and splits it up: the member and activity lists go
 * into two adapters the presenter owns, and the remaining fields go to the view through setDetail.
 * loadDetail shows a loading state, asks the view for the id, and registers the request's
 * disposable. On success it fills both adapters before updating the view; the finished callback
 * hides the loading state and receives a success flag.
 */
package com.torroria.partbuilding.ui.home.enterprise.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Active
import com.torroria.partbuilding.beans.BuildingInfo
import com.torroria.partbuilding.beans.Member
import com.torroria.rxpanda.transformer.RxScheduler
import kotlinx.android.synthetic.main.item_organization_active.view.*
import kotlinx.android.synthetic.main.item_organization_member.view.*

class EnterpriseDetailPresenter(view: IEnterpriseView) : AppBasePresenter<IEnterpriseView>(view) {
    // Created on first access, so the activity and onSuccess share this one instance.
    val memberAdapter: BaseQuickAdapter<Member, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_organization_member) {
            override fun convert(helper: BaseViewHolder?, item: Member) {
                // With no holder, the row is left unbound.
                val view = helper?.itemView ?: return
                PicLoader.with(view.context).load(item.avatar.toString()).asCircle()
                        .into(view.iv_avatar)
                view.tv_name.text = item.user_name
                view.tv_position.text = item.role_name
            }
        }
    }
    val activeAdapter: BaseQuickAdapter<Active, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Active, BaseViewHolder>(R.layout.item_organization_active) {
            override fun convert(helper: BaseViewHolder?, item: Active) {
                val view = helper?.itemView ?: return
                PicLoader.with(view.context).load(item.title_img_url.toString()).asCircle(8)
                        .into(view.iv_cover)
                view.tv_title.text = item.title
            }
        }
    }

    // Needs the view to supply the department id; if mView is null, a null id is passed to the
    // request.
    fun loadDetail() {
        mView?.showLoading()
        // Registering the subscription lets the base presenter dispose the request along with the
        // presenter.
        api.getBuildingInfo(mView?.getDepartId()).doOnSubscribe { addDisposable(it) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<BuildingInfo>() {
                    override fun onSuccess(data: BuildingInfo) {
                        // setNewData replaces whatever the adapter showed before, so a second load
                        // does not append.
                        memberAdapter.setNewData(data.memberList)
                        activeAdapter.setNewData(data.activityList)
                        mView?.setDetail(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.hideLoading()
                    }
                })
    }
}
