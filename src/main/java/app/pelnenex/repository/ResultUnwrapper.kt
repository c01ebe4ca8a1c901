package app.pelnenex.repository

import app.rental.Rental

/**
 * Unwraps the first result from the batch-get response into a single [Rental].
 */
internal class ResultUnwrapper {

    fun unwrap(resultList: List<Rental>): Rental? {
        // An empty list gives null; entries after the first are ignored.
        return resultList.firstOrNull()
    }
}
