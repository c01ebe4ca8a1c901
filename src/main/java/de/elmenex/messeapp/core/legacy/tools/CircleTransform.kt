/*
 * Crops a bitmap to its centred square, then paints that square through a bitmap shader as a
 * circle onto a new bitmap of the same side. Intermediate bitmaps are recycled, and the round
 * result is returned.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size: Int = min(source.width, source.height)

        // Centres the crop: a 300x200 source gives size 200, x = 50 and y = 0.
        val x: Int = (source.width - size) / 2
        val y: Int = (source.height - size) / 2

        val squaredBitmap: Bitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself when the crop covers the whole image, so
        // recycling it then would destroy the bitmap about to be drawn.
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap: Bitmap = squaredBitmap.config?.let { Bitmap.createBitmap(size, size, it) }
            ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas: Canvas = Canvas(bitmap)
        val paint: Paint = Paint()
        val shader: BitmapShader =
            BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        paint.setAntiAlias(true)

        val r: Float = size / 2f
        canvas.drawCircle(r, r, r, paint)

        squaredBitmap.recycle()
        return bitmap
    }

    override fun key(): String {
        return "circle"
    }
}
