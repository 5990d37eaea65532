/*
 * Marker view contract for the splash screen; it declares no methods.
 */
package com.torroria.partbuilding.ui.login

import com.torroria.appcore.framework.mvp.IContract

interface IWelcomeView : IContract.IMvpView {
}
