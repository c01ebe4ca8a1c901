package de.elmenex.messeapp.core.legacy.selfiecam

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Holds the selfie between the camera screen and the preview: the taken picture or the picked
 * gallery image with the chosen overlay drawn over it, and the JPEG file that is shared. The image
 * is composed and written off the main thread when the preview asks for it; the callbacks run on
 * the main thread.
 */
object SelfieImageStore {

    interface ImageCallback {
        fun onBitmapReady(bitmap: Bitmap)
        fun onFileReady(file: File)
    }

    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var source: (() -> Bitmap?)? = null
    private var overlay: File? = null
    private var image: Bitmap? = null
    private var imageFile: File? = null

    /**
     * A picture from the camera, as the JPEG data the camera delivered. A front camera's picture is
     * mirrored, so the selfie shows what the preview showed.
     */
    @JvmStatic
    fun storePicture(data: ByteArray, overlay: File?, cameraId: Int) {
        clear()
        this.overlay = overlay
        source = { decodeCameraPicture(data, cameraId) }
    }

    /**
     * An image picked from the gallery, already turned upright; path is where it was read from.
     */
    @JvmStatic
    fun storeGalleryImage(bitmap: Bitmap, path: String?, overlay: File?) {
        clear()
        this.overlay = overlay
        source = { bitmap }
    }

    /**
     * The written selfie, or null before loadImage has delivered it.
     */
    @JvmStatic
    fun getImageFile(): File? = imageFile

    /**
     * Composes the stored image with its overlay and writes it, handing the bitmap and then the
     * file to callback. Nothing happens when no image is stored.
     */
    @JvmStatic
    fun loadImage(callback: ImageCallback) {
        val currentSource = source ?: return
        val currentOverlay = overlay
        worker.execute {
            val composed = image ?: currentSource()?.let { compose(it, currentOverlay) } ?: return@execute
            // clear() is static and @Synchronized: it locks the class, so the worker does too.
            synchronized(SelfieImageStore::class.java) {
                if (source !== currentSource) return@execute
                image = composed
            }
            mainHandler.post { callback.onBitmapReady(composed) }
            val file = imageFile ?: writeJpeg(composed)
            synchronized(SelfieImageStore::class.java) {
                if (source !== currentSource) {
                    file.delete()
                    return@execute
                }
                imageFile = file
            }
            mainHandler.post { callback.onFileReady(file) }
        }
    }

    /**
     * Forgets the stored image and deletes its file.
     */
    @JvmStatic
    @Synchronized
    fun clear() {
        source = null
        overlay = null
        image = null
        imageFile?.delete()
        imageFile = null
    }

    private fun decodeCameraPicture(data: ByteArray, cameraId: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return null
        if (cameraId < 0) return bitmap
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val matrix = Matrix()
        matrix.postRotate(info.orientation.toFloat())
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1f, 1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Draws the overlay image stretched over the whole picture.
     */
    private fun compose(picture: Bitmap, overlay: File?): Bitmap {
        val overlayBitmap = overlay?.let { BitmapFactory.decodeFile(it.absolutePath) } ?: return picture
        val result = picture.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(overlayBitmap, null, Rect(0, 0, result.width, result.height), null)
        return result
    }

    private fun writeJpeg(bitmap: Bitmap): File {
        val file = File(AppUtils.getAppContext().cacheDir, "selfie_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
