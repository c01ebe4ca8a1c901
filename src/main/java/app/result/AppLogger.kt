package app.result

object AppLogger {
    /**
     * Must be assigned before first use, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: Logger
}
