/*
 * Describes a news category that can be serialized with Java serialization, with helpers that read
 * its integer flags.
 */
package com.torroria.partbuilding.beans

import java.io.Serializable

data class NewsType(
    val class_id: Int?,
    val class_name: String?,
    val infoItemList: List<InfoItem>?,
    val is_has_item: Int?
) : Serializable {

    /**
     * is_has_item == 1 代表有子项
     */
    fun hasChild(): Boolean {
        return is_has_item == 1
    }

    /**
     * A null class_id gives false, so only an explicit 0 counts as recommend.
     */
    fun isRecommend(): Boolean {
        return class_id == 0
    }
}
