/*
 * Produces marker bitmaps for the map: a labeled icon fetched by name from the injected icon
 * loader, four fixed vector symbols, and a drawn favorite pin. Each subclass supplies a bitmap
 * factory and a descriptor factory, and bitmapDescriptor runs the descriptor factory at most once
 * per instance. LabeledMapIcon also offers renderedBitmap, a separate path that draws a white icon
 * clipped onto a tinted circle. Only LabeledMapIcon writes width and height, and it does so when
 * its descriptor is built.
 */
package app.taltetra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.content.res.AppCompatResources
import dagger.hilt.android.EntryPointAccessors
import app.extensions.toPixels
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import icon.ImageViewSize
import com.google.android.gms.maps.model.BitmapDescriptor as MarkerIcon
import com.google.android.gms.maps.model.BitmapDescriptorFactory as MarkerIconFactory

sealed class MapIcon {
    protected abstract fun createBitmap2(): Bitmap?

    protected abstract fun createBitmapDescriptor(): MarkerIcon?

    var width: Int = 0
    /**
     * Read width and height only after bitmapDescriptor has been accessed; for LabeledMapIcon that
     * access sets them from the loaded bitmap, while the fixed icons leave both at 0.
     */
    var height: Int = 0

    private val bitmap: Bitmap? by lazy { createBitmap2() }

    /**
     * Lazy, so the icon load and any width/height update happen on first read; a null result is
     * cached as well and not retried.
     */
    val bitmapDescriptor: MarkerIcon? by lazy {
        createBitmapDescriptor()
    }

    class LabeledMapIcon(
        private val iconName: String,
        private val tintColor: String?,
        private val selected: Boolean?
    ) : MapIcon() {

        /**
         * Resolved from the application's Hilt component when the icon is constructed, so creating
         * one requires the application and this entry point to be available.
         */
        private val iconProvider: IconProvider =
            EntryPointAccessors.fromApplication(
                AppHolder.application,
                IconProvider::class.java
            )

        /**
         * Computed on first read; stays null when the icon loader returns no bitmap.
         */
        val renderedBitmap: Bitmap? by lazy { renderIcon() }

        /**
         * Order matters: the circle is drawn first so the SRC_ATOP pass in drawIconOnCanvas has
         * opaque destination pixels to paint onto; on an empty canvas the icon would not show.
         */
        private fun renderIcon(): Bitmap? {
            loadIconBitmap()?.let { iconBitmap ->
                // create a new bitmap with transparent background
                val bitmap = createPaddedBitmap(iconBitmap)
                val canvas = Canvas(bitmap)

                // draw background
                drawTintCircle(canvas)

                // draw the icon over the background
                drawIconOnCanvas(canvas, iconBitmap)

                return bitmap
            }

            return null
        }

        /**
         * Adds 2.toPixels() on every side so the circle has room around the icon; for example a
         * 60-px icon with 6-px padding gives a 72 by 72 canvas.
         */
        private fun createPaddedBitmap(originalBitmap: Bitmap): Bitmap {
            val padding = 2.toPixels()

            return Bitmap.createBitmap(
                originalBitmap.width + padding * 2,
                originalBitmap.height + padding * 2,
                Bitmap.Config.ARGB_8888
            )
        }

        /**
         * Requests the icon in white at 20.toPixels() square when selected is true, and at
         * 15.toPixels() when it is false or null; the result is wrapped in a BitmapDrawable and
         * its bitmap returned, or null when the loader yields none.
         */
        private fun loadIconBitmap(): Bitmap? {

            return iconProvider.authenticator.getIconBitmap(
                iconFileName = iconName,
                tintColor = "#FFFFFF",
                imageViewSize = if (selected == true) {
                    ImageViewSize(20.toPixels(), 20.toPixels())
                } else {
                    ImageViewSize(15.toPixels(), 15.toPixels())
                }
            )?.let {
                val drawable = BitmapDrawable(
                    AppHolder.getService().getContextProvider().getContext().resources,
                    it
                )

                return@let drawable.bitmap
            }
        }

        private fun drawTintCircle(canvas: Canvas) {
            val tintCirclePaint = Paint().apply {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
                // renderedBitmap needs tintColor to be a valid color string.
                color = Color.parseColor(tintColor)
                isAntiAlias = true
            }

            val centerX = canvas.width / 2f
            val centerY = canvas.height / 2f
            // Half the shorter side, so the circle touches the canvas edges; a 72 by 72 canvas
            // gets a circle centred at 36,36 with radius 36.
            val radius = canvas.width.coerceAtMost(canvas.height) / 2f

            // draw the circle background
            canvas.drawCircle(centerX, centerY, radius, tintCirclePaint)
        }

        /**
         * Centres the icon on the canvas: for a 72-px canvas and a 60-px icon, left and top are
         * both 6.
         */
        private fun drawIconOnCanvas(canvas: Canvas, originalBitmap: Bitmap) {
            // calculate the position to draw the original bitmap on the canvas
            val left = (canvas.width - originalBitmap.width) / 2f
            val top = (canvas.height - originalBitmap.height) / 2f
            val iconPaint = Paint().apply {
                // background mask
                isAntiAlias = true
                // SRC_ATOP keeps the destination's alpha, so the white icon only appears where the
                // tint circle is and is cut off at its edge.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
            }
            canvas.drawBitmap(originalBitmap, left, top, iconPaint)
        }

        /**
         * Unlike renderIcon, this asks the loader for the icon in tintColor itself at
         * 30.toPixels() square, with no circle behind it.
         */
        override fun createBitmap2(): Bitmap? = iconProvider.authenticator.getIconBitmap(
            iconFileName = iconName,
            tintColor = tintColor,
            imageViewSize = ImageViewSize(30.toPixels(), 30.toPixels())
        )

        /**
         * Loads the bitmap, records its size in width and height, then wraps it; when the loader
         * gives nothing it returns null and both stay 0.
         */
        override fun createBitmapDescriptor(): MarkerIcon? {
            val bitmap = createBitmap2()

            if (bitmap != null) {
                width = bitmap.width
                height = bitmap.height
                return MarkerIconFactory.fromBitmap(bitmap)
            }

            return null
        }
    }

