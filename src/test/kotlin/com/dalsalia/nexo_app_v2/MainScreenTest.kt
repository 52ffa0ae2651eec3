/*
 * Covers MainActivity after sign-in: the home WebView, the bottom bar tabs, back handling, log-off
 * and recreation. Each test starts from newProcess() and mainScreen(), and keeps the controller so
 * the activity can be recreated. Web views are driven through Robolectric's shadows. Visited URLs,
 * page-finished events and URL overrides are fed to the WebViewClient directly, and the scripts
 * the app runs are read back as the last evaluated JavaScript. Server state is read from
 * server.NexoServer's subscriptions map, keyed by user token.
 */
package com.dalsalia.nexo_app_v2

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewProvider
import androidx.lifecycle.ViewModelProvider
import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.ui.fragments.HomeFragment
import com.dalsalia.nexo_app_v2.ui.fragments.NotificationsFragment
import com.dalsalia.nexo_app_v2.viewmodels.HomeViewModel
import com.dalsalia.tangomobilecommon.ui.components.actions_modal.ImageActionModal
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.dalsalia.tangomobilecommon.ui.components.favorites.Favorites
import com.dalsalia.tangomobilecommon.utils.webviewmanager.FileChooserActionClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var homeFragment: HomeFragment
    private lateinit var home: WebView

    @Before
    fun setUp() {
        newProcess()
        controller = mainScreen()
        activity = controller.get()
        homeFragment = homeOf(activity)
        home = homeFragment.container.webview
    }

    private fun str(id: Int) = activity.getString(id)
    private fun js(wv: WebView) = shadowOf(wv).lastEvaluatedJavascript
    private fun client(wv: WebView) = shadowOf(wv).webViewClient
    /**
     * Fires the client's history update; the status bar colour and the action bar checked below
     * follow from it.
     */
    private fun visit(url: String) = client(home).doUpdateVisitedHistory(home, url, false)
    private fun menu(id: Int) = shadowOf(activity).clickMenuItem(id)
    private fun tap(id: Int) {
        activity.bottomNavigationView.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * True means the client keeps the URL out of this web view.
     */
    private fun overrides(wv: WebView, url: String) = client(wv).shouldOverrideUrlLoading(wv, request(url))

    /** Robolectric's web engine reports progress 0; this one reports a fully loaded page. */
    private fun fullProgress(wv: WebView) {
        // Replaces the WebView's private provider with a proxy that answers getProgress with 100
        // and forwards every other call to the real provider. a is null for calls without
        // arguments, hence orEmpty().
        val f = WebView::class.java.getDeclaredField("mProvider").apply { isAccessible = true }
        val p = f.get(wv)
        f.set(wv, Proxy.newProxyInstance(p.javaClass.classLoader, arrayOf(WebViewProvider::class.java)) { _, m, a ->
            if (m.name == "getProgress") 100 else m.invoke(p, *a.orEmpty())
        })
    }

    @Test
    fun homeLoadsPortalThemesEachAppRunsScriptsReloadsAndGoesBack() {
        // The home page is the login-with-token URL followed by the session user's token.
        val login = str(R.string.nexo_login_with_token) + "token-ana"
        assertEquals(login, shadowOf(home).lastLoadedUrl)

        val bar = activity.supportActionBar!!
        // The update host gives the update colour and hides the bar; the portal host gives the
        // nexo colour and shows the bar; any other host gives the nexo colour and hides the bar.
        for ((url, color, shown) in listOf(
            Triple("https://update.app.example/a", R.color.update_color, false),
            Triple("https://portal.example/b", R.color.nexo_color, true),
            Triple("https://other.example/", R.color.nexo_color, false),
        )) {
            visit(url)
            assertEquals(url, activity.getColor(color), activity.window.statusBarColor)
            assertEquals(url, shown, bar.isShowing)
        }

        // The up button and the search item each run their toggle script in the home page.
        menu(android.R.id.home)
        assertEquals(str(R.string.js_action_toggle_menu), js(home))
        menu(R.id.search_item)
        assertEquals(str(R.string.js_action_toggle_search), js(home))
        // After a page finishes, the injected script includes both the hide-notifications snippet
        // and the header snippet.
        client(home).onPageFinished(home, "https://portal.example/")
        assertTrue(js(home).contains(str(R.string.js_hide_notifications_button)))
        assertTrue(js(home).contains(str(R.string.js_header)))

        // While progress is 0, the home tab loads the login URL again; once the page reports 100,
        // it loads the portal root instead.
        tap(R.id.home_item)
        assertEquals(login, shadowOf(home).lastLoadedUrl)
        fullProgress(home)
        tap(R.id.home_item)
        assertEquals("https://portal.example", shadowOf(home).lastLoadedUrl)

        // With two history entries, the first back goes back in the web view and the second
        // finishes the activity.
        shadowOf(home).pushEntryToHistory("https://portal.example/")
        shadowOf(home).pushEntryToHistory("https://portal.example/x")
        activity.onBackPressed()
        assertEquals(1, shadowOf(home).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationsTabShowsNoticesKeepsToItsHostAndTogglesItsMenu() {
        tap(R.id.notification_item)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NotificationsFragment>().single()
        assertTrue(fragment.isVisible)
        assertTrue(homeFragment.isHidden)
        assertEquals(activity.getColor(R.color.notificaciones_color), activity.window.statusBarColor)

        val notices = fragment.requireView().findViewById<WebViewContainer>(R.id.webviewContainer).webview
        assertEquals("https://notices.app.example/", shadowOf(notices).lastLoadedUrl)
        // The notifications web view keeps URLs on its own host and hands any other URL out.
        assertFalse(overrides(notices, "https://notices.app.example/n/1"))
        assertTrue(overrides(notices, "https://other.example/"))

        // On this tab, the search item sends the menu toggle to the notices page, and nothing
        // reaches the home page.
        menu(R.id.search_item)
        assertEquals(str(R.string.js_action_toggle_menu), js(notices))
        assertNull(js(home))

        // Back returns from the notifications tab to the home tab.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(fragment.isHidden)
        assertTrue(homeFragment.isVisible)
    }

    @Test
    fun logOffUnsubscribesRemovesTheUserAndOpensLogin() {
        // Seeds a subscription so that log-off has one to remove.
        server.NexoServer.subscriptions.computeIfAbsent("token-ana") { ConcurrentHashMap.newKeySet() }.add("fcm-x")
        // The log-off URL is not overridden, yet it starts LoginActivity, clears the subscription,
        // the user and the session, and finishes the activity.
        assertFalse(overrides(home, "https://portal.example/Account/LogOff"))
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component!!.className)
        assertNull(server.NexoServer.subscriptions["token-ana"])
        assertNull(offMain { users().getUser("token-ana") })
        assertNull(offMain { users().getCurrentSession() })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logOffWithTheServerDownStillEndsTheSessionAndCallsBackOnTheMainThread() {
        // With the server stopped, logOff must still clear the session and call its callback.
        server.NexoServer.stop()
        assertTrue(callsBackOnMain { done -> ViewModelProvider(homeFragment)[HomeViewModel::class.java].logOff(done) })
        assertNull(offMain { users().getCurrentSession() })
    }

    @Test
    fun recreatedScreenKeepsOneOfEachTabAndClosesTheModalsThatLostTheirPage() {
        tap(R.id.notification_item)
        // The favorites dialog and a file chooser modal are open when the activity is recreated.
        // Neither survives, while the notifications tab stays visible and appears exactly once.
        tap(R.id.favorite_item)
        FileChooserActionClient(activity).show {}
        ShadowLooper.idleMainLooper()
        controller.recreate() // as on rotation
        activity = controller.get()
        ShadowLooper.idleMainLooper()
        val fragments = activity.supportFragmentManager.fragments
        assertTrue(fragments.none { it is Favorites || it is ImageActionModal })
        assertTrue(fragments.filterIsInstance<NotificationsFragment>().single().isVisible)
        // The home tab can still be reached after recreation.
        tap(R.id.home_item)
        assertTrue(homeOf(activity).isVisible)
    }
}
