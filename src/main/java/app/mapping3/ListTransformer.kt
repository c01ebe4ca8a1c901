/*
 * Declares one operation mapping a list with nullable elements to a non-null list.
 */
package app.mapping3

interface ListTransformer<T> {
	fun transform(result: List<T?>): List<T>
}
