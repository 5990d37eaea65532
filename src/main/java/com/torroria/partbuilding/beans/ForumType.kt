/*
 * Pairs a forum type code with its display name and a checked flag.
 */
package com.torroria.partbuilding.beans

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * Only checked is var, so selection can change in place.
 */
data class ForumType(
        val forum_type: String?,
        val forum_type_name: String?,
        @Expose
        var checked: Boolean) : Serializable
