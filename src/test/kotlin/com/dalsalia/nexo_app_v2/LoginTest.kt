/*
 * Runs LoginActivity through each sign-in path and checks that success opens MainActivity, with
 * the user stored and set as the current session. Email and password go through the form that the
 * first submit button opens. The Google, Facebook and web providers are tapped in the
 * IdentityProviders list. The static fields GoogleSignIn.account, LoginManager.signInAccount and
 * FirebaseMessaging.tokenError are set before the tap and cleared in finally, so that later tests
 * see them unset. A refusal must show a MessageModal with the service's text and leave no session.
 * server.NexoServer's subscriptions map, keyed by user token, records messaging registrations.
 */
package com.dalsalia.nexo_app_v2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dalsalia.nexo_app_v2.ui.activities.LoginActivity
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.login.R
import com.dalsalia.tangomobilecommon.login.ui.components.identity_providers.IdentityProviders
import com.dalsalia.tangomobilecommon.login.ui.fragments.WebViewProviderFragment
import com.dalsalia.tangomobilecommon.login.viewmodels.LoginViewModel
import com.dalsalia.tangomobilecommon.ui.components.axwebview.WebViewContainer
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageModal
import com.dalsalia.tangomobilecommon.ui.components.progress_modal.ProgressModal
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import com.dalsalia.nexo_app_v2.viewmodels.LoginViewModel as AppLoginViewModel

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Runs before every test, so each one starts from newProcess().
     */
    @Before
    fun setUp() = newProcess()

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * The first submitButton shown opens the email form; the form then has its own button with the
     * same id, which signIn() clicks.
     */
    private fun openEmailForm(): LoginActivity {
        val activity = login()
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

    /**
     * Rows are bound asynchronously, so this waits until the adapter position has a view holder.
     * Position 0 is Google, 1 Facebook and 3 Microsoft, as the order check below shows.
     */
    private fun provider(a: Activity, i: Int): View {
        val list = a.findViewById<IdentityProviders>(R.id.identityProviders)
        waitFor { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * firstOrNull returns null when no message is showing.
     */
    private fun modal(a: LoginActivity) = a.supportFragmentManager.fragments.filterIsInstance<MessageModal>().firstOrNull()

    /** MainActivity opened, and the session is a stored user. */
    private fun signedIn(a: Activity): NxUser {
        // Checks that the next started activity is MainActivity, then, off the main thread, that
        // the session user is also stored under its token.
        assertEquals(MainActivity::class.java.name, nextStarted(a).component!!.className)
        return offMain { users().getCurrentSession()!!.also { assertNotNull(users().getUser(it.token)) } }
    }

    @Test
    fun emailAndPasswordSignInStoresTheUserAndOpensMain() {
        val activity = openEmailForm()
        signIn(activity, "ana@example.com", "secreto1")
        val user = signedIn(activity)
        assertEquals("token-ana", user.token)
        // Sign-in must have registered a messaging token for the user with the server.
        assertTrue(server.NexoServer.subscriptions["token-ana"]!!.isNotEmpty())
        // A further registration for the same user must still call back.
        assertTrue(callsBackOnMain { done ->
            ViewModelProvider(activity)[AppLoginViewModel::class.java].registerFcmToken(user, "fcm-1") { done() }
        })
    }

    @Test
    fun withoutAMessagingTokenSignInStillOpensMain() {
        // Makes the messaging token request fail; sign-in must still complete without it.
        FirebaseMessaging.tokenError = IOException("SERVICE_NOT_AVAILABLE")
        try {
            val activity = openEmailForm()
            signIn(activity, "ana@example.com", "secreto1")
            assertEquals("token-ana", signedIn(activity).token)
        } finally {
            FirebaseMessaging.tokenError = null
        }
    }

    @Test
    fun showsTheEnabledProvidersInOrderAndHidesTheBoxWhenNone() {
        val a = login()
        // Checks the order and the icons, Google, Facebook, Yahoo then Microsoft, using the
        // drawable resource each row was created from.
        assertEquals(listOf(R.drawable.ic_google, R.drawable.ic_facebook, R.drawable.ic_yahoo, R.drawable.ic_microsoft),
            (0..3).map { shadowOf((provider(a, it) as ImageView).drawable).createdFromResId })
        assertEquals(listOf("Google", "Facebook", "Yahoo", "Microsoft"),
            a.findViewById<IdentityProviders>(R.id.identityProviders).items.map { it.id })
        val box = a.findViewById<View>(R.id.providersContainer)
        assertEquals(View.VISIBLE, box.visibility)
        // Setting the providers LiveData to empty must hide the whole providers container.
        ViewModelProvider(a)[LoginViewModel::class.java].getProviders().value = emptyList()
        assertEquals(View.GONE, box.visibility)
    }

    @Test
    fun formRefusesEmptyOrMalformedFieldsAndSendsOnlyAGoodPair() {
        val a = openEmailForm()
        val req = a.getString(R.string.validator_required_field)
        // Reads both field errors, email first; null means no error is shown.
        fun errors() = listOf(R.id.emailLayout, R.id.passwordLayout).map { a.findViewById<TextInputLayout>(it).error?.toString() }
        // An empty email gives the required error, a malformed one the invalid email error, and an
        // empty password the required error; none of these starts an activity.
        signIn(a, "", "secreto1")
        assertEquals(listOf(req, null), errors())
        signIn(a, "ana@", "secreto1")
        assertEquals(listOf(a.getString(R.string.validator_invalid_email), null), errors())
        signIn(a, "ana@example.com", "")
        assertEquals(listOf(null, req), errors())
        assertNull(shadowOf(a).peekNextStartedActivity())
        signIn(a, "ana@example.com", "secreto1")
        assertEquals(listOf(null, null), errors())
        nextStarted(a)
        assertNull(modal(a)) // a refused pair, had it been sent, would have brought the service's refusal
    }

    @Test
    fun wrongPasswordShowsTheServiceMessageAndSetsNoSessionAndTheRightPairThenSignsIn() {
        val a = openEmailForm()
        signIn(a, "ana@example.com", "mala")
        // A fast refusal: it is queued before the main looper runs, so before the progress modal's window is.
        val work = ViewModelProvider(a)[LoginViewModel::class.java].viewModelScope.coroutineContext.job
        for (i in 0..1000) if (work.children.any()) Thread.sleep(10) else break
        ShadowLooper.idleMainLooper()
        waitFor { modal(a)?.view != null }
        assertEquals("Usuario o contraseña incorrectos", modal(a)!!.requireView().findViewById<TextView>(R.id.info).text.toString())
        // A refusal leaves no session and removes the progress modal.
        assertNull(offMain { users().getCurrentSession() })
        assertTrue(a.supportFragmentManager.fragments.none { it is ProgressModal })
        signIn(a, "ana@example.com", "secreto1")
        assertEquals("token-ana", signedIn(a).token)
    }

    @Test
    fun googleSignInIsValidatedAndOpensMainAndACancelShowsNothing() {
        val a = login()
        val host = shadowOf(a)
        provider(a, 0).performClick()
        // A cancelled result shows no modal and starts no further activity.
        host.receiveResult(host.nextStartedActivity, Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper()
        assertNull(modal(a))
        assertNull(host.peekNextStartedActivity())
        // With an account set, RESULT_OK signs in with a server token that starts with "tk-".
        GoogleSignIn.account = GoogleSignInAccount("g-1", "g-id-token", "ana@gmail.com", "Ana", "Gil")
        try {
            provider(a, 0).performClick()
            host.receiveResult(host.nextStartedActivity, Activity.RESULT_OK, Intent())
            assertTrue(signedIn(a).token.startsWith("tk-"))
        } finally {
            GoogleSignIn.account = null
        }
    }

    @Test
    fun facebookSignInIsValidatedAndOpensMain() {
        LoginManager.signInAccount = AccessToken("fb-token", "fb-1")
        try {
            val a = login()
            provider(a, 1).performClick()
            assertTrue(signedIn(a).token.startsWith("tk-"))
        } finally {
            LoginManager.signInAccount = null
        }
    }

    @Test
    fun webSignInLoadsTheProviderPageAndSignsInWithThePortalToken() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // Position 3 is Microsoft, which signs in through a web page in a dialog.
        provider(controller.get(), 3).performClick()
        fun dialog() = controller.get().supportFragmentManager.fragments.filterIsInstance<WebViewProviderFragment>().firstOrNull()
        waitFor { dialog()?.dialog?.isShowing == true }
        controller.recreate() // as on rotation: the system makes the dialog again
        val a = controller.get()
        waitFor { dialog()?.dialog?.isShowing == true }
        // After recreation the dialog is a new instance, so its web view is looked up again.
        val web = dialog()!!.requireView().findViewById<WebViewContainer>(R.id.webviewContainer).webview
        // The provider page is the configured URL, with Microsoft as the identifier and appId 6.
        assertEquals(a.getString(R.string.web_identity_providers) + "?logOnType=1&keep=False&identifier=Microsoft&appId=6",
            shadowOf(web).lastLoadedUrl)
        // about:blank stays in the web view; a portal URL carrying token= is taken over, and its
        // token signs the user in.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("about:blank")))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("https://portal.vendor.example/?token=tk-web")))
        assertEquals("tk-web", signedIn(a).token)
    }
}
