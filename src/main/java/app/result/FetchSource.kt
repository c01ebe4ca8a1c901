/*
 * Names the two fetch sources, CACHE and NETWORK.
 */
package app.result

enum class FetchSource {
    CACHE, NETWORK
}
