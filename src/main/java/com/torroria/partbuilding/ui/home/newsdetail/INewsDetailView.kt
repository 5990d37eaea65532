/*
 * View contract for the news detail screen: supplies the requested id and renders either detail
 * type.
 */
package com.torroria.partbuilding.ui.home.newsdetail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.BannerDetail
import com.torroria.partbuilding.beans.NewsDetail

interface INewsDetailView : IContract.IMvpView {
    fun getId(): String?
    fun showNews(news: NewsDetail?)
    fun showNews(news: BannerDetail?)
}
