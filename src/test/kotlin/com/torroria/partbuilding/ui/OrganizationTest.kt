/*
 * Robolectric tests that open the organisation and enterprise lists, follow the first row to its
 * detail screen, and from there open the full member list, the activity list and one activity's
 * detail. File-level helpers find a RecyclerView whether or not it sits inside a
 * RefreshRecyclerView, count its items, and click a row's cl_container once that row's view holder
 * exists. clickRow returns the activity it was given, so its result can be passed straight to
 * follow().
 */
package com.torroria.partbuilding.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.ui.home.actives.ActiveShowActivity
import com.torroria.partbuilding.ui.home.actives.detail.ActiveDetailActivity
import com.torroria.partbuilding.ui.home.enterprise.EnterpriseActivity
import com.torroria.partbuilding.ui.home.enterprise.detail.EnterpriseDetailActivity
import com.torroria.partbuilding.ui.home.members.MemberListActivity
import com.torroria.partbuilding.ui.home.organization.OrganizationActivity
import com.torroria.partbuilding.ui.home.organization.detail.OrganizationDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 6 and 7: organisations and enterprise building, from their lists down to members and activities. */
class OrganizationTest : AppTest() {

    @Test
    fun organisationListToDetailMembersActivitiesAndCall() {
        login()
        val detail = follow(clickRow(launch(OrganizationActivity::class.java), R.id.rrv_organizations, 0), OrganizationDetailActivity::class.java)
        waitFor("detail") { text(detail, R.id.tv_organization) == "第一党支部" }
        // Once the branch name shows, the member and activity lists on the detail screen must hold
        // 3 and 2 items.
        assertEquals(listOf(3, 2), listOf(R.id.rv_member, R.id.rv_actives).map { rows(detail, it) })
        // The phone icon must fire a dial intent with the branch's number, read from the shadow's
        // queue of started activities.
        detail.findViewById<View>(R.id.iv_phone).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:0571-88880001", dial.action to dial.data?.toString())
        // The member count expected on MemberListActivity: 3 for the branch here, 1 for the
        // enterprise.
        moreMembersAndActivities(detail, 3)
    }

    @Test
    fun enterpriseListToDetailAndMore() {
        login()
        val detail = follow(clickRow(launch(EnterpriseActivity::class.java), R.id.rrv_enterprise, 0), EnterpriseDetailActivity::class.java)
        waitFor("detail") { text(detail, R.id.tv_organization) == "社区党群服务中心" }
        moreMembersAndActivities(detail, 1)
    }

    /**
     * Both "more" links are clicked on the detail screen, so both started screens are read from
     * detail. Of the activity detail, only a non-empty title is required.
     */
    private fun moreMembersAndActivities(detail: Activity, members: Int) {
        detail.findViewById<View>(R.id.tv_more_member).performClick()
        val list = follow(detail, MemberListActivity::class.java)
        waitFor("members") { rows(list, R.id.rrv_members) == members }
        detail.findViewById<View>(R.id.tv_more_active).performClick()
        val actives = follow(detail, ActiveShowActivity::class.java)
        val active = follow(clickRow(actives, R.id.rrv_actives, 0),
                ActiveDetailActivity::class.java)
        waitFor("activity detail") { text(active, R.id.tv_title).isNotEmpty() }
    }
}

private fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

/**
 * Unwraps a RefreshRecyclerView to its inner list and otherwise casts the view itself, so a view
 * of any other type throws ClassCastException.
 */
private fun recycler(a: Activity, id: Int): RecyclerView =
        a.findViewById<View>(id).let { (it as? RefreshRecyclerView)?.recyclerView ?: it as RecyclerView }

/**
 * An adapter not yet set counts as 0 rows, so this can be used inside waitFor before data arrives.
 */
private fun rows(a: Activity, id: Int): Int = recycler(a, id).adapter?.itemCount ?: 0

/**
 * An AppTest extension so that it can call waitFor. The click goes to the cl_container from the
 * shared uires resources, not to the row view.
 */
private fun <T : Activity> AppTest.clickRow(a: T, id: Int, pos: Int): T {
    val rv = recycler(a, id)
    waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
    val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    row.findViewById<View>(com.torroria.uires.R.id.cl_container).performClick()
    return a
}
