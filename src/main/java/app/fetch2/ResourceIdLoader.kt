/*
 * Turns a drawable resource id into an android.resource URI in the app's own package, or null when
 * the id isn't found.
 */
package app.fetch2

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import coil.request.Options

internal class ResourceIdLoader : ModelLoader<Int, Uri> {

    override fun load(data: Int, options: Options): Uri? {
        return getUri(data, options)
    }

    fun getUri(@DrawableRes data: Int, options: Options): Uri? {
        return if (!resourceExists(data, options.context)) {
            null
        } else Uri.parse("android.resource://" + options.context.packageName + "/" + data)
    }

    private fun resourceExists(@DrawableRes data: Int, context: Context): Boolean {
        // getResourceEntryName throws NotFoundException for an unknown id, which is read as
        // absent; the name itself is not used.
        return try {
            val res = context.resources
            val name = res.getResourceEntryName(data)
            name != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
