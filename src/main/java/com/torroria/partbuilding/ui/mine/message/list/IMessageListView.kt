/*
 * Base MVP view contract plus the list type the view shows.
 */
package com.torroria.partbuilding.ui.mine.message.list

import com.torroria.appcore.framework.mvp.IContract

interface IMessageListView : IContract.IMvpView {
    fun getType(): Int
}
