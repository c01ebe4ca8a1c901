package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream

/**
 * The host's camera under Robolectric (robolectric.properties names it): as Robolectric's, but a
 * picture taken hands the JPEG of a frame the host makes (a plain scene: sky over sand, a figure in
 * front), where Robolectric's hands no bytes. AppHost.launch gives the device a front and a back camera.
 * A camera whose preview runs shows what the host holds in front of it: showCode hands its preview callback
 * a frame (NV21, the preview size) with the QR code of a text.
 */
@Implements(Camera::class)
class HostCamera : ShadowCamera() {

    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        raw?.onPictureTaken(null, camera)
        jpeg?.onPictureTaken(frame(), camera)
    }

    @Implementation
    override fun startPreview() {
        super.startPreview()
        previewing += this
    }

    @Implementation
    override fun stopPreview() {
        super.stopPreview()
        previewing -= this
    }

    @Implementation
    override fun release() {
        super.release()
        previewing -= this
    }

    companion object {
        private val previewing = LinkedHashSet<HostCamera>()

        /** Holds the QR code of the text in front of the cameras whose preview runs; false when none runs. */
        fun showCode(text: String): Boolean {
            val cameras = previewing.toList()
            for (camera in cameras) {
                val size = camera.camera.parameters.previewSize
                camera.invokePreviewCallback(nv21(qrCode(text, size.width, size.height)))
            }
            return cameras.isNotEmpty()
        }

        /** A white picture of the given size with the QR code of the text in its middle. */
        fun qrCode(text: String, width: Int, height: Int): Bitmap {
            val side = minOf(width, height) * 4 / 5
            val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            val left = (width - matrix.width) / 2
            val top = (height - matrix.height) / 2
            for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                if (matrix[x, y]) bitmap.setPixel(left + x, top + y, Color.BLACK)
            }
            return bitmap
        }

        /** The picture as a camera's NV21 preview frame: its brightness, then neutral colour. */
        private fun nv21(bitmap: Bitmap): ByteArray {
            val width = bitmap.width
            val height = bitmap.height
            val frame = ByteArray(width * height * 3 / 2) { 128.toByte() }
            for (y in 0 until height) for (x in 0 until width) {
                val c = bitmap.getPixel(x, y)
                frame[y * width + x] = ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000).toByte()
            }
            return frame
        }

        /** The picture the camera sees, 640x480, as a JPEG. */
        fun frame(): ByteArray {
            val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.rgb(120, 170, 220))
            val paint = Paint()
            paint.color = Color.rgb(210, 180, 120)
            canvas.drawRect(0f, 300f, 640f, 480f, paint)
            paint.color = Color.rgb(60, 60, 60)
            canvas.drawCircle(320f, 220f, 80f, paint)
            return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
    }
}
