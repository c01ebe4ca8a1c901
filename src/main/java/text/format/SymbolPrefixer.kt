/*
 * Prepends a literal dollar sign to a string, so "5" becomes "$5".
 */
package text.format

object SymbolPrefixer {
    fun prefix(value: String): String = "\$" + value
}
