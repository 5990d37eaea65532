/*
 * Lets the user write a reply to a topic. The topic id and title arrive as intent extras, the
 * toolbar menu calls the presenter's makeComment, which reads the id and text back through the
 * view methods, and on success the screen returns RESULT_OK and closes.
 */
package com.torroria.partbuilding.ui.bbs.comment

import android.app.Activity

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.uires.msgwindow.Toaster
import kotlinx.android.synthetic.main.activity_bbs_comment.*

class BbsCommentActivity : AppBaseActivity<BbsCommentPresenter>(), IBbsCommentView {

    private var topicId: String? = null
    private var forumTitle: String? = null

    override fun commentSuccess() {
        Toaster.msg("评论成功").show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getForumId(): String? {
        return topicId
    }

    override fun getContent(): String? {
        // Never null: an empty field gives an empty string.
        return et_content.text.toString()
    }

    override fun injectPresenter(): BbsCommentPresenter {
        return BbsCommentPresenter(this)
    }

    override fun initVariable() {
        // Either extra may be absent, leaving its field null.
        topicId = intent?.getStringExtra("topicId")
        forumTitle = intent?.getStringExtra("title")
    }

    override fun initView() {
        mToolbar?.setMenuEnable(true)
        mToolbar?.showMenu("发布")
        mToolbar?.setMenuClickListener { mPresenter.makeComment() }
        tv_title.text = forumTitle
    }

    override fun bindContentRes(): Int = R.layout.activity_bbs_comment

    override fun loadData() {
    }
}
