/*
 * Holds an item's numeric type, id and name, all nullable, and is Serializable.
 */
package com.torroria.partbuilding.beans

import java.io.Serializable

data class InfoItem(
        val info_type: Int?,
        val item_id: Int?,
        val item_name: String?
) : Serializable
