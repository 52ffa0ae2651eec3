package com.dalsalia.nexo_app_v2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.ui.fragments.HomeFragment
import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.framework.local.UsersDataSource
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

/** Runs the main looper until condition holds; the app's work runs on background threads too. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        ShadowLooper.idleMainLooper()
    }
}

/** Room refuses the main thread. */
fun <T> offMain(block: () -> T): T {
    var result: Result<T>? = null
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

fun users() = UsersDataSource(RuntimeEnvironment.getApplication())

fun storeSession(user: NxUser = NxUser("Ana", "Pérez", null, "token-ana")) = offMain {
    users().setUser(user)
    users().setCurrentSession(user)
    user
}

fun nextStarted(activity: Activity, timeoutMs: Long = 10_000): Intent {
    waitFor(timeoutMs) { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

/**
 * What a new process of the app finds: no view model factory kept from an earlier test's Application
 * (Robolectric keeps statics between tests), and the service replacement (stubs/server) running in
 * this JVM, where the app's settings point.
 */
fun newProcess() {
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
    server.NexoServer.start()
}

fun homeOf(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

/** MainActivity opened with a stored session, once home has loaded the portal. */
fun openMain(): MainActivity = mainScreen().get()

fun mainScreen(): ActivityController<MainActivity> {
    storeSession()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    waitFor { shadowOf(homeOf(controller.get()).container.webview).lastLoadedUrl != null }
    return controller
}

/** Whether work that takes a callback calls it back on the main thread, where callers touch views. */
fun callsBackOnMain(work: (() -> Unit) -> Unit): Boolean {
    var thread: Thread? = null
    work { thread = Thread.currentThread() }
    waitFor { thread != null }
    return thread == Looper.getMainLooper().thread
}

/** A request for url, as the web engine hands it to a page's client. */
fun request(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
