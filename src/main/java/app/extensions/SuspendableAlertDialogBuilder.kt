/*
 * Builds an AlertDialog whose buttons and list items run suspend callbacks, and lets a coroutine
 * wait until the dialog is answered. The with* methods only record each button's label and
 * SuspendClickListener in private fields. await then creates the dialog on the main thread,
 * connects one shared click listener to those entries, shows the dialog, and suspends until a
 * click's callback finishes or the dialog is cancelled. Title and message setters return this type
 * so chained calls can still reach with* and await.
 */
package app.extensions

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SuspendableAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    /**
     * Null until the matching with* call, and a later call replaces the earlier entry; await adds
     * a dialog button only for non-null entries.
     */
    private var positiveButton: ButtonEntry? = null
    private var negativeButton: ButtonEntry? = null
    private var neutralButton: ButtonEntry? = null
    /**
     * When non-null, await passes these to AlertDialog.Builder.setItems with the item click
     * listener, so the list counts as a clickable option.
     */
    private var items: Array<out CharSequence?>? = null
    private var itemListener: SuspendClickListener? = null

    /**
     * Forwards unchanged to AlertDialog.Builder; the button is not recorded in positiveButton, so
     * await's check and wiring do not see it.
     */
    @Deprecated("Use withPositiveButton")
    override fun setPositiveButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder {
        return super.setPositiveButton(textId, listener)
    }

    @Deprecated("Use withPositiveButton")
    override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        return super.setPositiveButton(text, listener)
    }

    fun withPositiveButton(
        textId: Int,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        // Resolves the resource through the builder's context and stores the resulting text
        // through the CharSequence overload.
        return withPositiveButton(context.resources.getString(textId), listener)
    }

    fun withPositiveButton(
        text: CharSequence?,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        positiveButton = ButtonEntry(
            text,
            listener
        )
        return this
    }

    @Deprecated("Use withNegativeButton")
    override fun setNegativeButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder {
        return super.setNegativeButton(textId, listener)
    }

    @Deprecated("Use withNegativeButton")
    override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        return super.setNegativeButton(text, listener)
    }

    fun withNegativeButton(
        textId: Int,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        return withNegativeButton(context.resources.getString(textId), listener)
    }

    fun withNegativeButton(
        text: CharSequence?,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        negativeButton = ButtonEntry(
            text,
            listener
        )
        return this
    }

    @Deprecated("Use withNeutralButton")
    override fun setNeutralButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder {
        return super.setNeutralButton(textId, listener)
    }

    @Deprecated("Use withNeutralButton")
    override fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        return super.setNeutralButton(text, listener)
    }

    fun withNeutralButton(
        textId: Int,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        return withNeutralButton(context.resources.getString(textId), listener)
    }

    fun withNeutralButton(
        text: CharSequence?,
        listener: SuspendClickListener
    ): SuspendableAlertDialogBuilder {
        neutralButton = ButtonEntry(
            text,
            listener
        )
        return this
    }

    @Deprecated("Items are handled by await")
    override fun setItems(
        items: Array<out CharSequence>?,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog.Builder? {
        return super.setItems(items, listener)
    }

    /**
     * Must be called from a coroutine. context is where the button and item callbacks run,
     * Dispatchers.Default unless given, so callbacks that touch views must switch to the main
     * thread themselves.
     */
    suspend fun await(context: CoroutineContext = Dispatchers.Default) {
        // Creating, configuring and showing the dialog happens on the main thread, whatever thread
        // the caller is on.
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val buttonClickListener = DialogInterface.OnClickListener { di: DialogInterface, which: Int ->
                    when (which) {
                        // launch uses the withContext scope, so the callback is a child of this
                        // call and await resumes only after onClick returns; for example, a
                        // positive click that saves data keeps the caller suspended until the save
                        // completes.
                        DialogInterface.BUTTON_POSITIVE -> launch(context) {
                            positiveButton?.listener?.onClick(di, which)
                            continuation.resume(Unit)
                        }
                        DialogInterface.BUTTON_NEGATIVE -> launch(context) {
                            negativeButton?.listener?.onClick(di, which)
                            continuation.resume(Unit)
                        }
                        DialogInterface.BUTTON_NEUTRAL -> launch(context) {
                            neutralButton?.listener?.onClick(di, which)
                            continuation.resume(Unit)
                        }
                    }
                }
                val itemClickListener =
                    DialogInterface.OnClickListener { di: DialogInterface, which: Int ->
                        launch(context) {
                            itemListener?.onClick(di, which)
                            continuation.resume(Unit)
                        }
                    }
                // Cancelling the dialog, for example with the back button, ends the wait without
                // running any callback.
                setOnCancelListener {
                    continuation.resume(Unit)
                }

                // A dialog with only a title and message could never be answered by a click, so
                // this throws to the caller before anything is shown.
                if (items == null && positiveButton == null && negativeButton == null && neutralButton == null)
                    throw IllegalStateException("dialog without clickable items")

                // Items go on the builder because create() copies the builder's settings into the
                // dialog, and settings made afterwards would not reach it.
                items?.let {
                    super.setItems(it, itemClickListener)
                }

                val dialog = this@SuspendableAlertDialogBuilder.create()

                // Buttons are attached to the created dialog so that each one uses
                // buttonClickListener, which tells them apart by the which value; this must happen
                // before show().
                positiveButton?.let {
                    dialog.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        it.text,
                        buttonClickListener
                    )
                }
                negativeButton?.let {
                    dialog.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        it.text,
                        buttonClickListener
                    )
                }
                neutralButton?.let {
                    dialog.setButton(
                        DialogInterface.BUTTON_NEUTRAL,
                        it.text,
                        buttonClickListener
                    )
                }
                // If the awaiting coroutine is cancelled, the dialog is dismissed instead of
                // staying on screen.
                continuation.invokeOnCancellation {
                    dialog.dismiss()
                }

                dialog.show()
            }
        }
    }

    /**
     * Returns this type rather than AlertDialog.Builder so chaining can continue to with* and
     * await.
     */
    override fun setMessage(message: CharSequence?): SuspendableAlertDialogBuilder {
        super.setMessage(message)
        return this
    }

    override fun setMessage(messageId: Int): SuspendableAlertDialogBuilder {
        super.setMessage(messageId)
        return this
    }

    override fun setTitle(title: CharSequence?): SuspendableAlertDialogBuilder {
        super.setTitle(title)
        return this
    }

    override fun setTitle(titleId: Int): SuspendableAlertDialogBuilder {
        super.setTitle(titleId)
        return this
    }

    /**
     * Shows the dialog without suspending; stored with* buttons are only attached by await.
     */
    @Deprecated("Use await")
    override fun show(): AlertDialog {
        return super.show()
    }

    /**
     * Pairs a button label with its suspend callback until await applies it to the dialog.
     */
    private class ButtonEntry(val text: CharSequence?, val listener: SuspendClickListener)
}
