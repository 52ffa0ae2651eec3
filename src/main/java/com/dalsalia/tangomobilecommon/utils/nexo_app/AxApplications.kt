/*
 * Fixed registry of the known applications, with a lookup from a page URL to its application by
 * host.
 */
package com.dalsalia.tangomobilecommon.utils.nexo_app

import android.net.Uri
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.core.model.AxApplication

object AxApplications {
    /**
     * Ids are stored in the favorites table, so they must stay unique and unchanged.
     */
    val NEXO = AxApplication(1, "portal.example", R.color.nexo_color, R.drawable.ic_app_nexo, R.drawable.ic_app_nexo_remove)
    val UPDATE = AxApplication(2, "update.app.example", R.color.update_color, R.drawable.ic_app_update, R.drawable.ic_app_update_remove)
    val NOTIFICACIONES = AxApplication(3, "notices.app.example", R.color.notificaciones_color, R.drawable.ic_app_notificaciones, R.drawable.ic_app_notificaciones_remove)

    val all = listOf(NEXO, UPDATE, NOTIFICACIONES)

    /**
     * The application whose host serves the URL, or null for any other host.
     */
    fun getApplicationByUrl(url: String): AxApplication? {
        val host = Uri.parse(url).host ?: return null
        return all.firstOrNull { it.host.equals(host, ignoreCase = true) }
    }
}
