package com.dalsalia.tangomobilecommon.core.model.login

/**
 * The id is the provider's key in the service's config; image is a drawable resource id.
 */
data class IdentityProvider(
    val id: String,
    val image: Int
)
