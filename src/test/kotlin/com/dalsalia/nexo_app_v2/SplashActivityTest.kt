/*
 * Checks where SplashActivity routes. With no stored session, the next activity it starts is
 * LoginActivity. After storeSession, it starts MainActivity and finishes itself.
 */
package com.dalsalia.nexo_app_v2

import androidx.lifecycle.ViewModelProvider
import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.ui.activities.SplashActivity
import com.dalsalia.nexo_app_v2.viewmodels.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = newProcess()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun routesToLoginWithoutSessionAndToMainWithOne() {
        // The first launch runs before storeSession, so this test has stored no session yet.
        assertEquals(LoginActivity::class.java.name, nextStarted(launch()).component!!.className)
        storeSession()
        val splash = launch()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing) // back from the next screen leaves the app
        // SplashViewModel.isUserLoged must answer on the main thread. callsBackOnMain waits for
        // the callback and compares its thread with the main looper's thread.
        assertTrue(callsBackOnMain { done -> ViewModelProvider(splash)[SplashViewModel::class.java].isUserLoged { done() } })
    }
}
