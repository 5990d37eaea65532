/*
 * Gives the tab layout library a tab's title and its selected and unselected icons through
 * CustomTabEntity, returning the constructor values unchanged.
 */
package com.torroria.partbuilding.beans

import com.flyco.tablayout.listener.CustomTabEntity

data class TabEntity(val unSelectIcon: Int, val selectIcon: Int, val title: String) : CustomTabEntity {
    override fun getTabUnselectedIcon(): Int {
        return unSelectIcon
    }

    override fun getTabSelectedIcon(): Int {
        return selectIcon
    }

    override fun getTabTitle(): String {
        return title
    }

}
