/*
 * Holds one nullable filePath string and nothing else.
 */
package com.torroria.partbuilding.beans

data class FileResult(
    val filePath: String?
)
