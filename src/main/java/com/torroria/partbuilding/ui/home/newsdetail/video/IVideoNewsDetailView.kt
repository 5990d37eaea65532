/*
 * Contract the video news presenter uses to read the requested news id and to deliver the loaded
 * detail.
 */
package com.torroria.partbuilding.ui.home.newsdetail.video

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.NewsDetail

interface IVideoNewsDetailView : IContract.IMvpView {
    fun showNews(news: NewsDetail?)
    fun getId(): String?
}
