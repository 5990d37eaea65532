/*
 * Shows a refreshable news list for one NewsType passed in the fragment arguments. The type's
 * sub-item names become single-select tags. Picking a tag stores its item_id as childTypeId, which
 * the presenter reads through getChildTypeId together with getClassId, and then triggers a
 * refresh. Tapping an item child opens the plain or the video detail screen, depending on whether
 * that news item has a video URL.
 */
package com.torroria.partbuilding.ui.home.newslist

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.torroria.partbuilding.R
import com.torroria.partbuilding.base.AppBaseRefreshFragment
import com.torroria.partbuilding.beans.News
import com.torroria.partbuilding.beans.NewsType
import com.torroria.partbuilding.ui.home.newsdetail.NewsDetailActivity
import com.torroria.partbuilding.ui.home.newsdetail.video.VideoNewsDetailActivity
import com.torroria.uires.widget.recyclerview.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_news_list.*
import kotlinx.android.synthetic.main.fragment_news_list.view.*

class NewsListFragment : AppBaseRefreshFragment<NewsListPresenter>(), INewsListView {
    companion object {
        /**
         * Create the fragment through this method. initVariable casts the "newsType" argument, and
         * the lateinit newsType is never set without it.
         */
        fun instance(newsType: NewsType): NewsListFragment {
            val fragment = NewsListFragment()
            val params = Bundle()
            params.putSerializable("newsType", newsType)
            fragment.arguments = params
            return fragment
        }
    }

    private lateinit var newsType: NewsType
    // Stays empty until a tag is picked; with no tags it is empty for every load.
    private var childTypeId: String = ""
    private val tags = ArrayList<String?>()

    override fun injectPresenter(): NewsListPresenter = NewsListPresenter(this)

    override fun getClassId(): String? = newsType.class_id.toString()

    override fun getChildTypeId(): String? = childTypeId

    override fun bindContentRes(): Int {
        return R.layout.fragment_news_list
    }

    override fun bindRefresh(): RefreshRecyclerView? {
        return rrv_news
    }

    override fun initVariable() {
        arguments?.apply {
            // tags is filled in infoItemList order, null names included, so a tag's position
            // equals its index in infoItemList.
            newsType = get("newsType") as NewsType
            newsType.infoItemList?.forEach { infoItem ->
                tags.add(infoItem?.item_name)
            }
        }
    }

    override fun initView(contentView: View?) {
        contentView?.apply {
            rrv_news.setOnRefreshLoadMoreListener(mPresenter.refreshLoadListener)
            rrv_news.layoutManager = LinearLayoutManager(activity)
            rrv_news.adapter = mPresenter.topicAdapter
            fl_child_type.showTag(tags)
            fl_child_type.setSingleCheckListener { position, _ ->
                if (position != null) {
                    // position maps back into infoItemList because tags mirrors its order.
                    childTypeId = newsType.infoItemList?.get(position)?.item_id.toString()
                    rrv_news.autoRefresh()
                }
            }
            // Clicking the first tag selects it and triggers the first refresh. With no tags,
            // getChildAt(0) is null and nothing happens here.
            fl_child_type.getChildAt(0)?.performClick()

            mPresenter.topicAdapter.setOnItemChildClickListener { adapter, view, position ->
                adapter.data[position]?.let { data ->
                    (data as? News)?.apply {
                        // A null or empty video_url opens the text detail screen. The video screen
                        // also receives the title image as its thumbnail.
                        if (video_url.isNullOrEmpty()) {
                            val intent = Intent(activity, NewsDetailActivity::class.java)
                            intent.putExtra("id", info_id)
                            activity?.startActivity(intent)
                        } else {
                            val intent = Intent(activity, VideoNewsDetailActivity::class.java)
                            intent.putExtra("id", info_id)
                            intent.putExtra("thumbUrl", title_img_url)
                            activity?.startActivity(intent)
                        }
                    }

                }

            }
        }

    }

    override fun loadData() {
        // Runs only when there are no tags; otherwise the first tag's click already refreshed the
        // list.
        if (tags.isEmpty()) rrv_news.autoRefresh()
    }

}
