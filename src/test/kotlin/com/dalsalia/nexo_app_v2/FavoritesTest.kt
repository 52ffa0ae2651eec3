/*
 * Exercises the favorites dialog opened from MainActivity's bottom bar, against the home WebView
 * and the FavoritesDataSource store. start() brings up the main screen and points the home web
 * view at a URL. The dialog is read through its RecyclerView, which has to be measured and laid
 * out by hand before it has any rows. Adding a favorite takes the page title from the web view's
 * last evaluated script callback. Tapping a row loads its URL and closes the dialog, while in
 * remove mode a tap deletes the row from the store.
 */
package com.dalsalia.nexo_app_v2

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.framework.local.FavoritesDataSource
import com.dalsalia.tangomobilecommon.ui.components.favorites.Favorites
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications.NEXO
import com.dalsalia.tangomobilecommon.utils.nexo_app.AxApplications.UPDATE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private lateinit var a: MainActivity
    private lateinit var web: WebView

    private fun start(url: String) {
        newProcess()
        a = openMain()
        web = homeOf(a).container.webview
        web.loadUrl(url)
    }

    /**
     * This is null while no Favorites dialog is attached, which is how the checks detect that it
     * closed.
     */
    private fun dialog() = a.supportFragmentManager.fragments.filterIsInstance<Favorites>().singleOrNull()

    private fun cells(): List<View> {
        val list = dialog()!!.requireView().findViewById<RecyclerView>(R.id.favoritesList)
        // Without a real window the RecyclerView is never laid out and has no child rows; an exact
        // 1000×400 measure and layout makes it bind the rows that fit.
        list.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(400, EXACTLY))
        list.layout(0, 0, 1000, 400)
        return list.children.toList()
    }

    private fun titles() = cells().map { it.findViewById<TextView>(R.id.title).text.toString() }

    private fun open(vararg expected: String) {
        a.bottomNavigationView.findViewById<View>(R.id.favorite_item).performClick()
        // The list fills asynchronously, so this waits until the titles match exactly and in
        // order.
        waitFor { dialog()?.view != null && titles() == expected.toList() }
    }

    /**
     * first throws when no row has the title, which fails the check.
     */
    private fun tap(title: String) = cells().first { it.findViewById<TextView>(R.id.title).text == title }.performClick()

    /**
     * The data source answers through a callback. This runs off the main thread and returns
     * whatever the callback has set by the time getFavorites returns.
     */
    private fun stored() = offMain {
        var r = emptyList<Favorite>()
        FavoritesDataSource(getApplication()).getFavorites(users().getCurrentSession()!!) { r = it }
        r
    }

    @Test
    fun addOpenAndRemoveAFavoriteOfTheCurrentPage() {
        start("https://portal.example/page1")
        a.bottomNavigationView.findViewById<View>(R.id.favorite_item).performClick()
        a.supportFragmentManager.executePendingTransactions()
        val delete = dialog()!!.requireView().findViewById<View>(R.id.deleteAction)
        // Two clicks enter and leave remove mode before loading ends, so the list must still come
        // up in normal mode.
        repeat(2) { delete.performClick() } // in and out of remove mode before the list has loaded
        waitFor { titles() == listOf("Agregar") }
        assertEquals(R.id.favorite_item, a.bottomNavigationView.selectedItemId)
        // Answers the last script evaluated on the web view with the JSON string a page would
        // return as its title.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"Página 1\"")
        tap("Agregar")
        waitFor { titles() == listOf("Agregar", "Página 1") }

        // Navigating away first proves that tapping the favorite loads its stored URL rather than
        // the current one.
        web.loadUrl("https://portal.example/other")
        tap("Página 1")
        waitFor { dialog() == null }
        assertEquals("https://portal.example/page1", web.url)
        assertEquals(R.id.home_item, a.bottomNavigationView.selectedItemId)

        open("Agregar", "Página 1")
        dialog()!!.requireView().findViewById<View>(R.id.deleteAction).performClick()
        assertEquals(listOf("Página 1"), titles())
        tap("Página 1")
        // Removal is complete once the store is empty and the row is gone from the list.
        waitFor { stored().isEmpty() && "Página 1" !in titles() }
    }

    @Test
    fun listsOnlyTheUsersFavoritesOfThePagesApplication() {
        offMain {
            FavoritesDataSource(getApplication()).run {
                setFavorite(Favorite("token-ana", NEXO, "Inicio", "https://portal.example/a"))
                setFavorite(Favorite("token-ana", UPDATE, "Ficha", "https://update.app.example/f"))
                setFavorite(Favorite("token-luis", NEXO, "Ajena", "https://portal.example/b"))
            }
        }
        start("https://update.app.example/x")
        open("Agregar", "Ficha")
        // A JSON null title makes the new favorite use its URL as its title, as the list check
        // below shows.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null") // the page has no title
        tap("Agregar")
        waitFor { titles() == listOf("Agregar", "Ficha", "https://update.app.example/x") }
        // The stored favorite is tagged UPDATE, the application of the update.app.example page it
        // was added from.
        assertEquals(UPDATE, stored().single { it.url == "https://update.app.example/x" }.app)
        dialog()!!.requireView().findViewById<View>(R.id.closeAction).performClick()
        waitFor { dialog() == null }

        // On a host belonging to neither application, the list shows token-ana's NEXO favorite
        // "Inicio" and never token-luis's "Ajena".
        web.loadUrl("https://elsewhere.example/")
        open("Agregar", "Inicio")
    }
}
