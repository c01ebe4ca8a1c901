package app.eventdate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take

// The first value passes at once; the later ones go through the timed operator.
private fun <T> Flow<T>.mergeWithTimeout(timeout: Long): Flow<T> =
    merge(
        take(1),
        drop(1).debounce(timeout),
    )
