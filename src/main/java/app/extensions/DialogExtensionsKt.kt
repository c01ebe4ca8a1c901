package app.extensions

import androidx.appcompat.app.AlertDialog

/**
 * Creates a [SuspendableAlertDialogBuilder] with the context of this [AlertDialog.Builder].
 */
fun AlertDialog.Builder.toCustomDialog() : SuspendableAlertDialogBuilder {
    // Only the context is carried over; settings made on this builder are dropped.
    return SuspendableAlertDialogBuilder(this.context)
}
