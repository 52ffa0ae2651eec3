package com.dalsalia.tangomobilecommon.core.model

import androidx.room.Entity

/**
 * A saved page of one application, scoped by the token of the user who saved it.
 */
@Entity(tableName = "favorites", primaryKeys = ["token", "url"])
data class Favorite(
    val token: String,
    val app: AxApplication,
    val title: String,
    val url: String
)
