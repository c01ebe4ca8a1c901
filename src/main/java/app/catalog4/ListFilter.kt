/*
 * Three filter choices: curated only, non-curated only, or all.
 */
package app.catalog4

enum class ListFilter {
	CURATED,
	NON_CURATED,
	ALL
}
