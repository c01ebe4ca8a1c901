/*
 * Holds a dialog button's label and click handler; by default, clicking does nothing.
 */
package unnamed

data class AlertDialogButton(val title: String, val onClick: () -> Unit = { /* No-op */ })
