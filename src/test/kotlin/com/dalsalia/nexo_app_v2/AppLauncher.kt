package com.dalsalia.nexo_app_v2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, not a test (the build leaves it out of `mvn test`): Robolectric as the
 * host, with the service replacement running. It starts the manifest's launcher activity as Android's
 * launcher would, then each activity that the app asks for, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        newProcess()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            intent = try {
                nextStarted(activity, 3_000)
            } catch (e: IllegalStateException) {
                null
            }
            println("== ${activity.javaClass.simpleName}")
            print(activity.window.decorView, "  ")
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println(indent + view.text)
            is ImageView -> view.drawable?.let { shadowOf(it).createdFromResId }?.takeIf { it > 0 }
                ?.let { println("$indent[${view.resources.getResourceEntryName(it)}]") }
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), indent) }
    }
}
