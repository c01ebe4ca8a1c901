/*
 * Maps a model of type T to V, or to null when it doesn't apply.
 */
package app.fetch2

import coil.request.Options

internal interface ModelLoader<T : Any, V> {

    fun load(data: T, options: Options): V?
}
