/*
 * Contract the detail presenter uses to read the topic id and favourite state, and to push the
 * detail, deletion prompts and results.
 */
package com.torroria.partbuilding.ui.bbs.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.ForumDetail

interface IBbsDetailView : IContract.IMvpView {

    fun getFavFlag(): Boolean

    fun getForumId(): String?

    fun setFavorite(fav: Boolean)

    fun setDetail(detail: ForumDetail)

    fun deleteComment(replyId: Int?, position: Int)

    fun deleteSuccess()
}
