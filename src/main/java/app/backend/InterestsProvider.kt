/*
 * Declares a source of interest tag strings, returned as a list by get.
 */
package app.backend

interface InterestsProvider {
    fun get(): List<String>
}
