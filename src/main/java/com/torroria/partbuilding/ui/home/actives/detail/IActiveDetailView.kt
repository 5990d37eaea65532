/*
 * Contract between the detail presenter and activity: id names the item to fetch, and showNews
 * receives it.
 */
package com.torroria.partbuilding.ui.home.actives.detail

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.ActiveShowInfo

interface IActiveDetailView : IContract.IMvpView {
    fun showNews(news: ActiveShowInfo?)

    val id: String?
}
