/*
 * Screen contract: supplies post type, title, content and images, and receives success and delete
 * callbacks.
 */
package com.torroria.partbuilding.ui.bbs.post

import com.torroria.appcore.framework.mvp.IContract

interface IBbsPostView : IContract.IMvpView {

    fun getType(): String?
    fun getTopicTitle(): String?
    fun getContent(): String?
    fun getImageUrls(): List<String>

    fun postSuccess()

    fun deleteImage(position: Int)

}
