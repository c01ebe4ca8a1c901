package app.di3

import app.result.error
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes for the app's own coroutines: on the main thread, and one failing child does not cancel
 * the others.
 */
object CoroutineLogging {

    /**
     * A scope whose uncaught failures are logged under [tag] instead of crashing the app.
     */
    @JvmStatic
    fun createLoggingScope(tag: String): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            error(tag, "Uncaught exception in coroutine", throwable)
        })

    /**
     * A scope named [tag] that leaves uncaught failures to the default handler.
     */
    @JvmStatic
    fun createScope(tag: String): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + kotlinx.coroutines.CoroutineName(tag))
}
