/*
 * Home screen view contract: the presenter sends it news types to show and update info with a
 * force flag.
 */
package com.torroria.partbuilding.ui.home

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.NewsType
import com.torroria.partbuilding.beans.UpdateInfo

interface IIndexView : IContract.IMvpView {
    fun showTypes(newsTypes: List<NewsType>)
    fun showUpdate(force: Boolean, info: UpdateInfo)
}
