/*
 * Robolectric tests for the livelihood wish screens and the message centre. These screens hold one
 * list fragment per tab. lists() sorts the fragments by their type argument and takes the first
 * RefreshRecyclerView's list out of each view, so indexes 0, 1 and 2 follow that argument. click()
 * waits for a row's view holder and clicks the row or one of its children. The claim tests use
 * item counts and the API's wish list to check that a confirmed claim moves a wish between lists
 * and a cancelled one changes nothing.
 */
package com.torroria.partbuilding.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.Wish
import com.torroria.partbuilding.ui.bbs.detail.BbsDetailActivity
import com.torroria.partbuilding.ui.livelihood.LivelihoodActivity
import com.torroria.partbuilding.ui.livelihood.detail.WishDetailActivity
import com.torroria.partbuilding.ui.mine.message.MessageCenterActivity
import com.torroria.partbuilding.ui.mine.message.detail.MessageDetailActivity
import com.torroria.partbuilding.ui.mine.mywish.MyWishActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 8 and 13: wishes (claim after confirm refreshes the lists and my wishes) and the message centre details. */
class WishMessageTest : AppTest() {

    @Test
    fun claimWishRefreshesListsAndMyWishes() {
        login()
        val wishes = launch(LivelihoodActivity::class.java)
        // Both tabs start with two wishes each; the first wish of tab 0 is kept for its id before
        // it is opened.
        waitFor("both tabs") { lists(wishes).map { it.adapter?.itemCount } == listOf(2, 2) }
        val wish = (lists(wishes)[0].adapter as BaseQuickAdapter<*, *>).getItem(0) as Wish
        // Child 0 clicks the whole row.
        click(lists(wishes)[0], 0, 0)
        val detail = follow(wishes, WishDetailActivity::class.java)
        val claim = detail.findViewById<View>(R.id.tv_claim)
        waitFor("claimable detail") { claim.visibility == View.VISIBLE }
        claim.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // After the positive answer the two tabs go from 2 and 2 to 1 and 3 while the detail
        // screen is still open, and the claim button is hidden.
        waitFor("lists refreshed") { lists(wishes).map { it.adapter?.itemCount } == listOf(1, 3) }
        assertEquals(View.GONE, claim.visibility)
        // MyWishActivity's first list must then hold two wishes, one of them the claimed wish by
        // id.
        val mine = lists(launch(MyWishActivity::class.java))[0]
        waitFor("my wishes") { mine.adapter?.itemCount == 2 }
        assertEquals(true, (mine.adapter as BaseQuickAdapter<*, *>).data.any { (it as Wish).wish_id == wish.wish_id })
    }

    @Test
    fun messageCentreOpensAnnouncementNoticeAndCommentTopic() {
        login()
        val centre = launch(MessageCenterActivity::class.java)
        // The centre must show three lists, each with rows, before any click. Tabs 0 and 1 open
        // MessageDetailActivity with the clicked row's title. In tab 2 the comment container opens
        // the topic, passing topicId 4.
        waitFor("three lists") { lists(centre).size == 3 && lists(centre).all { (it.adapter?.itemCount ?: 0) > 0 } }
        listOf(0, 1).forEach { tab ->
            val title = title(click(lists(centre)[tab], 0, com.torroria.uires.R.id.cl_container))
            val msg = follow(centre, MessageDetailActivity::class.java)
            waitFor("detail of tab $tab") { title(msg.window.decorView) == title }
        }
        click(lists(centre)[2], 0, R.id.cl_comment_container)
        assertEquals("4", follow(centre, BbsDetailActivity::class.java).intent.getStringExtra("topicId"))
    }

    @Test
    fun claimOfferedOnlyForUnclaimedWishAndOnlyAfterConfirm() {
        login()
        // Wish 1 has been claimed, so once its title loads the claim button stays hidden; wish 2
        // is open and shows the button.
        val taken = launch(WishDetailActivity::class.java, Intent().putExtra("wishId", "1"))
        waitFor("claimed wish") { title(taken.window.decorView).isNotEmpty() }
        assertEquals(View.GONE, taken.findViewById<View>(R.id.tv_claim).visibility)
        val open = launch(WishDetailActivity::class.java, Intent().putExtra("wishId", "2"))
        val claim = open.findViewById<View>(R.id.tv_claim)
        waitFor("unclaimed wish") { claim.visibility == View.VISIBLE }
        claim.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        // After the negative answer, the sleep leaves time for pending work before the check that
        // the button stays and the API's first page still lists two wishes.
        Thread.sleep(300)
        waitFor("no claim") { claim.visibility == View.VISIBLE && api.getWishList("1", "10").blockingFirst().size == 2 }
    }

    private fun title(v: View) = v.findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * Fragments without a type argument sort first, since sortedBy places null keys before
     * numbers. Fragments with no view or no list are dropped, so an index counts only the lists
     * found.
     */
    private fun lists(a: Activity): List<RecyclerView> = (a as FragmentActivity).supportFragmentManager.fragments
            .sortedBy { it.arguments?.getInt("type") }.mapNotNull { f -> f.view?.let { find(it) } }

    /**
     * Depth-first search that returns the inner list of the first RefreshRecyclerView found. A
     * plain RecyclerView is a ViewGroup, so it is searched into rather than returned.
     */
    private fun find(v: View): RecyclerView? = when (v) {
        is RefreshRecyclerView -> v.recyclerView
        is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Child 0 means the whole row; any other value is the id of the child to click. The row is
     * returned so callers can read its text.
     */
    private fun click(rv: RecyclerView, pos: Int, child: Int): View {
        waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick()
        return row
    }
}
