/*
 * Drives a forum-post detail screen: it fetches the post, its paged comments and its favourite
 * status, and sends favourite toggles and deletions through getApi(), passing results to the
 * IBbsDetailView. Every request registers its disposable with addDisposable, runs through
 * RxScheduler.sync(), and reports back through an AppCallBack's onSuccess and finished. The
 * comments list is shared by loadComment, deleteComment and commentAdapter, which renders that
 * same list object, so every change to it is followed by an adapter notification. loadMoreListener
 * ties the refresh layout's paging to loadComment(false), while picAdapter shows image items.
 */
package com.torroria.partbuilding.ui.bbs.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.appcore.imageloader.core.PicLoader
import com.torroria.appcore.utils.system.AppUtils
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.Comment
import com.torroria.partbuilding.beans.ForumDetail
import com.torroria.partbuilding.beans.Img
import com.torroria.rxpanda.transformer.RxScheduler
import com.torroria.uires.msgwindow.Toaster
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class BbsDetailPresenter(view: IBbsDetailView) : AppBasePresenter<IBbsDetailView>(view) {

    /**
     * Handed to commentAdapter by reference, so edits here show up only after the adapter is
     * notified.
     */
    private val comments = arrayListOf<Comment>()
    /**
     * Paging hook: each load-more asks for the page held in currentPage without resetting it.
     */
    val loadMoreListener by lazy {
        object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComment(false)
            }
        }
    }
    /**
     * Loads each Img's img_url into iv_image; no list is passed to the adapter here.
     */
    val picAdapter by lazy {
        object : BaseQuickAdapter<Img, BaseViewHolder>(R.layout.item_bbs_images) {
            override fun convert(helper: BaseViewHolder?, item: Img) {
                PicLoader.with(mContext)
                        .load(item.img_url.toString())
                        .into(helper?.getView<ImageView>(R.id.iv_image))
            }
        }
    }
    /**
     * Each row binds a circular avatar with a transparent placeholder, then the name, role,
     * content and date text.
     */
    val commentAdapter by lazy {
        object : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment, comments) {
            override fun convert(helper: BaseViewHolder, item: Comment) {
                //这里获取到ImageView
                val imageView = helper.getView<ImageView>(R.id.iv_header)
                PicLoader.with(AppUtils.getContext()).load(item.avatar.toString())
                        .holder(R.color.colorTrans)
                        .asCircle()
                        .into(imageView)
                //接着获取其他控件，比如TextView等
                helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.user_name
                helper.itemView.findViewById<TextView>(R.id.tv_position).text = item.role_name
                helper.itemView.findViewById<TextView>(R.id.tv_content).text = item.reply_content
                helper.itemView.findViewById<TextView>(R.id.tv_date).text = item.record_date
                // Rows are recycled, so the delete button is set to visible or gone on every bind;
                // the click reads the row's adapter position when it is clicked, not when it is
                // bound.
                if (item.showDel()) {
                    helper.itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                        //删除评论，使用replyId做唯一区分
                        mView?.deleteComment(item.reply_id, helper.adapterPosition)
                    }
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Detail and comment loads both end in onLoadFinish, which gets false when the request fails.
     */
    fun loadDetail() {
        getApi().getForumDetail(mView?.getForumId())
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<ForumDetail>() {
                    override fun onSuccess(data: ForumDetail) {
                        mView?.setDetail(data)
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }

    /**
     * Next page to request; it starts at 1, and a refresh sets it back to 1.
     */
    private var currentPage = 1
    fun loadComment(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        // Page size is fixed at 10, and both the page number and size are sent as strings.
        getApi().getForumReplyList(mView?.getForumId(), currentPage.toString(), "10")
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<Comment>>() {
                    override fun onSuccess(data: List<Comment>) {
                        // currentPage is read when the response arrives: page 1 replaces the list
                        // and later pages are appended.
                        if (currentPage == 1) {
                            comments.clear()
                            comments.addAll(data)
                            commentAdapter.notifyDataSetChanged()
                        } else {
                            comments.addAll(data)
                            commentAdapter.notifyDataSetChanged()
                        }
                        // The page advances only when rows came back. For example, after a refresh
                        // page 1 returns 10 rows and currentPage becomes 2; if page 2 then returns
                        // nothing, it stays 2 and the next load-more asks for page 2 again.
                        if (data.isNotEmpty()) {
                            currentPage++
                        }
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }

    fun checkFavorite() {
        getApi().getCollectStatus(mView?.getForumId())
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Int>() {
                    override fun onSuccess(data: Int) {
                        // The status arrives as an Int, and only 1 counts as favourited.
                        mView?.setFavorite(data == 1)
                    }

                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }

    fun changeFavFlag() {
        // Asks for the opposite of the view's current state: "0" when it is already favourited,
        // "1" when it is not.
        getApi().collectForum(mView?.getForumId(), if (mView?.getFavFlag()!!) "0" else "1")
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any) {
                        // The view still holds the old state at this point, so the toast is chosen
                        // from it, and setFavorite then stores its inverse.
                        if (mView?.getFavFlag()!!) {
                            Toaster.msg("取消收藏成功").show()
                        } else {
                            Toaster.msg("收藏成功").show()
                        }
                        mView?.setFavorite(!mView?.getFavFlag()!!)
                    }

                    // Unlike the load calls, this never calls onLoadFinish.
                    override fun finished(success: Boolean) {
                    }
                })
    }

    fun deleteForum() {
        getApi().deleteForum(mView?.getForumId())
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any) {
                        // The view is told before the confirmation toast is shown.
                        mView?.deleteSuccess()
                        Toaster.msg("删除成功").show()
                    }

                    override fun finished(success: Boolean) {
                    }
                })
    }

    fun deleteComment(replyId: String, position: Int) {
        getApi().deleteComment(replyId)
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(data: Any) {
                        // The list index is one less than the adapter position passed from the row
                        // click, so position 1 removes comments[0].
                        comments.removeAt(position - 1)
                        commentAdapter.notifyItemRemoved(position)
                        // Rows from position onward are marked changed so that they rebind after
                        // the removal.
                        if (position != comments.size - 1) {
                            commentAdapter.notifyItemRangeChanged(position, comments.size - position)
                        }
                        Toaster.msg("删除成功").show()
                    }

                    override fun finished(success: Boolean) {

                    }
                })
    }
}
