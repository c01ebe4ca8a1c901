/*
 * fetch invokes a fetcher that yields a contact list, and the class wraps one fetcher and runs it
 * through fetch when invoked.
 */
package app.fetch

import app.result.Contact
import kotlinx.coroutines.CoroutineScope

suspend fun SuspendFetcher<*, List<Contact>>.fetch(): List<Contact> =
    invoke()

internal class CachedFetchContinuation(private val fetchPolicy: SuspendFetcher<Any, Any>) {

    suspend operator fun invoke(scope: CoroutineScope) =
        fetchPolicy.fetch()
}
