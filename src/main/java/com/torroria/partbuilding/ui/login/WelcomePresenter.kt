/*
 * Splash screen presenter that adds nothing to the base presenter.
 */
package com.torroria.partbuilding.ui.login

import com.torroria.partbuilding.base.AppBasePresenter

class WelcomePresenter(view: IWelcomeView) : AppBasePresenter<IWelcomeView>(view) {
}
