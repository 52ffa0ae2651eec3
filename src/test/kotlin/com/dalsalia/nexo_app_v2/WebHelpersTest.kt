/*
 * Exercises the web view that HomeFragment sets up in MainActivity, opened with a stored session
 * once the portal has loaded. It reaches the view's clients through Robolectric shadows. It checks
 * tel: links, downloads through both the download manager and posted data URLs, pull to refresh,
 * hiding the bottom bar on scroll, and the file input answered through ImageActionModal.
 */
package com.dalsalia.nexo_app_v2

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment.DIRECTORY_DOWNLOADS
import android.util.Base64
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalsalia.nexo_app_v2.ui.activities.MainActivity
import com.dalsalia.nexo_app_v2.ui.fragments.HomeFragment
import com.dalsalia.tangomobilecommon.ui.components.actions_modal.ImageActionModal
import com.dalsalia.tangomobilecommon.utils.webviewmanager.BlobDownloadClient
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebHelpersTest {
    private lateinit var a: MainActivity
    private lateinit var home: HomeFragment
    private val web get() = home.container.webview

    @Before
    fun setUp() {
        newProcess()
        a = openMain()
        home = homeOf(a)
    }

    @Test
    fun telLinksOpenTheDialerOtherLinksLoadInThePage() {
        val client = shadowOf(web).webViewClient
        // For a tel: link shouldOverrideUrlLoading returns true and starts an ACTION_DIAL intent
        // with the same URI. For an https link it returns false and starts nothing, so the page
        // loads the link itself.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:5551234")))
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:5551234"), dial.data)
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://portal.example/p")))
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun downloadsGoToTheDownloadManagerAndPostedDataUrlsToAFile() {
        val url = "https://portal.example/files/7"
        // A download whose disposition names informe.pdf becomes one DownloadManager request with
        // that URL and type, and its destination ends with that file name.
        shadowOf(web).downloadListener.onDownloadStart(url, "UA", "attachment; filename=informe.pdf", "application/pdf", 4)
        val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
        assertEquals(1, dm.requestCount)
        val req = shadowOf(dm.getRequest(0))
        assertEquals(Uri.parse(url), req.uri)
        assertEquals("application/pdf", req.mimeType)
        assertEquals("informe.pdf", req.destination.lastPathSegment)

        // Robolectric's MimeTypeMap knows no extension for the type until one is mapped. Without
        // this mapping, BlobDownloadClient would save the file with no extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val blob = shadowOf(web).getJavascriptInterface("Flutter") as BlobDownloadClient
        // The message is a base64 data URL of the bytes of "hola". BlobDownloadClient takes the
        // type between "data:" and ";" and decodes what follows "base64,". single() then checks
        // that exactly one file was written, ending in .pdf and reading "hola".
        blob.postMessage("data:application/pdf;base64," + Base64.encodeToString("hola".toByteArray(), 0))
        val file = a.getExternalFilesDir(DIRECTORY_DOWNLOADS)!!.listFiles()!!.single()
        assertTrue(file.name.endsWith(".pdf"))
        assertEquals("hola", file.readText())
    }

    @Test
    fun pullToRefreshReloadsAndScrollingTogglesTheBottomBar() {
        val refresh = home.container.refresh
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertFalse(refresh.isRefreshing)

        // Scrolling down to 500 hides the bottom bar, and scrolling back up to 100 shows it again.
        web.scrollTo(0, 500)
        assertEquals(View.GONE, a.bottomNavigationView.visibility)
        web.scrollTo(0, 100)
        assertEquals(View.VISIBLE, a.bottomNavigationView.visibility)
    }

    @Test
    fun fileInputGetsTheImagePickedFromTheGalleryOrNullWhenClosed() {
        var got: Array<Uri>? = null
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        // onShowFileChooser returns true because it keeps the callback and answers later through
        // the modal.
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { got = it }, params))
        fun modal() = a.supportFragmentManager.fragments.filterIsInstance<ImageActionModal>().singleOrNull()
        waitFor { modal()?.view != null }
        modal()!!.requireView().findViewById<View>(R.id.gallery).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val uri = Uri.parse("content://media/external/images/media/1")
        // Feeding the gallery picker's result back closes the modal, and the callback gets an
        // array holding only the picked URI.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { modal() == null }
        assertArrayEquals(arrayOf(uri), got)

        var closed = false
        // A second chooser, closed with the close button, gets null once the modal is destroyed
        // without a pick.
        shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { closed = it == null }, params)
        waitFor { modal()?.view != null }
        modal()!!.requireView().findViewById<View>(R.id.close).performClick()
        waitFor { closed }
    }
}
