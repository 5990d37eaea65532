/*
 * Shows one message's title, body and time. It reads the message id and an announcement flag from
 * the intent, then asks the presenter to load the detail. The presenter reads the id back through
 * getId and delivers the result through showDetail.
 */
package com.torroria.partbuilding.ui.mine.message.detail

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.beans.MessageDetail
import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : AppBaseActivity<MessageDetailPresenter>(), IMessageDetailView {

    private var isAnnounce: Boolean = false
    override fun injectPresenter(): MessageDetailPresenter {
        return MessageDetailPresenter(this)
    }

    // A null result leaves the views as they are.
    override fun showDetail(news: MessageDetail?) {
        news?.let {
            tv_content.text = it.detail
            tv_title.text = it.title
            tv_time.text = it.record_date
        }
    }

    private var sourceId: String? = null
    override fun getId(): String? {
        return sourceId
    }

    override fun initVariable() {
        // May be null when the extra is absent; it is passed to the request unchanged.
        sourceId = intent?.getStringExtra("sourceId")
        isAnnounce = intent?.getBooleanExtra("isAnnounce", false)!!
    }

    override fun loadData() {
        // The presenter fetches sourceId through getId, so initVariable must have run before this
        // call.
        mPresenter.getDetail(isAnnounce)
    }

    override fun bindContentRes() = R.layout.activity_message_detail

    override fun initView() {
    }
}
