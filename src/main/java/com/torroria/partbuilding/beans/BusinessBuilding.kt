/*
 * Holds dept id, name, type name, address and leader, each nullable.
 */
package com.torroria.partbuilding.beans

data class BusinessBuilding(
    val address: String?,
    val dept_id: Int?,
    val dept_name: String?,
    val dept_type_name: String?,
    val leader: String?
)
