package com.dalsalia.nexo_app_v2

import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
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
        assertEquals(LoginActivity::class.java.name, nextStarted(launch()).component!!.className)
        storeSession()
        assertEquals(MainActivity::class.java.name, nextStarted(launch()).component!!.className)
    }
}
