/*
 * Shows one department's detail screen: the id comes from the launching Intent, the presenter
 * fetches the record, fills the two adapters this activity attaches to its lists, and calls
 * setDetail for the text fields. The same id is handed on to the member and activity list screens.
 */
package com.torroria.partbuilding.ui.home.enterprise.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.BuildingInfo
import com.torroria.partbuilding.ui.home.actives.ActiveShowActivity
import com.torroria.partbuilding.ui.home.members.MemberListActivity
import com.torroria.uires.widget.recyclerview.NoScrollGridLayoutManager
import kotlinx.android.synthetic.main.activity_enterprise_detaiil.*

class EnterpriseDetailActivity : AppBaseActivity<EnterpriseDetailPresenter>(), IEnterpriseView {

    override fun getDepartId(): String? = departId
    override fun injectPresenter(): EnterpriseDetailPresenter = EnterpriseDetailPresenter(this)

    // Read by getDepartId and by both click handlers, so it has to be assigned in initVariable
    // before the presenter loads or a "more" link is tapped.
    private lateinit var departId: String

    override fun initVariable() {
        // A missing extra is turned into the text "null" rather than a null value.
        departId = intent?.getStringExtra("departId").toString()
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_enterprise_detaiil
    }

    override fun initView() {
        tv_title.text = "详情"
        // Members are laid out four per row.
        rv_member.layoutManager = NoScrollGridLayoutManager(this, 4)
        rv_actives.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The presenter owns both adapters; reading them here creates them, and loadDetail later
        // fills them in place.
        rv_member.adapter = mPresenter.memberAdapter
        rv_actives.adapter = mPresenter.activeAdapter
        tv_more_active.setOnClickListener {
            startActivity(Intent(this, ActiveShowActivity::class.java).apply { putExtra("departId", departId) })
        }
        tv_more_member.setOnClickListener {
            startActivity(Intent(this, MemberListActivity::class.java).apply { putExtra("departId", departId) })
        }
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun loadData() {
        mPresenter.loadDetail()
    }

    @SuppressLint("SetTextI18n")
    override fun setDetail(data: BuildingInfo) {
        tv_organization.text = data.dept_name
        // For example, type "Branch" and leader "Lee" show as "Branch(Lee)".
        tv_organization_type.text = data.dept_type_name + "(${data.leader})"
        tv_info.text = data.introduction
        tv_address.text = data.address
    }
}
