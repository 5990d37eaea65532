/*
 * Drives the forum tab end to end under Robolectric. It seeds topics and comments through the API,
 * posts a topic with two generated pictures, and pages the topic and comment lists by scrolling to
 * their ends. It then favourites the topic, deletes and writes a comment, and deletes the topic. A
 * second test checks that an empty list of forum types leaves the tab with no titles but a wired
 * post button. Helpers lay out lists, press the title bar menu, confirm the latest dialog and
 * write picture files into the cache directory.
 */
package com.torroria.partbuilding.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.torroria.partbuilding.AppTest
import com.torroria.partbuilding.R
import com.torroria.partbuilding.beans.Forum
import com.torroria.partbuilding.ui.bbs.MemberBbsFragment
import com.torroria.partbuilding.ui.bbs.comment.BbsCommentActivity
import com.torroria.partbuilding.ui.bbs.detail.BbsDetailActivity
import com.torroria.partbuilding.ui.bbs.list.BbsListFragment
import com.torroria.partbuilding.ui.bbs.post.BbsPostActivity
import com.torroria.partbuilding.ui.bbs.post.type.SelectTopicTypeActivity
import com.torroria.uires.widget.TitleBar
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 10: the forum tab, posting a topic with pictures, and a topic's detail with its comments. */
class ForumTest : AppTest() {

