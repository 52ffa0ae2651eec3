package com.dalsalia.tangomobilecommon.core.model

/**
 * The token is the key used to look up a stored user and that user's favorites.
 */
data class NxUser (
    val name: String,
    val surname: String,
    val image: String?,
    val token: String
)
