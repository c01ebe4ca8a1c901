/*
 * Declares four tagged log levels; only error takes an optional throwable.
 */
package app.result

interface Logger {
    fun verbose(tag: String, msg: String)
    fun error(tag: String, msg: String, throwable: Throwable?)
    fun info(tag: String, msg: String)
    fun debug(tag: String, msg: String)
}
