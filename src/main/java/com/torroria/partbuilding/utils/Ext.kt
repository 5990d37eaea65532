package com.torroria.partbuilding.utils

import com.afollestad.materialdialogs.MaterialDialog
import com.torroria.uires.utils.DisplayUtils

/**
 * Sets the dialog width to the screen width minus 32dp.
 */
fun MaterialDialog.compileSize(): MaterialDialog {
    // Writing the attributes back makes the window apply the new width.
    val params = window?.attributes
    params?.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(32f)
    window?.attributes = params
    return this
}
