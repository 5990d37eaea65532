/*
 * Empty view contract for the online test screen, extending the base MVP view.
 */
package com.torroria.partbuilding.ui.onlinetest

import com.torroria.appcore.framework.mvp.IContract

interface IOnlineTestView : IContract.IMvpView {
}
