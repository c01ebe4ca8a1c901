package app.result

class LazyLoader<T>(private val loader: suspend () -> T) {
    private var value: T? = null

    private var loaded = false

    // New instance with the same loader and nothing loaded yet
    fun copy(): LazyLoader<T> = LazyLoader(loader)

    /**
     * The loaded flag, not a null check, marks completion, so a null result is cached too.
     */
    suspend fun get(): T? = if (loaded) value else loader.invoke().also {
        value = it
        loaded = true
    }
}
