/*
 * Contract that the recommend screen's view implements so it can receive the rolling announcement
 * data and the banner carousel data.
 */
package com.torroria.partbuilding.ui.home.recommend

import com.torroria.appcore.framework.mvp.IContract
import com.torroria.partbuilding.beans.Announce
import com.torroria.partbuilding.beans.Banner

interface IRecommendView : IContract.IMvpView {
    /**
     * 通告数据展示
     * */
    fun setAnnounce(announces: List<Announce>)

    /**
     * 轮播图数据展示
     * */
    fun setBanner(banners: List<Banner>)
}
