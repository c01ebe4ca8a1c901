package app.messaging

import java.util.TreeSet

/**
 * Matching and ordering go by the comparator, not by equals or compareTo.
 */
class UniqueSortedSet<T : Comparable<T>>(comparator: Comparator<T>) : TreeSet<T>(comparator) {
    /**
     * Adds the specified element, replacing any matching element if present.
     * @param element the element to add
     */
    fun addUnique(element: T) {
        // TreeSet.add keeps an existing matching element, so it is removed first to store the new
        // instance.
        if (contains(element)) {
            remove(element)
        }
        add(element)
    }

    /**
     * Adds the specified elements, replacing any matching elements if present.
     * @param elements the collection of elements to add
     */
    fun addAllUnique(elements: Collection<T>) {
        // When the collection has several elements that match each other, the last one wins.
        for (element in elements) {
            addUnique(element)
        }
    }
}
