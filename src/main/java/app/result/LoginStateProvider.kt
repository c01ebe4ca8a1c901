/*
 * Reports the current user id or login state as an AccessResult.
 */
package app.result

interface LoginStateProvider {

    fun getUserId(): AccessResult<String>

    fun ensureLoggedIn(): AccessResult<Unit>
}
