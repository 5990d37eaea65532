/*
 * Id-and-name pair that supplies its own display text to a picker.
 */
package com.torroria.partbuilding.beans

import com.contrarywind.interfaces.IPickerViewData

data class Department(
        val deptId: Int?,
        val deptName: String?
) : IPickerViewData {
    override fun getPickerViewText(): String {
        // A null deptName shows as the text "null", not as an empty label.
        return "$deptName"
    }
}
