/*
 * Shows one organization's details. It reads departId from the launching intent, attaches the
 * presenter's member and activity adapters to two lists, asks the presenter to load, and then
 * fills its fields in setDetail. The phone number kept from the detail drives the call icon. The
 * two "more" links pass the same departId on to the list screens. departId is lateinit, so
 * initVariable must run before getDepartId or either click handler reads it.
 */
package com.torroria.partbuilding.ui.home.organization.detail

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.torroria.appcore.utils.system.ContactUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.OrganizationDetail
import com.torroria.partbuilding.ui.home.actives.ActiveShowActivity
import com.torroria.partbuilding.ui.home.members.MemberListActivity
import com.torroria.uires.widget.recyclerview.NoScrollGridLayoutManager

class OrganizationDetailActivity : AppBaseActivity<OrganizationDetailPresenter>(), IOrganizationDetailView {
    override fun setDetail(data: OrganizationDetail) {
        findViewById<TextView>(R.id.tv_organization).text = data.dept_name
        findViewById<TextView>(R.id.tv_organization_type).text = data.dept_type_name
        findViewById<TextView>(R.id.tv_leader).text = data.leader
        findViewById<TextView>(R.id.tv_info).text = data.introduction
        findViewById<TextView>(R.id.tv_address).text = data.address
        // Kept for the call icon; until detail arrives, tapping it does nothing.
        phone = data.phone

    }

    /**
     * Reading this before initVariable throws UninitializedPropertyAccessException.
     */
    private lateinit var departId: String
    private var phone: String? = null
    override fun getDepartId(): String? {
        return departId
    }

    override fun injectPresenter(): OrganizationDetailPresenter = OrganizationDetailPresenter(this)

    override fun initVariable() {
        // A missing extra becomes the text "null" rather than null, so getDepartId returns a
        // non-null string once this has run.
        departId = intent?.getStringExtra("departId").toString()
    }

    override fun initView() {
        // Members are shown in a grid of four columns.
        findViewById<RecyclerView>(R.id.rv_member).layoutManager = NoScrollGridLayoutManager(this, 4)
        // Activities scroll in a single horizontal row.
        findViewById<RecyclerView>(R.id.rv_actives).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_member).adapter = mPresenter.memberAdapter
        findViewById<RecyclerView>(R.id.rv_actives).adapter = mPresenter.activeAdapter
        findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
            // With no phone number loaded, the tap is ignored.
            phone?.run {
                ContactUtils.makeCall(this@OrganizationDetailActivity, this)
            }
        }
        findViewById<TextView>(R.id.tv_more_active).setOnClickListener {
            Intent(this, ActiveShowActivity::class.java).run {
                putExtra("departId", departId)
                startActivity(this)
            }
        }
        findViewById<TextView>(R.id.tv_more_member).setOnClickListener {
            Intent(this, MemberListActivity::class.java).run {
                putExtra("departId", departId)
                startActivity(this)
            }
        }
    }

    override fun loadData() {
        // Loading is left to the presenter, which can use getDepartId and setDetail from the view
        // contract.
        mPresenter.loadDetail()
    }

    override fun bindContentRes(): Int = R.layout.activity_organization_detail
}
