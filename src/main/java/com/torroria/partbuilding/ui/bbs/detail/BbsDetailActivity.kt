/*
 * Shows one topic with an author header, images and a paged comment list, plus favourite, comment
 * and delete actions. The presenter owns both adapters and the load-more listener, and initView
 * wires them to an inflated header view that setDetail later fills. Each onResume reloads the
 * detail and the comments, so coming back from the comment screen refreshes both, while loadData
 * only checks the favourite state. Deleting the topic or a comment first goes through a
 * confirmation dialog and then calls the presenter.
 */
package com.torroria.partbuilding.ui.bbs.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshActivity
import com.torroria.partbuilding.beans.ForumDetail
import com.torroria.partbuilding.beans.events.RefreshMyTopic
import com.torroria.partbuilding.ui.bbs.comment.BbsCommentActivity
import com.torroria.partbuilding.utils.compileSize
import com.torroria.uires.widget.recyclerview.NoScrollLinearLayoutManager
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView

import kotlinx.android.synthetic.main.activity_bbs_detail.*
import kotlinx.android.synthetic.main.header_bbs_detail.view.*
import org.greenrobot.eventbus.EventBus

class BbsDetailActivity : AppBaseRefreshActivity<BbsDetailPresenter>(),
        IBbsDetailView {

    private var topicId: String? = null
    private var forumTitle: String? = null
    /**
     * Taken from the loaded detail and sent in the RefreshMyTopic event once the topic is deleted;
     * it stays null until setDetail runs.
     */
    private var forumType: String? = null
    /**
     * Inflated in initView, so setDetail and deleteSuccess must not run before it; a lateinit read
     * before that throws.
     */
    private lateinit var header: View

    override fun bindRefresh(): RefreshRecyclerView? = rrv_forum

    /**
     * Asks for confirmation before the presenter deletes the reply; position is passed to the
     * presenter unchanged.
     */
    override fun deleteComment(replyId: Int?, position: Int) {
        MaterialDialog.Builder(this)
                .title(R.string.dialog_title_notice)
                .content("确定删除吗？")
                .positiveText(R.string.text_confirm)
                .negativeText(R.string.text_cancel)
                .positiveColor(resources.getColor(R.color.colorAccent))
                .negativeColor(resources.getColor(R.color.colorAccent))
                .onNegative { dialog, _ -> dialog.dismiss() }
                .onPositive { dialog, _ ->
                    mPresenter.deleteComment(replyId.toString(), position)
                    dialog.dismiss()
                }
                .build()
                .compileSize()
                .show()
    }

    override fun getFavFlag(): Boolean {
        return cb_fav.isChecked
    }

    override fun setFavorite(fav: Boolean) {
        cb_fav.isChecked = fav
    }

    override fun deleteSuccess() {
        // Finishing is queued 500 ms later on the header's message queue, while the RefreshMyTopic
        // event below is posted at once.
        header.postDelayed({ finish() }, 500)
        EventBus.getDefault().post(RefreshMyTopic(this.forumType))
    }

    override fun getForumId(): String? {
        return topicId
    }

    @SuppressLint("SetTextI18n")
    override fun setDetail(detail: ForumDetail) {
        // Kept so that the comment screen opened from tv_comment can show the title; before the
        // first load it is null.
        forumTitle = detail.title
        forumType = detail.forum_type
        // The delete link is shown only when showDel allows it and is hidden otherwise, so each
        // reload reflects the latest detail.
        if (detail.showDel()) {
            header.tv_delete.visibility = View.VISIBLE
            header.tv_delete.setOnClickListener {
                MaterialDialog.Builder(header.context)
                        .title(R.string.dialog_title_notice)
                        .content("确定删除吗？")
                        .positiveText(R.string.text_confirm)
                        .negativeText(R.string.text_cancel)
                        .positiveColor(header.resources.getColor(R.color.colorAccent))
                        .negativeColor(header.resources.getColor(R.color.colorAccent))
                        .onNegative { dialog, _ -> dialog.dismiss() }
                        .onPositive { dialog, _ ->
                            mPresenter.deleteForum()
                            dialog.dismiss()
                        }
                        .build()
                        .compileSize()
                        .show()
            }
        } else {
            header.tv_delete.visibility = View.GONE
        }
        PicLoader.with(this)
                .load(detail.avatar.toString())
                .holder(R.color.res_colorTrans)
                .asCircle()
                .into(header.iv_avatar)
        header.tv_name.text = detail.user_name
        header.tv_position.text = detail.role_name
        header.tv_title.text = detail.title
        header.tv_content.text = detail.content
        header.tv_date.text = detail.record_date
        header.tv_answer.text = "${detail.reply_cnt} 回答"
        header.tv_read_count.text = "${detail.read_cnt} 阅读"
        // setDetail runs on every resume, so the images' layout manager and adapter are assigned
        // again each time, and setNewData replaces the previous image list.
        header.rv_images.isFocusableInTouchMode = false
        header.rv_images.layoutManager = NoScrollLinearLayoutManager(this)
        header.rv_images.adapter = mPresenter.picAdapter
        mPresenter.picAdapter.setNewData(detail.imgList)
    }

    override fun injectPresenter(): BbsDetailPresenter {
        return BbsDetailPresenter(this)
    }

    override fun initVariable() {
        topicId = intent?.getStringExtra("topicId")
    }

    override fun initView() {
        // Inflated with a null parent, so no parent's layout params are applied to the header
        // root.
        header = layoutInflater.inflate(R.layout.header_bbs_detail, null)
        // Pull-to-refresh is off; the list reloads in onResume and pages through the load-more
        // listener.
        rrv_forum.canRefresh = false
        rrv_forum.setLayoutManager(LinearLayoutManager(this))
        rrv_forum.setAdapter(mPresenter.commentAdapter, false)
        mPresenter.commentAdapter.setHeaderView(header)
        mPresenter.commentAdapter.setHeaderAndEmpty(true)
        rrv_forum.setOnLoadMoreListener(mPresenter.loadMoreListener)

        // The touch is consumed so the checked state only changes through the presenter
        cb_fav.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only the press counts, so one tap calls changeFavFlag once and not a second time
                // on release.
                mPresenter.changeFavFlag()
            }
            true
        }
        tv_comment.setOnClickListener {
            // Passes the topic id and the title from the last loaded detail under the same extra
            // keys that the comment screen reads.
            val intent = Intent(this, BbsCommentActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("title", forumTitle)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.loadDetail()
        mPresenter.loadComment(true)
    }

    override fun loadData() {
        // The favourite state is checked here and not in onResume, so it is not fetched again on
        // every return.
        mPresenter.checkFavorite()
    }

    override fun bindContentRes(): Int = R.layout.activity_bbs_detail
}
