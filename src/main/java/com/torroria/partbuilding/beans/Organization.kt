/*
 * Holds an organization's summary: id, name, type name, leader and address, all nullable.
 */
package com.torroria.partbuilding.beans

data class Organization(
    val address: String?,
    val dept_id: String?,
    val dept_name: String?,
    val dept_type_name: String?,
    val leader: String?
)
