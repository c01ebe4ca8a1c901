package app.util

import java.util.LinkedList
import java.util.Queue

/**
 * A LinkedList gives FIFO order and accepts null elements.
 */
fun <T> newQueue(): Queue<T> {
    return LinkedList()
}

/** The name most callers use for [newQueue]. */
object QueueFactory {
    fun <T> newQueue(): Queue<T> = app.util.newQueue()
}
