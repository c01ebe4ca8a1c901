package app.di3

import kotlinx.coroutines.CoroutineScope

/**
 * The application-wide coroutine scope that SettingsModule provides.
 */
object AppModule {

    /** A scope that outlives every screen; a failing child is logged and does not cancel the others. */
    fun provideDatabase(): CoroutineScope = CoroutineLogging.createLoggingScope("AppScope")
}
