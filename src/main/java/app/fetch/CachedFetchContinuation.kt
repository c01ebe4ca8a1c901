package app.fetch

import app.result.Contact

/**
 * Shorthand that runs the fetcher through invoke and returns its contacts.
 */
suspend fun SuspendFetcher<List<Contact>>.fetch(): List<Contact> =
    invoke()
