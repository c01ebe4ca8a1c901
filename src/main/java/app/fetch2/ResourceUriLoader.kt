package app.fetch2

import android.net.Uri
import coil.request.Options

internal class ResourceUriLoader : ModelLoader<Uri, Uri> {

    private fun isResourceUri(data: Uri): Boolean {
        return data.scheme == "android.resource" && data.authority != null && data.authority!!.isNotBlank() && data.pathSegments.size == 2
    }

    override fun load(data: Uri, options: Options): Uri? {
        if (!isResourceUri(data)) {
            return null
        }

        val authority = data.authority ?: ""
        // Throws if the package is unknown; getIdentifier yields 0 for a missing name, which check
        // turns into IllegalStateException.
        val packageResources = options.context.packageManager.getResourcesForApplication(authority)
        val (type, drawableName) = data.pathSegments
        val resId = packageResources.getIdentifier(drawableName, type, authority)
        check(resId != 0) { "Invalid android.resource URI: $data" }

        return Uri.parse("android.resource://$authority/$resId")
    }
}
