/*
 * Fetches the post topic types and fills one list adapter, which the activity attaches to its
 * RecyclerView and listens to for child clicks. loadTypes flags the type whose code matches the
 * view's current type, then hands the list to the adapter. It reports the outcome back to the
 * view.
 */
package com.torroria.partbuilding.ui.bbs.post.type

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torroria.partbuilding.R
import com.torroria.partbuilding.api.AppCallBack
import com.torroria.partbuilding.base.AppBasePresenter
import com.torroria.partbuilding.beans.ForumType
import com.torroria.rxpanda.transformer.RxScheduler

class SelectTopicTypePresenter(view: ISelectTopicTypeView) : AppBasePresenter<ISelectTopicTypeView>(view) {

    /**
     * Built lazily on first access, so the activity and onSuccess share a single adapter instance.
     */
    val typeAdapter : BaseQuickAdapter<ForumType, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ForumType, BaseViewHolder>(R.layout.item_post_type) {
            override fun convert(helper: BaseViewHolder?, item: ForumType) {
                helper?.itemView?.run {
                    findViewById<TextView>(R.id.tv_type).text = item.forum_type_name
                    val checkIv = findViewById<ImageView>(R.id.iv_check)
                    if (item.checked) {
                        checkIv.visibility = View.VISIBLE
                    } else {
                        checkIv.visibility = View.GONE
                    }
                }
                // Registers the row container for child clicks, the event the activity's listener
                // turns into a result.
                helper?.addOnClickListener(com.torroria.uires.R.id.cl_container)
            }
        }
    }

    fun loadTypes() {
        // Hands the subscription to addDisposable as soon as it starts, before any result arrives.
        api.getPostTypes().doOnSubscribe(this::addDisposable)
                .compose(RxScheduler.sync())
                .subscribe(object : AppCallBack<List<ForumType>>(){
                    override fun onSuccess(data: List<ForumType>) {
                        // mark the type that is currently selected in the view
                        data.forEach {
                            // Compares codes, not names. With a current type of "2", only items
                            // whose forum_type equals "2" get the check. If mView is null, the
                            // comparison is against null.
                            it.checked = it.forum_type == mView?.getCurrentType()
                        }
                        typeAdapter.setNewData(data)
                    }
                    override fun finished(success: Boolean) {
                        mView?.onLoadFinish(success)
                    }
                })
    }
}
