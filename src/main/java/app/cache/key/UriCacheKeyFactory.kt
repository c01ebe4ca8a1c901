package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import app.util.ConfigurationUtils
import coil.request.Options as ImageLoadOptions

class UriCacheKeyFactory : CacheKeyFactory<Uri> {

    override fun getCacheKey(data: Uri, options: ImageLoadOptions): String {
        // Only android.resource URIs get a configuration suffix; every other scheme, including a
        // null one, keys on the full URI string.
        return when (data.scheme) {
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                // Resource URIs resolve differently per configuration, so it is part of the key.
                "$data-" + ConfigurationUtils.configurationKey(options.context.resources.configuration)
            }
            else -> data.toString()
        }
    }
}
