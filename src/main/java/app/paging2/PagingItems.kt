package app.paging2

import androidx.paging.compose.LazyPagingItems

/**
 * Get the paging item at [index] or null if no such item exists.
 */
public fun <T : Any> LazyPagingItems<T>.getItemOrNull(index: Int): T? =
    if (index in 0 until itemCount) {
        get(index)
    } else {
        // Any index outside the range, including a negative one, yields null instead of throwing.
        null
    }

/**
 * Peek at the paging item at [index] or `null` if the item doesn't exist or isn't loaded.
 */
public fun <T : Any> LazyPagingItems<T>.peekItemOrNull(index: Int): T? =
    if (index in 0 until itemCount) {
        // Unlike get, peek does not trigger loading of further pages.
        peek(index)
    } else {
        null
    }
