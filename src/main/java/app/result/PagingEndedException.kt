/*
 * Error wrapped by PagingSession.loadNextPage once no further page is available.
 */
package app.result

class PagingEndedException : IllegalStateException(
    "No more pages available. Paging session has ended."
)
