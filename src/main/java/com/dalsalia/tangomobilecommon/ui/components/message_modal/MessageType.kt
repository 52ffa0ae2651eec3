/*
 * Pairs each message kind with resource IDs for a solid color, a transparent color and an icon,
 * which MessageModal reads to tint its icon, icon background and accept button.
 */
package com.dalsalia.tangomobilecommon.ui.components.message_modal

import com.dalsalia.tangomobilecommon.R

enum class MessageType(val color: Int, val transparentColor: Int, val icon: Int) {
    ERROR(R.color.message_error_color, R.color.message_error_color_transparent, R.drawable.ic_error),
    SUCCESS(R.color.message_success_color, R.color.message_success_color_transparent, R.drawable.ic_ok),
    INFO(R.color.message_info_color, R.color.message_info_color_transparent, R.drawable.ic_info)
}
