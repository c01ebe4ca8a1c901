/*
 * Declares a dialog click callback that can suspend, for buttons and list items.
 */
package app.extensions

import android.content.DialogInterface

fun interface SuspendClickListener {
    suspend fun onClick(dialog: DialogInterface, which: Int)
}
