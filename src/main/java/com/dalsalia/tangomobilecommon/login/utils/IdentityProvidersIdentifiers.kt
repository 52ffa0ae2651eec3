package com.dalsalia.tangomobilecommon.login.utils

/**
 * Each id is the provider's key in the service's identity providers config.
 */
enum class IdentityProvidersIdentifiers(val id: String) {
    GOOGLE("Google"),
    FACEBOOK("Facebook"),
    YAHOO("Yahoo"),
    MICROSOFT("Microsoft")
}
