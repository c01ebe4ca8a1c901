package app.fetch2

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.DrawableRes
import w0.m

internal class ResourceIdLoader : ModelLoader<Int, Uri> {

    override fun load(data: Int, options: m): Uri? {
        return getUri(data, options)
    }

    fun getUri(@DrawableRes data: Int, options: m): Uri? {
        // An unknown id yields null instead of a URI that could not be opened.
        return if (!resourceExists(data, options.g())) {
            null
        } else Uri.parse("android.resource://" + options.g().packageName + "/" + data)
    }

    private fun resourceExists(@DrawableRes data: Int, context: Context): Boolean {
        return try {
            val res = context.resources
            // getResourceEntryName throws NotFoundException for an id that has no resource.
            val name = res.getResourceEntryName(data)
            name != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
