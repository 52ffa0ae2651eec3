/*
 * Shows a full-screen dialog with camera and gallery choices, and passes the chosen picture to the
 * callback as a one-element Uri array. Two result launchers are built as fields, so they exist
 * before the fragment is created, and a click starts one of them. The camera path rotates the
 * bitmap returned in the result extras, saves it to the shared image store and reports the stored
 * item's Uri. The gallery path passes the picked content Uri straight through. Each result,
 * whether OK or cancelled, ends by dismissing the dialog.
 */
package com.dalsalia.tangomobilecommon.ui.components.actions_modal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import com.dalsalia.tangomobilecommon.R
import java.io.ByteArrayOutputStream

class ImageActionModal(callback: (Array<Uri>) -> Unit = {}) : ActionModal(callback),
    View.OnClickListener {
  private lateinit var close: Button
  private lateinit var camera: ViewGroup
  private lateinit var gallery: ViewGroup
  private lateinit var icon: AppCompatImageView

  // Registered during construction because the result API needs registration before the fragment
  // is created.
  private val cameraIntentResult: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
      if (activityResult.resultCode == Activity.RESULT_OK) {
        val capturedImage = activityResult.data?.extras?.get("data") as Bitmap
        val byteArrayOutputStream = ByteArrayOutputStream()
        capturedImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        // A quarter turn swaps the sides, so a 160×120 bitmap comes out 120×160.
        val matrix = Matrix().apply {
          postRotate(90F)
        }
        // The last argument turns on filtering, which smooths pixels while the matrix rotates
        // them.
        val imageBitmap = Bitmap.createBitmap(
          capturedImage,
          0,
          0,
          capturedImage.width,
          capturedImage.height,
          matrix,
          true
        )
        // The returned string is a content URI for the stored item, which is saved under the title
        // "default".
        val path = MediaStore.Images.Media.insertImage(
          requireContext().contentResolver, imageBitmap, "default", null
        )

        callback(arrayOf(Uri.parse(path)))
      }
      // This runs on every return from the camera, including a cancel, so the dialog always closes
      // afterward.
      dismiss()
    }

  private val imageIntentResult: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
      if (result.resultCode == Activity.RESULT_OK) {
        // Without a data Uri the callback is skipped, but the dialog is still dismissed below.
        if (null != result.data?.data) {
          val imageUri = result.data?.data
          callback(arrayOf(imageUri!!))
        }
      }
      dismiss()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set here, before the dialog is built, so it opens with the full-screen theme.
    setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    super.onCreate(savedInstanceState)
    // Made again by the system (through the default callback), it has no page to answer: it closes.
    if (savedInstanceState != null) dismiss()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.picture_action_modal_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    close = view.findViewById(R.id.close)
    camera = view.findViewById(R.id.camera)
    gallery = view.findViewById(R.id.gallery)
    icon = view.findViewById(R.id.icon)
    close.setOnClickListener(this)
    camera.setOnClickListener(this)
    gallery.setOnClickListener(this)
  }

  override fun onClick(view: View?) {
    // Matches on view id. A null view or any other id falls to the empty branch and does nothing.
    when (view?.id) {
      camera.id -> {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntentResult.launch(intent)
      }

      gallery.id -> {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        imageIntentResult.launch(intent)
      }

      close.id -> {
        dismiss()
      }

      else -> {}
    }
  }
}
