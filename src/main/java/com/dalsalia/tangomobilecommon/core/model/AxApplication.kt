package com.dalsalia.tangomobilecommon.core.model

/**
 * An application of the portal, told apart by the host of its pages. Colour and icons are resource
 * ids.
 */
data class AxApplication(
    val id: Int,
    val host: String,
    val color: Int,
    val icon: Int,
    val removeIcon: Int
)
