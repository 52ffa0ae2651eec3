/*
 * Checks the local stores on their own, off the main thread: the users store from users(), and
 * FavoritesDataSource. Users are looked up by token, and removing the user of the current session
 * clears that session. Favorites are scoped by token and application, so one user's entries never
 * show for another user or another application.
 */
package com.dalsalia.nexo_app_v2

import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.framework.local.FavoritesDataSource
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {

    private val ana = NxUser("Ana", "Pérez", null, "token-ana")
    private val luis = NxUser("Luis", "Gómez", null, "token-luis")

    @Test
    fun usersAreFoundByTokenAndRemovalEndsThem() = offMain {
        val users = users()
        users.setUser(ana)
        users.setUser(luis)
        assertEquals(luis, users.getUser("token-luis"))
        assertNull(users.getUser("token-other"))
        users.setCurrentSession(ana)
        assertEquals(ana, users.getCurrentSession())
        // Removing the session's user leaves no current session, and luis is the only user left in
        // the list.
        users.removeUser(ana)
        assertNull(users.getCurrentSession())
        users.getUsers { assertEquals(listOf(luis), it) }
    }

    @Test
    fun favoritesAreScopedByTokenAndApplication() = offMain {
        val favorites = FavoritesDataSource(RuntimeEnvironment.getApplication())
        val page = Favorite(ana.token, AxApplications.NEXO, "Inicio", "https://portal.example/a")
        val update = Favorite(ana.token, AxApplications.UPDATE, "Versión", "https://update.app.example/b")
        // page.copy with luis's token is the same page under another user; it must stay apart from
        // ana's entry.
        listOf(page, update, page.copy(token = luis.token)).forEach(favorites::setFavorite)
        favorites.getFavoritesByApplication(ana, AxApplications.NEXO.id) { assertEquals(listOf(page), it) }
        favorites.getFavorites(ana) { assertEquals(setOf(page, update), it.toSet()) }
        favorites.getFavoriteByUrl(ana, update.url) { assertEquals(update, it) }
        // The URL lookup is per user, so luis has no favorite at update.url.
        favorites.getFavoriteByUrl(luis, update.url) { assertNull(it) }
        favorites.removeFavorite(page)
        favorites.getFavoritesByApplication(ana, AxApplications.NEXO.id) { assertEquals(emptyList<Favorite>(), it) }
        // Removing ana's page leaves luis's copy in place.
        favorites.getFavorites(luis) { assertEquals(1, it.size) }
    }
}
