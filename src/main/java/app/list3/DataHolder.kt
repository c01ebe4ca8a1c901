/*
 * Exposes a read-only list of items of type T through data.
 */
package app.list3

interface DataHolder<T>{
	val data:List<T>
}
