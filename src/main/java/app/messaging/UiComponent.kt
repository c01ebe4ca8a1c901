/*
 * Describes one item to put on screen, a log line, toast or alert dialog, plus an optional code
 * that MessageHost uses to reject duplicates. Callers start from a plain UiComponentBuilder, may
 * set the code, then switch to a ToastBuilder or DialogBuilder, which carries the code over. Only
 * those two subclasses can build. show() then renders the stored UiComponentType against the given
 * Context.
 */
package app.messaging

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * Private, so instances come only from the builders' build methods.
 */
class UiComponent private constructor(
    val code: String?,
    private val configuration: UiComponentType,
) {
    fun show(context: Context) {
        // Binding configuration to a local lets each branch smart-cast it to its subtype.
        when(val c = configuration) {
            is UiComponentType.LogMessage -> {
                Log.i(c.tag, c.message)
            }
            is UiComponentType.Toast -> {
                Toast.makeText(context, c.text, c.length).show()
            }
            is UiComponentType.Dialog -> {
                AlertDialog.Builder(context).apply {
                    setTitle(c.title)
                    setMessage(c.message)
                    c.positiveAction?.let {
                        // Each button runs its action's callback and ignores the dialog and which
                        // arguments; AlertDialog closes itself after a button click.
                        setPositiveButton(it.buttonText) { dialog, _ -> it.onAction() }
                    }
                    c.negativeAction?.let {
                        setNegativeButton(it.buttonText) { dialog, _ -> it.onAction() }
                    }
                    c.neutralAction?.let {
                        setNeutralButton(it.buttonText) { dialog, _ -> it.onAction() }
                    }
                    // Fires however the dialog closes, including after any button press.
                    c.onDismiss?.let { onDismiss ->
                        setOnDismissListener { onDismiss() }
                    }
                }.show()
            }
        }
    }

    open class UiComponentBuilder(protected var code: String? = null) {
        /**
         * Returns the base type, yet build() is dispatched to the subclass override, so
         * toDialog().setCode("x").build() still yields a dialog.
         */
        fun setCode(value: String) : UiComponentBuilder {
            code = value
            return this
        }

        /**
         * Passes the current code on; code is a shared protected field, so setting it later on the
         * new builder also works.
         */
        fun toDialog() : DialogBuilder = DialogBuilder(code)

        fun toToast() : ToastBuilder = ToastBuilder(code)

        open fun build() : UiComponent {
            // Calling build on the plain builder throws, so callers must choose toDialog or
            // toToast first.
            throw NotImplementedError("build() must be called on a concrete UIComponentType.Builder.")
        }
    }
    class ToastBuilder(code: String?) : UiComponentBuilder(code) {
        private var text: String? = null
        /**
         * 0 equals Toast.LENGTH_SHORT in the Android API.
         */
        private var length: Int = 0

        fun setText(value: String) : ToastBuilder {
            text = value
            return this
        }

        fun setTextRes(value: Int) : ToastBuilder = setText(AppUtils.resString(value))

        override fun build(): UiComponent {
            return UiComponent(
                code,
                UiComponentType.Toast(
                    text ?: throw IllegalStateException("text cannot be null."),
                    length
                )
            )
        }
    }

    class DialogBuilder(code: String?) : UiComponentBuilder(code) {
        private var title: String? = null
        private var message: String? = null
        /**
         * Every dialog starts with a positive button whose callback is empty, so it always offers
         * one button that just closes it.
         */
        private var positiveAction: DialogAction? = DialogAction.create(StringIds.defaultPositiveButtonText)
        private var negativeAction: DialogAction? = null
        private var neutralAction: DialogAction? = null
        private var onDismiss: (() -> Unit)? = null

        fun setTitle(value: String) : DialogBuilder {
            title = value
            return this
        }

        fun setTitleRes(value: Int) : DialogBuilder = setTitle(AppUtils.resString(value))

        fun setMessage(value: String) : DialogBuilder {
            message = value
            return this
        }

        fun setMessageRes(value: Int) : DialogBuilder = setMessage(AppUtils.resString(value))

        /**
         * Title and message may still be null here and are handed to the dialog unchanged.
         */
        override fun build(): UiComponent {
            return UiComponent(
                code,
                UiComponentType.Dialog(
                    title,
                    message,
                    onDismiss,
                    positiveAction,
                    negativeAction,
                    neutralAction
                )
            )
        }
    }
}
