/*
 * Lets the presenter read the department id that scopes its requests.
 */
package com.torroria.partbuilding.ui.home.actives

import com.torroria.appcore.framework.mvp.IContract

interface IActiveShowView : IContract.IMvpView {

    fun getDepartId(): String?

}
