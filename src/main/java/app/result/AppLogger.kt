package app.result

object AppLogger {
    /**
     * Writes to android.util.Log unless another logger is assigned.
     */
    var logger: Logger = AndroidLogger()
}
