/*
 * Runs a selfie screen that shows either a live camera preview with a selectable overlay image or
 * an image picked from the gallery, and hands the result to SelfieImageStore before opening
 * PreviewActivity_. onCreate builds the permission list and the PermissionTracker, and onStart
 * creates or restarts the camera only when every listed permission is granted. Permission dialogs
 * from PermissionCoordinatorFragment report back through onPermissionAction into
 * handlePermissionsResult, and denials go through the view model's event flow to an error dialog
 * that closes the screen. The cameraMode flag, capturedBitmap and capturedPath are shared by the
 * lifecycle callbacks, the picker handlers and setCameraMode. Overlays are found by file name,
 * shown as buttons and applied through selectedOverlayIndex.
 */
package de.elmenex.messeapp.core.legacy.selfiecam

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.res.AppSettings
import app.R
import com.squareup.picasso.Picasso
import app.fragment3.PermissionCoordinatorFragment
import app.fragment3.PermissionCoordinatorFragment.PermissionAction
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setMargins
import imaging.fixOrientation
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import app.permission2.PermissionTracker
import app.permission3.LegacyStorageChecker
import app.rx.RxStream
import camera.permission.CameraPermissionError
import camera.permission.PermissionEvent
import camera.permission.PermissionState
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Inflates the activity_camera layout, and implements the coordinator callback so permission
 * dialogs can report their outcome back to this activity.
 */
@EActivity(resName="activity_camera")
open class SelfieCameraActivity : SelfieBaseActivity(), PermissionCoordinatorFragment.PermissionActionCallback {

    companion object {
        private val TAG = SelfieCameraActivity::class.java.simpleName
    }

    /**
     * True only between onResume and onPause; setCameraMode restarts the preview only while this
     * is set, otherwise it leaves that to onStart.
     */
    private var resumed = false

    /**
     * Zero means the gallery buttons have not been measured yet, and initCameraOnLayout then waits
     * for a layout pass before loading the thumbnail.
     */
    private var galleryThumbSize = 0
    /**
     * Measured width of the square camera container, used as the target size when decoding a
     * picked image; stays 0 until the post in onViewsReady runs.
     */
    private var previewSize = 0

    /**
     * Null until createCameraSurface runs; after onStop it still refers to the same preview, whose
     * camera has been released.
     */
    private var cameraSurface: CameraPreview? = null

    /**
     * Registered with the Runtime in onCreate and removed in onDestroy.
     */
    private var shutdownHook: Thread? = null

    /**
     * Small preview images shown as buttons; the button at position i selects overlayFiles[i], so
     * the two lists are paired only through their shared sorted name order.
     */
    private var previewOverlayFiles: java.util.ArrayList<File>? = null
    private var overlayFiles: kotlin.collections.List<File> = emptyList()

    /**
     * Index into overlayFiles; it can be out of range when no overlays exist, so every reader
     * checks it against the size first.
     */
    private var selectedOverlayIndex = 0

    /**
     * Maps Camera flash-mode strings to button icons; filled by initFlashModes and read by
     * updateFlashButton.
     */
    private var flashModeLabels: kotlin.collections.Map<String, Int>? = null
    /**
     * Position in the current camera's flashModes list, saved to preferences on every change and
     * restored in onViewsReady.
     */
    private var flashModeIndex = 0

    @Inject lateinit var legacyComponent: AppSettings
    @Inject lateinit var isLegacyStorage: LegacyStorageChecker
    @Inject lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory
    /**
     * Created in onCreate from the injected factory, with onResumeAction as its callback.
     */
    private lateinit var permissionHelper: PermissionTracker

    /**
     * Always holds the selfie camera permission, and also write-external-storage on legacy
     * storage.
     */
    private lateinit var permissionList: List<PermissionCoordinatorItem>

    /**
     * Decoded gallery image shown in gallery mode, or null in camera mode or after it has been
     * handed to SelfieImageStore.
     */
    private var capturedBitmap: Bitmap? = null
    /**
     * File path the gallery image is decoded from; onStart decodes it again when capturedBitmap
     * has been cleared.
     */
    private var capturedPath: String? = null

