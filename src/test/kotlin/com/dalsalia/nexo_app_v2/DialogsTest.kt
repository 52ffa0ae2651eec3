/*
 * Drives the shared modal dialogs inside a bare AppCompatActivity host. Each check shows a modal
 * through show(), which idles the main looper and asserts that the dialog is up. It then clicks
 * the modal's buttons or feeds it a permission result, and checks what is left in the fragment
 * manager. Message modals are checked for their text, icon tint and closing. The progress modal
 * must survive a back press. The permissions modal must report true only when every requested
 * permission is granted, and must close when its activity is recreated.
 */
package com.dalsalia.nexo_app_v2

import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dalsalia.tangomobilecommon.R
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageModal
import com.dalsalia.tangomobilecommon.ui.components.message_modal.MessageType
import com.dalsalia.tangomobilecommon.ui.components.progress_modal.ProgressModal
import com.dalsalia.tangomobilecommon.ui.components.request_permissions_modal.RequestPermissionsModal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * An empty activity; its only job is to own a support fragment manager for the modals.
     */
    class Host : AppCompatActivity()

    /**
     * This is built and set up as the class is created, and JUnit creates a new instance for each
     * test, so every test gets a fresh host.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    private fun <T : DialogFragment> show(modal: T): T {
        modal.show(host.supportFragmentManager, null)
        /**
         * show() only commits a fragment transaction; idling the main looper runs it, so the
         * dialog exists before isShowing is checked.
         */
        ShadowLooper.idleMainLooper()
        assertTrue(modal.requireDialog().isShowing)
        return modal
    }

    @Test
    fun messageModalShowsEachTypeAndAcceptCloses_progressCannotBeCancelled() {
        // Every MessageType is covered, and each round must end with the fragment manager empty
        // again.
        for (type in MessageType.values()) {
            val v = show(MessageModal(type, "T$type", "I$type")).requireView()
            assertEquals("T$type", v.findViewById<TextView>(R.id.title).text.toString())
            assertEquals("I$type", v.findViewById<TextView>(R.id.info).text.toString())
            // The icon tint must resolve to the colour resource that the type carries.
            assertEquals(ContextCompat.getColor(host, type.color),
                v.findViewById<ImageView>(R.id.icon).imageTintList!!.defaultColor)
            v.findViewById<View>(R.id.acceptButton).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(host.supportFragmentManager.fragments.isEmpty())
        }
        val progress = show(ProgressModal())
        // The back press goes straight to the dialog; the dialog still showing afterwards means
        // the progress modal cannot be cancelled.
        progress.requireDialog().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(progress.requireDialog().isShowing)
    }

    /**
     * Shows a permissions modal for the camera and notifications, and accepts it. If a request
     * reached the host, it answers with the application's current grants; when interrupted, it
     * answers with no permissions at all. It returns the value the modal passed to its callback,
     * which stays null if the callback never ran, and checks that the modal is gone.
     */
    private fun request(interrupted: Boolean = false): Boolean? {
        var result: Boolean? = null
        val modal = show(RequestPermissionsModal(arrayOf(CAMERA, POST_NOTIFICATIONS)) { result = it })
        modal.requireView().findViewById<View>(R.id.acceptButton).performClick()
        // This is null when no permission request reached the host, and then no result is fed
        // back.
        shadowOf(host).lastRequestedPermission?.let { r ->
            val asked = if (interrupted) emptyArray() else r.requestedPermissions
            host.onRequestPermissionsResult(r.requestCode, asked, asked.map { host.checkSelfPermission(it) }.toIntArray())
        }
        ShadowLooper.idleMainLooper()
        assertFalse(modal.isAdded)
        return result
    }

    @Test
    fun permissionsModalReportsTrueOnlyWhenAllGranted() {
        val app = shadowOf(host.application)
        app.grantPermissions(CAMERA, POST_NOTIFICATIONS)
        // Both granted gives true; one denied gives false; an empty answer also gives false.
        assertEquals(true, request())
        app.denyPermissions(POST_NOTIFICATIONS)
        assertEquals(false, request())
        assertEquals(false, request(interrupted = true))
    }

    @Test
    fun permissionsModalMadeAgainByTheSystemCloses() {
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        RequestPermissionsModal(arrayOf(CAMERA)) {}.show(controller.get().supportFragmentManager, null)
        ShadowLooper.idleMainLooper()
        // recreate() destroys and rebuilds the activity from its saved state, so the system brings
        // the modal back; the modal must then remove itself, leaving no fragments.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.fragments.isEmpty())
    }
}
