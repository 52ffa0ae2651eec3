package com.dalsalia.nexo_app_v2

import android.view.View
import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.tangomobilecommon.login.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = newProcess()

    private fun openEmailForm(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { activity.findViewById<View?>(R.id.submitButton) != null }
        activity.findViewById<View>(R.id.submitButton).performClick()
        waitFor { activity.findViewById<View?>(R.id.emailLayout) != null }
        return activity
    }

    private fun signIn(activity: LoginActivity, email: String, password: String) {
        activity.findViewById<TextInputLayout>(R.id.emailLayout).editText!!.setText(email)
        activity.findViewById<TextInputLayout>(R.id.passwordLayout).editText!!.setText(password)
        activity.findViewById<View>(R.id.submitButton).performClick()
    }

    @Test
    fun emailAndPasswordSignInStoresTheUserAndOpensMain() {
        val activity = openEmailForm()
        signIn(activity, "ana@example.com", "secreto1")
        assertEquals(MainActivity::class.java.name, nextStarted(activity).component!!.className)
        assertEquals("token-ana", offMain { users().getCurrentSession() }!!.token)
        assertTrue(server.NexoServer.subscriptions["token-ana"]!!.isNotEmpty())
    }
}
