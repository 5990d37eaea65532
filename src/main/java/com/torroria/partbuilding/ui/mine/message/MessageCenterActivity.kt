/*
 * Hosts three message list pages in a swipeable pager with a tab strip, then opens on the tab
 * chosen by the launching intent. Each page is a MessageListFragment built from one TYPE_
 * constant. Page index, title position and constant value must stay aligned, because the intent's
 * type is used directly as the starting page index. The presenter holds no logic here, and
 * loadData does nothing.
 */
package com.torroria.partbuilding.ui.mine.message

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter

import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseActivity
import com.torroria.partbuilding.base.AppBaseFragment
import com.torroria.partbuilding.ui.mine.message.list.MessageListFragment
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : AppBaseActivity<MessageCenterPresenter>(), IMessageCenterView {

    private var type: Int = 0
    // Tab titles are looked up by page index, so their order must match the order fragments are
    // added below.
    private val titles = arrayListOf("公告", "通知", "评论")
    private val fragments = ArrayList<AppBaseFragment<*>>()

    companion object {
        const val TYPE_ANNOUNCE = 0
        const val TYPE_MESSAGE = 1
        const val TYPE_COMMENT = 2
    }

    override fun injectPresenter(): MessageCenterPresenter {
        return MessageCenterPresenter(this)
    }

    override fun initVariable() {
        // Selects the starting tab; a missing extra opens the notice tab, and it must be one of
        // the TYPE_ constants to match a page.
        type = intent.getIntExtra("type", TYPE_MESSAGE)
    }

    override fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
        // The adapter reads the fragments list live; it is attached while the list is still empty,
        // hence the refresh after filling it.
        vp_content.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }

        fragments.add(MessageListFragment.instance(TYPE_ANNOUNCE))
        fragments.add(MessageListFragment.instance(TYPE_MESSAGE))
        fragments.add(MessageListFragment.instance(TYPE_COMMENT))
        // A limit of 3 covers all pages, so none is destroyed and rebuilt when swiping.
        vp_content.offscreenPageLimit = 3
        vp_content.adapter?.notifyDataSetChanged()
        // The tab strip is bound only after the pages exist, so it can build one tab per page.
        slt_message.setViewPager(vp_content)

        // Works because each TYPE_ value equals its page index: for example, TYPE_COMMENT = 2
        // opens the third page.
        vp_content.currentItem = type
    }

    override fun bindContentRes(): Int {
        return R.layout.activity_message_center
    }

    override fun loadData() {
    }
}