    /**
     * An exact width and height give the list a real size, so it can create rows and report
     * whether it can scroll.
     */
    private fun RecyclerView.lay(height: Int) {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(height, EXACTLY))
        layout(0, 0, 1080, height)
    }

    private fun RecyclerView.scrollToEnd() {
        lay(300)
        // 1 shl 20 is 1048576 px, far past any list here, so the list lands at its end.
        // RefreshRecyclerView's scroll listener then sees the bottom with dy > 0 and fires
        // load-more.
        scrollBy(0, 1 shl 20)
    }

    private fun data(rv: RefreshRecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data

    private fun menu(a: Activity) = a.findViewById<TitleBar>(R.id.title_bar).menuView.performClick()

    private fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

    /**
     * Writes an 8 by 8 PNG so the post screen gets real, small image files to upload.
     */
    private fun picture(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    @Test
    fun postTopicThenReadFavouriteCommentAndDelete() {
        login()
        // Together with the topic posted below and what the backend already holds, these give the
        // list enough rows to need a second page. Twelve rows are expected in all.
        repeat(9) { api.postTopic("1", "话题$it", "内容", "").blockingFirst() }
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.ctl_navigation).getChildAt(2).performClick()
        var bbs: MemberBbsFragment? = null
        // The forum fragment fills titles from the forum types it loads, and three are expected
        // here.
        waitFor("forum types") { bbs = main.supportFragmentManager.fragments.find { it is MemberBbsFragment } as? MemberBbsFragment; bbs?.titles?.size == 3 }
        val list = (bbs!!.fragments[0] as BbsListFragment).view!!.findViewById<RefreshRecyclerView>(R.id.rrv_data)

        bbs!!.view!!.findViewById<View>(R.id.iv_post).performClick()
        val post = follow(main, BbsPostActivity::class.java)
        // Each menu press before the form is complete must toast a validation message instead of
        // posting, checked in order: title, then content, then type.
        menu(post)
        assertEquals("请输入标题！", toast())
        post.findViewById<EditText>(R.id.tv_title).setText("带图的话题")
        menu(post)
        assertEquals("请输入内容！", toast())
        post.findViewById<EditText>(R.id.et_content).setText("两张图片")
        menu(post)
        assertEquals("请选择类型！", toast())
        post.findViewById<View>(R.id.stv_choose_type).performClick()
        val select = follow(post, SelectTopicTypeActivity::class.java)
        val types = select.findViewById<RecyclerView>(R.id.rv_types)
        waitFor("postable types") { types.adapter!!.itemCount == 2 }
        types.item(0).performClick()
        // The selection screen's result is handed to the post screen by hand through
        // receiveResult.
        shadowOf(post).receiveResult(Intent(post, SelectTopicTypeActivity::class.java), shadowOf(select).resultCode, shadowOf(select).resultIntent)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val images = post.findViewById<RecyclerView>(R.id.rv_images)
        // The first image cell opens the picker. Its result is then injected with the two picture
        // paths.
        images.item(0).findViewById<View>(R.id.iv_image).performClick()
        val pictures = arrayListOf(picture("a.png"), picture("b.png"))
        shadowOf(post).receiveResult(Intent(post, MatisseActivity::class.java), Activity.RESULT_OK, Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_PATHS, pictures))
        waitFor("two pictures, no add cell") { images.adapter!!.itemCount == 2 }
        menu(post)
        waitFor("posted") { post.isFinishing }
        assertTrue("small pictures are uploaded as they are and kept", pictures.all { File(it).exists() })
        waitFor("list refreshed") { (data(list).firstOrNull() as? Forum)?.title == "带图的话题" }
        list.recyclerView.scrollToEnd()
        waitFor("second page") { data(list).size == 12 }

        // The newest topic is first in the list, so this is the id of the topic just posted.
        val id = (data(list)[0] as Forum).forum_id.toString()
        assertEquals(2, api.getForumDetail(id).blockingFirst().imgList!!.size)
        // Eleven comments with a first page of 10 leave one for the second page, taking the rows
        // from 10 to 11.
        repeat(11) { api.makeComment(id, "评论$it").blockingFirst() }
        list.recyclerView.item(0).performClick()
        val detail = follow(main, BbsDetailActivity::class.java)
        val comments = detail.findViewById<RefreshRecyclerView>(R.id.rrv_forum)!!
        waitFor("first comment page") { data(comments).size == 10 }
        comments.recyclerView.scrollToEnd()
        waitFor("second comment page") { data(comments).size == 11 }

        val fav = detail.findViewById<CheckBox>(R.id.cb_fav)!!
        // The favourite box is pressed with a raw touch event, and the test then waits for the
        // checked state.
        fav.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        waitFor("favourite") { fav.isChecked }
        assertEquals(1, api.getCollectStatus(id).blockingFirst())

        // Row 0 holds the topic's own delete button, which is used at the end to remove the topic.
        // Row 1 is the first comment, and deleting it takes 11 rows back to 10.
        comments.recyclerView.item(1).findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        // toasted is used rather than toast() because another toast may follow the delete message.
        waitFor("comment deleted") { data(comments).size == 10 && toasted("删除成功") }

        detail.findViewById<View>(R.id.tv_comment)!!.performClick()
        val write = follow(detail, BbsCommentActivity::class.java)
        write.findViewById<EditText>(R.id.et_content).setText("我的评论")
        menu(write)
        waitFor("commented") { write.isFinishing && toasted("评论成功") }

        comments.recyclerView.item(0).findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        waitFor("topic deleted") { detail.isFinishing }
        // With the posted topic gone, the newest left is the last seeded one, from repeat index 8.
        waitFor("list refreshed") { (data(list).firstOrNull() as? Forum)?.title == "话题8" }
    }

    @Test
    fun noForumTypesLeaveTheTabEmpty() {
        login()
        // Replaces the backend's forum types with an empty array before the screen loads them.
        db.add("forumTypes", JsonArray())
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.ctl_navigation).getChildAt(2).performClick()
        var bbs: MemberBbsFragment? = null
        waitFor("forum types handled") {
            bbs = main.supportFragmentManager.fragments.find { it is MemberBbsFragment } as? MemberBbsFragment
            // No titles will appear, so a click listener on the post button is what shows that the
            // types response was handled.
            bbs?.view?.findViewById<View>(R.id.iv_post)?.hasOnClickListeners() == true
        }
        assertEquals(0, bbs!!.titles.size)
    }
}