    // --- additional icons ---
    data object Ramp : MapIcon() {

        /**
         * Vector resource drawn at 20.toPixels() square; width and height are never updated here,
         * so they stay 0, and Stairs, Door and Elevator follow the same pattern.
         */
        override fun createBitmap2(): Bitmap =
            loadScaledIcon(ResourceIds.ic_ramp, 20.toPixels(), 20.toPixels())

        /**
         * Builds a new bitmap for the descriptor; loadScaledIcon throws if ic_ramp is not a
         * VectorDrawable.
         */
        override fun createBitmapDescriptor(): MarkerIcon = MarkerIconFactory.fromBitmap(createBitmap2())
    }

    data object Stairs : MapIcon() {

        override fun createBitmap2(): Bitmap =
            loadScaledIcon(ResourceIds.ic_stairs, 20.toPixels(), 20.toPixels())

        override fun createBitmapDescriptor(): MarkerIcon = MarkerIconFactory.fromBitmap(createBitmap2())
    }

    data object Door : MapIcon() {

        override fun createBitmap2(): Bitmap =
            loadScaledIcon(ResourceIds.ic_door, 20.toPixels(), 20.toPixels())

        override fun createBitmapDescriptor(): MarkerIcon = MarkerIconFactory.fromBitmap(createBitmap2())
    }

    data object Elevator : MapIcon() {

        override fun createBitmap2(): Bitmap = loadScaledIcon(
            ResourceIds.ic_elevator,
            20.toPixels(),
            20.toPixels()
        )

        override fun createBitmapDescriptor(): MarkerIcon = MarkerIconFactory.fromBitmap(createBitmap2())
    }

    data object Favorite : MapIcon() {

        override fun createBitmap2(): Bitmap {
            // Fixed 100-px canvas, not converted with toPixels, so the pin has the same pixel size
            // on every screen density.
            val size = 100
            val itemColor = AppUtils.resColor(ColorValueIds.g_blue)
            val resIcon = ResourceIds.ic_favorite // muss ein weiß-Bild sein

            return drawMarker(itemColor, size, resIcon)
        }

        private fun drawMarker(color: Int, size: Int, resIcon: Int?): Bitmap {
            val image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)
            // Geometry for size 100: a is 25, the pin's top edge runs from x 37.5 to 62.5 at y 75
            // and its tip is at 50,100; the circle is centred at 50,50 with radius 33, reaching
            // down to y 83, so it covers the triangle's top edge.
            val a: Float = (size / 4).toFloat()
            val pointX: Float =
                a + a / 2
            val pointY: Float = (size - a)
            val centreX: Float = (size / 2).toFloat()
            val centreY: Float = (size / 2).toFloat()
            val radius: Int = size / 3
            val paint = Paint()
            paint.color = color
            paint.style = Paint.Style.FILL
            val dart = Paint()
            dart.color = color
            dart.style = Paint.Style.FILL
            // Integer division gives a corner radius of 6 for size 100, which rounds the
            // triangle's corners, the tip included.
            dart.pathEffect = CornerPathEffect((size / 15).toFloat())
            val pin = Path()
            pin.moveTo(pointX, pointY) // apex
            pin.lineTo(centreX + centreX / 4, pointY) // right top
            pin.lineTo(size / 2.0f, size.toFloat()) // bottom
            pin.close()
            canvas.drawPath(pin, dart)
            // Painted after the pin so the circle overlaps the pin's top.
            canvas.drawCircle(centreX, centreY, radius.toFloat(), paint)

            resIcon?.let {
                val drawable =
                    AppCompatResources.getDrawable(AppUtils.getAppContext(), it)
                // The icon is fitted into a fixed 50-px square centred on the circle, so for size
                // 100 its bounds run from 25,25 to 75,75; if the drawable is null, only the pin
                // and circle are drawn.
                val crop: Float = 50f
                val left: Float = centreX - crop / 2f
                val top: Float = centreY - crop / 2f

                drawable?.setBounds(
                    left.toInt(),
                    top.toInt(),
                    (left + crop).toInt(),
                    (top + crop).toInt()
                )
                drawable?.draw(canvas)
            }

            return image
        }

        override fun createBitmapDescriptor(): MarkerIcon = MarkerIconFactory.fromBitmap(createBitmap2())
    }
}
