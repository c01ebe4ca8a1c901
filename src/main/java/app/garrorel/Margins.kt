/*
 * Optional per-side margins in dp; SectionItem leaves null sides untouched.
 */
package app.garrorel

class Margins(
	val top: Float? = null,
	val right: Float? = null,
	val bottom: Float? = null,
	val left: Float? = null
)
