/*
 * Turns image data of type T and Coil load options into a cache key, which may be null.
 */
package app.cache.key

import coil.request.Options as ImageLoadOptions

interface CacheKeyFactory<T> {
    fun getCacheKey(data: T, options: ImageLoadOptions): String?
}
