package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Shows an AppCompat [AlertDialog] from a [DisposableEffect] keyed on the current lifecycle owner.
 *
 * @param items entries of the dialog and the handler called with the index of the clicked entry
 * @param onDismiss called when the dialog is dismissed
 * @param positiveButton configuration parameters for positive button, otherwise button is hidden
 * @param negativeButton configuration parameters for negative button, otherwise button is hidden
 * @param neutralButton configuration parameters for neutral button, otherwise button is hidden
 */
@Composable
fun AppCompatAlertDialog(
  title: String? = null,
  message: String? = null,
  items: Pair<List<String>, (Int) -> Unit> = emptyList<String>() to { _: Int -> },
  onDismiss: () -> Unit,
  positiveButton: AlertDialogButton? = null,
  negativeButton: AlertDialogButton? = null,
  neutralButton: AlertDialogButton? = null,
) {
  val context = LocalContext.current
  val lifecycleOwner = LocalLifecycleOwner.current
  // Remembered flag stops the effect from opening a second dialog while one is showing.
  val showDialog = remember { mutableStateOf(false) }

  // A new lifecycle owner disposes this effect, resetting the flag, and runs it again.
  DisposableEffect(lifecycleOwner) {
    var dialog: AlertDialog? = null
    if (!showDialog.value) {
      showDialog.value = true
      val builder = AlertDialog.Builder(context)

      title?.let { builder.setTitle(it) }
      message?.let { builder.setMessage(it) }
      // Items are set only when non-empty, so the default pair adds no list.
      if (items.first.isNotEmpty()) {
        // which is the zero-based index into items.first.
        builder.setItems(items.first.toTypedArray()) { _, which ->
          items.second.invoke(which)
        }
      }
      if (positiveButton != null) {
        builder.setPositiveButton(
          /* text = */ positiveButton.title,
          /* listener = */ { _, _ -> positiveButton.onClick() })
      }
      if (negativeButton != null) {
        builder.setNegativeButton(
          /* text = */ negativeButton.title,
          /* listener = */ { _, _ -> negativeButton.onClick() })
      }
      if (neutralButton != null) {
        builder.setNeutralButton(
          /* text = */ neutralButton.title,
          /* listener = */ { _, _ -> neutralButton.onClick() })
      }
      // Clearing the flag lets a later run of the effect show the dialog again.
      builder.setOnDismissListener {
        onDismiss()
        showDialog.value = false
      }
      dialog = builder.show()
    }

    // Disposal dismisses the shown dialog and resets the flag to false.
    val disposer = DialogStateDisposer(showDialog)
    onDispose {
      dialog?.setOnDismissListener(null)
      dialog?.dismiss()
      disposer.dispose()
    }
  }
}
