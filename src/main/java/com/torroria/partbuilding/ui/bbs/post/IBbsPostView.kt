package com.torroria.partbuilding.ui.bbs.post

import com.torroria.appcore.framework.mvp.IContract

interface IBbsPostView : IContract.IMvpView {

    /**
     * These are read when the post is sent, so they must hold the form's current values.
     */
    val type: String?
    val topicTitle: String?
    val content: String?
    val imageUrls: List<String>

    fun postSuccess()

    fun deleteImage(position: Int)

}
