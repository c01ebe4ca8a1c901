package app.fetch2

import w0.m

internal interface ModelLoader<T : Any, V> {

    /**
     * Returns null when the loader cannot handle data.
     */
    fun load(data: T, options: m): V?
}
