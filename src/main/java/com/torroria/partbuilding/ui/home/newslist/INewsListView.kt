/*
 * Lets the news list presenter read the current class and sub-type ids.
 */
package com.torroria.partbuilding.ui.home.newslist

import com.torroria.appcore.framework.mvp.IContract

interface INewsListView : IContract.IMvpView {
    fun getChildTypeId(): String?
    fun getClassId(): String?
}
