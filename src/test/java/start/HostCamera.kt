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

    companion object {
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
