/*
 * Declares three ways to show a dialog: from given string ids, as a generic OK dialog, or from a
 * connection state. Each takes an optional callback.
 */
package app.backend

interface MessageDialogs {
    fun showDialog(titleResId: Int,
                   messageResId: Int,
                   clickHandler: (() -> Unit)?)

    /** Show generic "OK" dialog */
    fun showOkDialog(clickHandler: (() -> Unit)?)

    fun showStateDialog(
        state: ProfileConnectionState,
        clickHandler: ((state: ProfileConnectionState) -> Unit)?
    )
}
