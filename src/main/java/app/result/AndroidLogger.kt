/*
 * Logger implementation that forwards each call, with its tag and message, to android.util.Log;
 * only error passes a throwable along.
 */
package app.result

internal class AndroidLogger: Logger {
    override fun verbose(tag: String, msg: String) {
        android.util.Log.w(tag, msg)
    }

    override fun error(tag: String, msg: String, throwable: Throwable?) {
        android.util.Log.e(tag, msg, throwable)
    }

    override fun info(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }

    override fun debug(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
