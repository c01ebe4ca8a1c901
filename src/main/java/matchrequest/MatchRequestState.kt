/*
 * Sealed request outcome; its only case signals a failed request.
 */
package matchrequest

sealed class MatchRequestState {
    data object RequestFailed : MatchRequestState()
}