    private val viewModel: CameraPermissionViewModel by viewModels()

    /**
     * Registered in onCreate, because activity result launchers must be registered before the
     * activity is started.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * True shows the live preview and false shows the picked image; onStart reads it to decide
     * what to restore.
     */
    private var cameraMode: Boolean = true

    /**
     * Stores the JPEG bytes together with the selected overlay and the camera id, which is -1 when
     * no preview exists, then opens the preview screen.
     */
    private val pictureCallback = Camera.PictureCallback { data, camera ->
        Log.i(TAG, "picture taken")
        val cameraId = cameraSurface?.cameraId ?: -1
        // With no overlays the index 0 is out of range, so the picture is stored with no overlay.
        if (selectedOverlayIndex < overlayFiles.size) {
            SelfieImageStore.storePicture(data, overlayFiles[selectedOverlayIndex], cameraId)
        } else {
            SelfieImageStore.storePicture(data, null, cameraId)
        }
        startActivity(Intent(this, PreviewActivity_::class.java))
    }

    @ViewById(resName = "camera_preview")
    protected lateinit var cameraView: FrameLayout
    @ViewById(resName = "image_preview")
    protected lateinit var galleryImageView: ImageView
    @ViewById(resName = "overlay")
    protected lateinit var overlayView: ImageView

    @ViewById(resName = "camera_controls")
    protected lateinit var cameraControls: View
    @ViewById(resName = "gallery_image_controls")
    protected lateinit var galleryImageControls: View

    @ViewById(resName = "button_capture")
    protected lateinit var takePictureButton: ImageButton
    @ViewById(resName = "button_gallery1")
    protected lateinit var pickFromGallery1Button: ImageButton
    @ViewById(resName = "button_gallery2")
    protected lateinit var pickFromGallery2Button: ImageButton
    @ViewById(resName = "button_switch_flash")
    protected lateinit var flashModeButton: ImageButton
    @ViewById(resName = "button_switch_camera")
    protected lateinit var switchCameraButton: ImageButton
    @ViewById(resName = "button_camera_mode")
    protected lateinit var cameraModeButton: ImageButton

    @ViewById(resName = "button_done")
    protected lateinit var createImageButton: Button

    @ViewById(resName = "camera_overlays_scroller")
    protected lateinit var overlayGalleryScroller: HorizontalScrollView
    @ViewById(resName = "camera_overlays")
    protected lateinit var overlayGallery: LinearLayout
    @ViewById(resName = "spacer_left")
    protected lateinit var overlayGallerySpacerLeft: View
    @ViewById(resName = "spacer_right")
    protected lateinit var overlayGallerySpacerRight: View

    @ViewById(resName = "camera_container")
    protected lateinit var cameraContainer: RelativeLayout

    override fun usesDrawer(): Boolean {
        return true
    }

    /**
     * Both entries use true as the second argument; the list is read by allPermissionsGranted,
     * showPermissionDialog and handlePermissionsResult.
     */
    private fun initPermissionList() {
        val permissions: MutableList<PermissionCoordinatorItem> = mutableListOf()
        permissions.add(
            PermissionCoordinatorItem(
                PermissionType.CAMERA_SELFIE,
                true
            )
        )
        if (isLegacyStorage.isLegacyStorage()) {
            permissions.add(
                PermissionCoordinatorItem(
                    PermissionType.WRITE_EXTERNAL_STORAGE,
                    true
                )
            )
        }
        permissionList = permissions.toList()
    }

