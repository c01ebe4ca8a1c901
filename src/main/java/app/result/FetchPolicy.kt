/*
 * Four fetch policies. On fallback, LiveResult treats DEFAULT and ONLY_CACHE alike.
 */
package app.result

enum class FetchPolicy {
    DEFAULT, PREFER_NETWORK, NO_CACHE, ONLY_CACHE
}
