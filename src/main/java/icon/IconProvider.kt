/*
 * Turns icon ids or file names into drawables by rendering SVGs. A downloaded file in the app
 * files directory is used first, and a bundled asset is used otherwise. An id is first mapped to a
 * file name through LocalFileManager. resolveIcon chains two fallbacks behind loadIcon: first the
 * generic SVG icons, then a packaged resource drawable, so it returns a non-null Drawable. Tint
 * becomes a CSS fill on every SVG element, except for ids in the originalIcons preference set.
 * getIconBitmap rasterises a rendered icon for callers that need a Bitmap.
 */
package icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.res.ResourceIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import filemanager.LocalFileManager
import java.io.File
import java.io.FileInputStream
import javax.inject.Inject
import javax.inject.Singleton
import com.caverock.androidsvg.PreserveAspectRatio
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG

@Singleton
class IconProvider @Inject constructor(
    private val contextProvider: ActivityTracker,
) {

    fun getIcon(iconFileId: String?, tintColor: String?): Drawable? {
        return loadIcon(iconFileId, tintColor)
    }

    fun loadIcon(
        iconFileId: String?,
        tintColor: String? = null,
        imageViewSize: ImageViewSize? = null,
    ): Drawable? {
        val context = contextProvider.getContext()
        // Ids listed as original keep their own colours, so the tint is dropped for them.
        return loadIconById(context, iconFileId, if (isOriginalIcon(iconFileId)) null else tintColor, imageViewSize)
    }

    fun getIconByFileName(
        iconFileName: String?,
        tintColor: String? = null,
        imageViewSize: ImageViewSize? = null,
    ): Drawable? {
        val context = contextProvider.getContext()
        return loadIconFile(context, iconFileName, tintColor, imageViewSize)
    }

    fun getIconBitmap(
        iconFileName: String?,
        tintColor: String?,
        imageViewSize: ImageViewSize?,
    ): Bitmap? {
        // A name that resolves to no drawable yields a null bitmap instead of an empty one.
        val drawable = getIconByFileName(iconFileName, tintColor, imageViewSize) ?: return null
        return drawableToBitmap(drawable)
    }

    fun getIconOrFallback(iconFileId: String?, tintColor: String?): Drawable {
        return resolveIcon(iconFileId, tintColor)
    }

    fun resolveIcon(
        iconFileId: String?,
        tintColor: String? = null,
        imageViewSize: ImageViewSize? = null,
    ): Drawable {
        val value = loadIcon(iconFileId, tintColor, imageViewSize)

        if (value == null) {
            Log.w("IconProvider", "no icon found for id '$iconFileId', return default")
        }

        // The fallback keeps the filled or outline style of the request, e.g. "home_filled" falls
        // back to "generic_filled" and "home" falls back to "generic".
        return value ?: loadFallbackIcon(
            tintColor = tintColor,
            imageViewSize = imageViewSize,
            selected = iconFileId?.endsWith("_filled") == true,
        )
    }

    private fun loadFallbackIcon(
        tintColor: String?,
        imageViewSize: ImageViewSize?,
        selected: Boolean,
    ): Drawable {
        val context = contextProvider.getContext()
        // The generic ids go through the same file lookup, so a downloaded generic icon takes
        // precedence over the packaged resource.
        return loadIconById(
            context = context,
            iconFileId = if (selected) "generic_filled" else "generic",
            tintColor = tintColor,
            imageViewSize = imageViewSize,
        ) ?: loadResourceIcon(
            context = context,
            tintColor = tintColor,
            selected = selected,
        )
    }

    private fun loadResourceIcon(
        context: Context,
        tintColor: String?,
        selected: Boolean,
    ): Drawable {
        val iconResId = if (selected) ResourceIds.iconFilled else ResourceIds.iconGeneric
        // mutate gives this drawable its own state, so tinting it does not recolour other
        // drawables loaded from the same resource.
        var drawable = ResourcesCompat.getDrawable(context.resources, iconResId, null)?.mutate()

        if (tintColor != null) {
            // Color.parseColor throws on a string it cannot parse, and nothing in this method
            // catches it.
            DrawableCompat.setTint(drawable!!, Color.parseColor(tintColor))
        }

        return drawable!!
    }

    private fun loadIconById(
        context: Context,
        iconFileId: String?,
        tintColor: String?,
        imageViewSize: ImageViewSize?,
    ): Drawable? {
        // A null id skips the file lookup entirely.
        if (iconFileId == null) return null

        val iconFileName = lookupIconFileName(iconFileId)
        return loadIconFile(context, iconFileName, tintColor, imageViewSize)
    }

    private fun lookupIconFileName(iconFileId: String): String? {
        // A new manager is built for each lookup, and use closes it even on an early return.
        val localFileManager = LocalFileManager.builder().build()

        localFileManager.use { fileManager ->
            val personEntity = fileManager.findByRealmId(iconFileId)

            // Gives null when no record matches the id, which leads loadIconFile to return null.
            return personEntity?.name
        }
    }

    private fun loadIconFile(
        context: Context,
        iconFileName: String?,
        tintColor: String?,
        imageViewSize: ImageViewSize?,
    ): Drawable? {
        try {
            // a downloaded file takes precedence, the bundled asset is the fallback
            val iconFilePath = iconFileName?.let { "${AppUtils.getFilesPath()}$it" }
            // A missing local file falls through to the asset of the same name. A null name
            // returns null, and parse or IO failures are caught below and also yield null.
            val svg = when {
                iconFilePath != null && File(iconFilePath).exists() -> {
                    SVG.getFromInputStream(FileInputStream(iconFilePath))
                }
                else -> null
            } ?: SVG.getFromAsset(context.assets, iconFileName ?: return null) ?: return null

            // LETTERBOX scales the icon to fit the target while keeping its aspect ratio.
            svg.documentPreserveAspectRatio = PreserveAspectRatio.LETTERBOX
            // The tint colours every shape of the icon.
            val tint = tintColor?.let { RenderOptions().css("* { fill: $it; }") }
            var picture: Picture? = null

            // Renders at the requested pixel size; without a size, the SVG's own document
            // dimensions are used.
            if (imageViewSize != null) {
                picture = if (tint != null) svg.renderToPicture(imageViewSize.widthPx, imageViewSize.heightPx, tint)
                else svg.renderToPicture(imageViewSize.widthPx, imageViewSize.heightPx)
            }

            // Reached only when no size was given.
            if (picture == null) {
                picture = if (tint != null) svg.renderToPicture(tint) else svg.renderToPicture()
            }

            return PictureDrawable(picture)
        } catch (exception: Exception) {
            Log.e("IconProvider", "error while loading icon '$iconFileName'", exception)

            return null
        }
    }

    private fun isOriginalIcon(iconFileId: String?): Boolean {
        // A missing preference set counts as no original icons.
        val originalIcons = AppUtils.getPreferences().getStringSet("originalIcons", emptySet())

        return originalIcons?.contains(iconFileId) ?: false
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Returns the existing bitmap without copying it.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }

        // Drawables with no intrinsic size report -1 or 0 here, so a 1x1 bitmap is used to keep
        // createBitmap from failing.
        val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            // Single color bitmap will be created of 1x1 pixel
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // Bounds match the canvas, so the drawable is scaled to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }
}
