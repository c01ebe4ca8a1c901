/*
 * Enumerates the five states a load can be in, with no transition logic.
 */
package app.notifications2

enum class LoadingState {
    INIT,
    LOADING,
    DONE,
    ERROR,
    OFFLINE
}