    /**
     * Applies window insets as margins; the bottom uses the larger of the system-bar and gesture
     * insets, e.g. a 48 px bar and a 64 px gesture area give 64 px for the root view and both
     * control bars.
     */
    private fun setupWindowInsets() {
        val rootView = findViewById<View>(R.id.root_view)
        rootView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val gestureInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures())
                val maxInsets = insets.bottom.coerceAtLeast(gestureInsets.bottom)
                rootView.setMargins(top = insets.top, bottom = maxInsets)
                cameraControls.setMargins(bottom = maxInsets)
                galleryImageControls.setMargins(bottom = maxInsets)
                // Returning the insets unconsumed lets child views still receive them.
                windowInsets
            }
        }
    }

    public override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        // Each coordinator fragment that gets attached receives this activity as its callback, so
        // its dismiss action reaches onPermissionAction.
        if (fragment is PermissionCoordinatorFragment) {
            fragment.setCallback(this)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The permission list must exist before the tracker or any permission check runs.
        initPermissionList()
        registerPickMediaLauncher()

        permissionHelper = permissionHelperFactory.create(::onResumeAction)

        // The tracker observes the lifecycle, which is how it invokes onResumeAction.
        lifecycle.addObserver(permissionHelper)

        viewModel.onEvent(PermissionEvent.OnPermissionDismissed)

        // Collects events only while started: a granted state shows the coordinator dialog, and a
        // denied state shows the error dialog that finishes the activity.
        lifecycleScope.launchWhenStarted {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    PermissionState.PermissionGranted -> {
                        showPermissionDialog()
                    }

                    is PermissionState.PermissionDenied -> {
                        showPermissionErrorDialog(event.permissionError)
                    }
                }
            }
        }

        // Release the camera when the process shuts down.
        shutdownHook = object : Thread() {
            override fun run() {
                // Passes true to releaseCamera, as onStop does, and drops any stored images.
                cameraSurface?.releaseCamera(true)
                SelfieImageStore.clear()
            }
        }
        Runtime.getRuntime().addShutdownHook(shutdownHook)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Removing the hook keeps the Runtime from holding a reference to this finished activity.
        shutdownHook?.let { Runtime.getRuntime().removeShutdownHook(it) }
        shutdownHook = null
        SelfieImageStore.clear()
    }

    public override fun onPause() {
        super.onPause()

        resumed = false
    }


    public override fun onResume() {
        super.onResume()

        resumed = true

        // Both buttons disable themselves on click; re-enabling them here allows another capture
        // after returning from the preview screen.
        takePictureButton.isEnabled = true
        createImageButton.isEnabled = true
    }

    public override fun onStart() {
        super.onStart()

        // Without all permissions nothing is set up here; the permission flow creates the camera
        // later through handlePermissionsResult.
        if (allPermissionsGranted()) {
            initCameraOnLayout()

            if (cameraMode) {
                // The first start creates the preview; later starts reopen the camera that onStop
                // released.
                if (cameraSurface == null) {
                    createCameraSurface()
                } else {
                    cameraSurface?.startPreview()
                    cameraSurface?.resumePreview()
                }
            } else {
                // After Done was pressed capturedBitmap is null while cameraMode stays false, so
                // the image is decoded again from capturedPath.
                if (capturedBitmap == null) {
                    loadCapturedImage()
                }
                galleryImageView.setImageBitmap(capturedBitmap)
            }
        }
    }


    public override fun onStop() {
        Log.i(TAG, "onStop")
        super.onStop()

        // Release the camera.
        if (cameraSurface != null) {
            // The camera is released on every stop so other apps can use it; onStart reopens it.
            cameraSurface?.releaseCamera(true)
        }

        // Release the gallery image.
        galleryImageView.setImageDrawable(null)
    }


    public override fun onViewsReady() {
        super.onViewsReady()

        // On devices without a camera, hasCamera shows the closing dialog and no listeners are set
        // up.
        if (!hasCamera(this)) {
            return
        }

        setupWindowInsets()

        takePictureButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stays disabled until onResume so a second takePicture cannot start while one is
                // in progress.
                takePictureButton.isEnabled = false
                cameraSurface?.takePicture(pictureCallback);
            }

        })

        createImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Does nothing unless a gallery image is loaded.
                val bitmap = capturedBitmap ?: return
                createImageButton.isEnabled = false
                SelfieImageStore.storeGalleryImage(
                    bitmap,
                    capturedPath,
                    overlayFiles.getOrNull(selectedOverlayIndex)
                )
                // Cleared so that onStart decodes the image again from capturedPath when the user
                // comes back.
                capturedBitmap = null
                startActivity(Intent(this@SelfieCameraActivity, PreviewActivity_::class.java))
            }
        })

        // Disable camera switching when there is only one camera.
        if (Camera.getNumberOfCameras() <= 1) {
            switchCameraButton.isEnabled = false
            switchCameraButton.setImageResource(R.drawable.ic_switch_camera_disabled)
        }

        switchCameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cameraSurface?.switchCamera()
                // The new camera may offer different flash modes, so the stored index is applied
                // again to the new list.
                updateFlashButton()
            }
        })

        pickFromGallery1Button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pickImageFromGallery();
            }
        });

        pickFromGallery2Button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pickImageFromGallery();
            }
        });
        cameraModeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setCameraMode(true);
            }
        }
        );

        // Restores the last flash-mode position before any camera preview reads it.
        flashModeIndex = AppUtils.getPreferences().getInt("SelfieTime.LastFlashMode", 0)
        flashModeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (cameraSurface == null) return
                val modes = cameraSurface!!.flashModes ?: return

                // The stored index assumes the same order of flash modes on all devices.
                flashModeIndex++
                if (flashModeIndex >= modes.size) {
                    // Cycles through the modes, e.g. with three modes index 2 becomes 3 and wraps
                    // to 0.
                    flashModeIndex = 0
                }
                AppUtils.getPreferences().edit().putInt("SelfieTime.LastFlashMode", flashModeIndex)
                    .apply()
                updateFlashButton()
            }
        });

        // Camera
        // Make the camera container square, using its measured width
        val parentView = cameraView
        // Posted so that it runs after layout, when measuredWidth is known; setting the height to
        // that width makes the container square.
        parentView.post(Runnable {
            previewSize = cameraContainer!!.measuredWidth
            val layoutParams = cameraContainer!!.layoutParams
            layoutParams.height = previewSize
            cameraContainer!!.layoutParams = layoutParams
        })

        // Spacer widths depend on the measured sizes of the scroller and the first overlay button,
        // so they are set after layout.
        overlayGallerySpacerLeft.post { alignSpacer(overlayGallerySpacerLeft) }
        overlayGallerySpacerRight.post { alignSpacer(overlayGallerySpacerRight) }

        // loadOverlays must run before loadSelectedOverlay, which indexes the overlayFiles it
        // fills.
        loadOverlays()
        initFlashModes()
        loadSelectedOverlay()

        cameraSurface?.resumePreview()

        // Starts every new screen with an empty image store.
        SelfieImageStore.clear()
    }

    private fun initCameraOnLayout() {
        // Once the thumbnail size is known the image loads at once; otherwise a one-shot layout
        // listener measures the button first.
        if (galleryThumbSize > 0) {
            loadLastGalleryImage()
        } else {
            pickFromGallery1Button.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first call, so measuring and loading happen once per
                    // registration.
                    pickFromGallery1Button.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                    // Uses the larger side, e.g. a 96×120 px button gives 120.
                    galleryThumbSize = pickFromGallery1Button.width.coerceAtLeast(pickFromGallery1Button.height)
                    loadLastGalleryImage()
                }
            })
        }
    }

    /**
     * Shows and applies the flash mode at flashModeIndex, falling back to the first mode when the
     * index exceeds the list (e.g. index 3 with modes [off, auto] uses off) without changing
     * flashModeIndex itself.
     */
    private fun updateFlashButton() {
        val modes = cameraSurface?.flashModes

        if (modes == null || modes.isEmpty()) {
            flashModeButton.isEnabled = false
            flashModeButton.setImageResource(R.drawable.ic_flash_disabled)
            return
        }

        val index = if (flashModeIndex < modes.size) flashModeIndex else 0
        val currentMode = modes[index]

        // With a single mode the button is disabled, and its icon only changes when that mode is
        // off.
        if (modes.size == 1) {
            // Only one flash mode: disable the button.
            flashModeButton.isEnabled = false
            if (currentMode == Camera.Parameters.FLASH_MODE_OFF) {
                flashModeButton.setImageResource(R.drawable.ic_flash_disabled)
            }
        } else {
            flashModeButton.isEnabled = true
            // Requires initFlashModes to have run and currentMode to be one of the four mapped
            // modes.
            flashModeButton.setImageResource(flashModeLabels!![currentMode]!!)
        }
        // The chosen mode is always pushed to the camera, even when the button is disabled.
        cameraSurface!!.setFlashMode(currentMode)
    }

    // Calculate inSample
    private fun calculateSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // Example: a 4000×3000 image with a 1080 target gives halves of 2000×1500; 1500/1 ≥ 1080
        // doubles the size to 2, then 1500/2 = 750 < 1080 stops, so 2 is returned.
        var inSampleSize = 1

        // Images that already fit in both dimensions are decoded at full size, with a sample size
        // of 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize >= reqHeight)
                && (halfWidth / inSampleSize >= reqWidth)
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize

    }

    private fun loadSelectedOverlay() {
        // With no overlays nothing is loaded and overlayView keeps whatever it showed before.
        if (selectedOverlayIndex < overlayFiles.size) {
            val selectedOverlay = overlayFiles[selectedOverlayIndex]
            Picasso.with(this)
                .load(selectedOverlay)
                .into(overlayView)
        }
    }

    private fun hasCamera(context: Context): Boolean {
        // Shows the closing dialog as a side effect before reporting that no camera exists.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showNoCameraDialog()
            return false
        }

        return true
    }

    private fun pickImageFromGallery() {
        // Without legacy storage the system photo picker is used, and its result arrives in
        // handlePickedImage.
        if (!isLegacyStorage.isLegacyStorage()) {
            // We can use the new photo picker - no permissions needed
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        } else {
            val permissionType = PermissionType.WRITE_EXTERNAL_STORAGE
            if (permissionHelper.isPermissionGranted(
                    this,
                    permissionType
                )
            ) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )

                // This request code is the one onActivityResult checks to route the result to
                // handleActivityResultData.
                startActivityForResult(intent, 1337)
            } else {
                // Asks only for the storage permission; the dialog's dismiss goes through
                // onPermissionAction to handlePermissionsResult.
                PermissionCoordinatorFragment.showPermissionDialog(
                    supportFragmentManager, listOf(
                        PermissionCoordinatorItem(
                            permissionType, true
                        )
                    )
                )
            }
        }
    }

    private fun initFlashModes() {
        flashModeLabels = mapOf(
            Camera.Parameters.FLASH_MODE_ON to R.drawable.ic_flash_on,
            Camera.Parameters.FLASH_MODE_OFF to R.drawable.ic_flash_off,
            Camera.Parameters.FLASH_MODE_AUTO to R.drawable.ic_flash_auto,
            Camera.Parameters.FLASH_MODE_RED_EYE to R.drawable.ic_flash_red_eye
        )

    }

    private fun loadOverlays() {
        // Load all overlay images
        Log.i(TAG, "Overlay files:")
        val folder = File(AppUtils.getFilesPath())
        // Accepts names ending in _overlay or _overlayPreview with a three- or four-character
        // extension, e.g. a_overlay.png and a_overlayPreview.png.
        val regExpPattern = Pattern.compile(".*_((overlay)|(overlayPreview))\\.(\\w){3,4}")
        val listOfFiles = folder.list(FilenameFilter { dir: File?, name: String ->
            regExpPattern.matcher(
                name
            ).matches()
        })

        // Sorting by name keeps each preview in the same position as its full overlay, which pairs
        // the buttons with overlayFiles.
        listOfFiles.sort()

        for (file in listOfFiles) {
            Log.i(TAG, file)
        }

        // Group the overlay files into preview and regular overlays
        val sorted = RxStream.fromArray(*listOfFiles)
            .asStream()
            .map { filename ->
                File(AppUtils.getFilesPath() + filename)
            }
            .groupBy { file ->
                file.name.contains("Preview")
            }
            .get() ?: return

        previewOverlayFiles = java.util.ArrayList(sorted[true] ?: emptyList())
        overlayFiles = java.util.ArrayList(sorted[false] ?: emptyList())


        // Dynamically add overlay buttons
        val overlayButtons = java.util.ArrayList<ImageButton>()
        var i = 0

        previewOverlayFiles?.forEach { file ->
            val button = layoutInflater.inflate(R.layout.overlay_button, overlayGallery, false) as ImageButton
            Picasso.with(this)
                .load(file)
                .into(button)
            overlayGallery.addView(button)

            overlayButtons.add(button)
            // The first button starts out highlighted, matching the initial selectedOverlayIndex
            // of 0.
            if (i == 0) {
                button.setBackgroundResource(R.drawable.overlay_selected_background)
            }
            button.id = i

            // Copied so that each click handler keeps its own position rather than the final value
            // of i.
            val index = i
            button.setOnClickListener {
                // Clears the highlight of the previously selected button, which shares its index
                // with overlayButtons.
                overlayButtons[selectedOverlayIndex].background = null
                button.setBackgroundResource(R.drawable.overlay_selected_background)
                selectedOverlayIndex = index

                // Center the selected overlay
                val distance =
                    (button.left
                            + button.paddingLeft) + overlayGallerySpacerLeft.getWidth() + (button.width - overlayGalleryScroller.width) / 2
                overlayGalleryScroller.smoothScrollTo(distance, 0)

                loadSelectedOverlay()
            }
            i++
        }
    }

    private fun createCameraSurface() {
        Log.i(TAG, "createSurface")
        cameraSurface = CameraPreview(this)
        // When the camera cannot be opened, the closing dialog is shown and the preview is never
        // added to the layout.
        if (!cameraSurface!!.initCamera()) {
            showNoCameraDialog()
            return
        }
        cameraView.addView(cameraSurface)

        val flashModes = cameraSurface!!.flashModes
        if (flashModes == null || flashModes.isEmpty()) {
            flashModeButton.isEnabled = false
            flashModeButton.setImageResource(R.drawable.ic_flash_off)
        }
        // Applies the restored flash mode to the new camera and sets the button's state and icon.
        updateFlashButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the legacy gallery request code are handled; every other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1337) {
                // Gallery
                handleActivityResultData(data)
            }
        }
    }

    // Reads the file path of the picked image and loads it.
    private fun handleActivityResultData(data: Intent?) {
        if (data != null && data.data != null) {
            val contentURI = data.data!!
            // Reads the file path from the DATA column of the first row and decodes it.
            val cursor = contentResolver.query(
                contentURI,
                arrayOf(MediaStore.Images.Media.DATA),
                null,
                null,
                null
            )
            if (cursor != null) {
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                capturedPath = cursor.getString(columnIndex)
                cursor.close()
                loadCapturedImage()
            }
        }
    }

    private fun registerPickMediaLauncher() {
        // The picker returns null when the user cancels, and handlePickedImage then returns early.
        pickMedia = registerForActivityResult(PickVisualMedia()) {
            handlePickedImage(it)
        }
    }

    private fun handlePickedImage(imageUri: Uri?) {
        val capturedImageUri = imageUri ?: return

        // From Android Q on, the DATA path cannot be used for direct file access, so the image is
        // copied into the cache first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val path = copyUriToCache(capturedImageUri) ?: return

            capturedPath = path
            loadCapturedImage()
        } else {
            @Suppress("DEPRECATION")
            val cursor = contentResolver.query(
                capturedImageUri,
                arrayOf(MediaStore.Images.Media.DATA),
                null,
                null,
                null
            ) ?: return

            cursor.moveToFirst()

            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            capturedPath = cursor.getString(columnIndex)

            cursor.close()

            loadCapturedImage()
        }
    }

    /**
     * Copies the picked image into the cache directory and returns the path of the copy.
     */
    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun copyUriToCache(uri: Uri): String? {
        // Returns null when the query yields no cursor or no row; otherwise the display name picks
        // the name of the copy in the cache directory.
        val nameProjection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
        var newFilePath: String? = null

        contentResolver.query(uri, nameProjection, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            // Keep only the last path segment so the copy stays inside the cache directory
            val fileName = File(cursor.getString(nameIndex)).name
            val newFile = File(AppUtils.getAppContext().cacheDir, fileName)

            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(newFile).use { output ->
                    input.copyTo(output)
                }
            }
            newFilePath = newFile.absolutePath
        }

        return newFilePath
    }

    private fun loadCapturedImage() {
        /** Clear any captured Bitmap **/
        capturedBitmap?.let {
            galleryImageView.setImageDrawable(null)
            it.recycle()
        }

        // Load captured image
        capturedBitmap = null
        // The first pass reads only the image bounds, the second decodes with a sample size
        // bounded by previewSize.
        val options = BitmapFactory.Options()
        options.inMutable = true
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(capturedPath, options)

        options.inSampleSize = calculateSampleSize(options, previewSize, previewSize)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(capturedPath, options)

        if (bitmap == null) {
            AlertDialog.Builder(this)
                .setMessage(R.string.selfie_image_load_error)
                .setPositiveButton(R.string.ok, null)
                .show()
            return
        }

        // fixOrientation may return a new bitmap; the decoded one is recycled only when it is a
        // different object.
        capturedBitmap = bitmap.fixOrientation(capturedPath)

        if (capturedBitmap != bitmap) {
            bitmap.recycle()
        }

        galleryImageView.setImageBitmap(capturedBitmap)
        // Switching to gallery mode hides the preview and releases the camera.
        setCameraMode(false)
    }

    private fun setCameraMode(mode: Boolean) {
        cameraMode = mode
        if (mode) {
            // Drops the reference without recycling it; the view is cleared in the next step.
            capturedBitmap = null
            galleryImageView.setImageDrawable(null)
            galleryImageView.visibility = View.GONE
            cameraSurface?.visibility = View.VISIBLE
            // While paused the preview is not started here; onStart handles it.
            if (resumed) {
                cameraSurface?.startPreview()
                cameraSurface?.resumePreview()
            }

            cameraControls.visibility = View.VISIBLE
            galleryImageControls.visibility = View.GONE
        } else {
            galleryImageView.visibility = View.VISIBLE
            cameraSurface?.visibility = View.GONE
            if (cameraSurface != null) {
                cameraSurface!!.releaseCamera(true)
            }

            cameraControls.visibility = View.GONE
            galleryImageControls.visibility = View.VISIBLE
        }
    }

    private fun loadLastGalleryImage() {
        // Loads the newest image by DATE_TAKEN as the thumbnail for both gallery buttons; with no
        // rows the buttons stay unchanged.
        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE
        )
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
        )
        // Put it in the image view
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 1 is DATA, according to the projection order above.
                val path = cursor.getString(1)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                // Just get the size
                BitmapFactory.decodeFile(path, options)
                // Then actually load the bitmap
                options.inSampleSize = calculateSampleSize(options, galleryThumbSize, galleryThumbSize)
                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeFile(path, options)
                if (bitmap == null) {
                    // A file that cannot be decoded gives both buttons the empty-gallery
                    // background.
                    pickFromGallery1Button!!.setBackgroundResource(R.drawable.gallery_button_empty_background)
                    pickFromGallery2Button!!.setBackgroundResource(R.drawable.gallery_button_empty_background)
                } else {
                    // Fix orientation
                    val task = bitmap.fixOrientation(path)
                    // Thumbnails in main view
                    pickFromGallery1Button!!.setImageBitmap(task)
                    pickFromGallery2Button!!.setImageBitmap(task)
                    pickFromGallery1Button!!.setBackgroundResource(R.drawable.gallery_button_background)
                    pickFromGallery2Button!!.setBackgroundResource(R.drawable.gallery_button_background)
                }
            }
            cursor.close()
        }
    }

    // Centers the first overlay item by sizing the spacer
    private fun alignSpacer(spacer: View?) {
        // Only when there are items
        if (overlayGallery.childCount > 0) {
            // Example: a first item 80 px wide with 10 px padding on each side counts as 100, and
            // a 400 px scroller gives a spacer of 200 − 50 = 150.
            val firstItem = overlayGallery.getChildAt(0)
            val firstItemWidth = firstItem.width + firstItem.paddingLeft + firstItem.paddingRight
            val scroller = overlayGalleryScroller!!
            val scrollerWidth = scroller.width
            val params = spacer!!.layoutParams
            params.width = scrollerWidth / 2 - firstItemWidth / 2
            spacer.layoutParams = params
        }
    }

    private fun allPermissionsGranted(): Boolean {
        // Checks every listed permission; an empty list would count as all granted.
        return permissionList.map {
            permissionHelper.isPermissionGranted(
                this,
                it.permissionType
            )
        }.all { it }
    }

    /**
     * The rationale result is ignored by onResumeAction, its only caller.
     */
    private fun requestAllPermissions(): Boolean =
        permissionHelper.shouldShowRequestRationale(this, permissionList)

    private fun onResumeAction() {
        requestAllPermissions()
    }

    private fun handlePermissionsResult() {
        // permission results from coordinatorFragment dialog are delivered here

        if (allPermissionsGranted()) {
            // Creates the camera preview and loads the gallery thumbnail once the camera
            // permission is held.
            if (permissionHelper.isPermissionGranted(
                    this,
                    PermissionType.CAMERA_SELFIE
                )
            ) {
                initCameraOnLayout()
                createCameraSurface()
            } else if (permissionHelper.isPermissionGranted(
                    this,
                    PermissionType.WRITE_EXTERNAL_STORAGE
                )
            ) {
                initCameraOnLayout()
            }

        } else {
            // Reports only the first missing permission in list order; the view model turns it
            // into the denied event collected in onCreate.
            val deniedPermission = permissionList.find {
                !permissionHelper.isPermissionGranted(this, it.permissionType)
            }
            deniedPermission?.let {
                viewModel.onEvent(PermissionEvent.OnPermissionDenied(it.permissionType))
            }
        }

    }

    /**
     * Cannot be cancelled, so the only way out is Close, which finishes the activity.
     */
    fun showNoCameraDialog() {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setCancelable(false)
            setMessage(R.string.selfie_no_camera_message)
            setTitle(R.string.selfie_no_camera_title)
            setNegativeButton(R.string.selfie_close) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        }
        builder.show()
    }

    /**
     * Title and message come from the error; Close finishes the activity.
     */
    private fun showPermissionErrorDialog(permissionError: CameraPermissionError) {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setCancelable(false)
            setMessage(permissionError.message)
            setTitle(permissionError.title)
            setNeutralButton(R.string.selfie_close) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        }
        builder.show()
    }

    override fun onPermissionAction(
        permissionAction: PermissionAction,
        permissionType: PermissionType
    ) {
        // Only dismiss actions are handled, and the permissionType argument is ignored because
        // every permission is checked again.
        if (permissionAction == PermissionAction.DIALOG_DISMISS) {
            // collected events from the dialog
            handlePermissionsResult()
        }
    }

    /**
     * Triggered by the granted state from the view model's flow, and shows the whole permission
     * list.
     */
    private fun showPermissionDialog() {
        PermissionCoordinatorFragment.showPermissionDialog(
            supportFragmentManager,
            permissionList
        )
    }
}
