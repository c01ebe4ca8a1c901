package app.di3

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers that ListModule and HomeModule provide.
 */
object RealmModule2 {

    /** For blocking work: Realm transactions, files and network calls. */
    fun provideRealm(): CoroutineDispatcher = Dispatchers.IO

    /** For CPU-bound work. */
    fun provideDefaultRealm(): CoroutineDispatcher = Dispatchers.Default
}
