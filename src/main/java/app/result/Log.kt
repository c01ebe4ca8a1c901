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
