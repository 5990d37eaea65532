/*
 * Organization screen's view contract, adding nothing to the base MVP view.
 */
package com.torroria.partbuilding.ui.home.organization

import com.torroria.appcore.framework.mvp.IContract

interface IOrganizationView : IContract.IMvpView {
}
