package app.result

/**
 * Logs [msg] at debug level, tagged with the receiver's class name.
 */
fun Any.debugOn(msg: String) {
  // The tag is the runtime class name, so subclasses log under their own name.
  AppLogger.logger.debug(javaClass.simpleName, msg)
}

/**
 * Logs [msg] at debug level with the given [tag].
 */
fun debug2(tag: String, msg: String) {
  AppLogger.logger.debug(tag, msg)
}

/**
 * Logs [msg] and an optional [throwable] at error level, tagged with the receiver's class name.
 */
fun Any.errorOn(msg: String, throwable: Throwable? = null) {
  AppLogger.logger.error(javaClass.simpleName, msg, throwable)
}

/**
 * Logs [msg] and an optional [throwable] at error level with the given [tag].
 */
fun error(tag: String, msg: String, throwable: Throwable? = null) {
  // Unlike the standard library's error(message), this only logs and never throws.
  AppLogger.logger.error(tag, msg, throwable)
}

/**
 * Logs [msg] at info level, tagged with the receiver's class name.
 */
fun Any.infoOn(msg: String) {
  AppLogger.logger.info(javaClass.simpleName, msg)
}

/**
 * Logs [msg] at verbose level, tagged with the receiver's class name.
 */
fun Any.warnOn(msg: String) {
  AppLogger.logger.verbose(javaClass.simpleName, msg)
}

/**
 * Logs [msg] at debug level with the given [tag].
 */
fun debug(tag: String, msg: String) {
  AppLogger.logger.debug(tag, msg)
}

/**
 * Same as [debug].
 */
fun logDebug(tag: String, msg: String) = debug(tag, msg)

/**
 * Logs [msg] at warning level (the logger's verbose level) with the given [tag].
 */
fun warn(tag: String, msg: String) {
  AppLogger.logger.verbose(tag, msg)
}

fun logWarn(tag: String, msg: String) = warn(tag, msg)

fun logWarning(tag: String, msg: String) = warn(tag, msg)

fun logError(tag: String, msg: String, throwable: Throwable? = null) = error(tag, msg, throwable)

fun logException(tag: String, msg: String, throwable: Throwable) = error(tag, msg, throwable)

private const val RESULT_TAG = "DataResult"

/**
 * Logs [msg] at error level under the DataResult tag.
 */
internal fun logError(msg: String) = error(RESULT_TAG, msg)

internal fun logException(msg: String, throwable: Throwable) = error(RESULT_TAG, msg, throwable)

internal fun logMessage(msg: String) = debug(RESULT_TAG, msg)
