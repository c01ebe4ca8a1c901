/*
 * Pairs a title resource id with a no-argument click action.
 */
package app.dialog

data class AlertDialogButton(val titleResId: Int, val onClick: () -> Unit) {

}
