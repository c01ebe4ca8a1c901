/*
 * Closed set of display configurations that UiComponent.show switches over: a dialog with optional
 * texts, dismiss callback and up to three buttons, a toast with required text and a duration, and
 * a log entry with tag and message. Dialog and Toast compare by value over all their fields.
 */
package app.messaging

sealed class UiComponentType {
    /**
     * Every field is nullable; show() adds only the buttons and dismiss listener that are
     * non-null.
     */
    class Dialog(
        val title: String?,
        val message: String?,
        val onDismiss: (() -> Unit)?,
        val positiveAction: DialogAction?,
        val negativeAction: DialogAction?,
        val neutralAction: DialogAction?,
    ) : UiComponentType() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Dialog) return false

            if (title != other.title) return false
            if (message != other.message) return false
            // Function values compare by their own equals, so dialogs built with separately
            // created dismiss lambdas usually differ even when the texts match.
            if (onDismiss != other.onDismiss) return false
            if (positiveAction != other.positiveAction) return false
            if (negativeAction != other.negativeAction) return false
            if (neutralAction != other.neutralAction) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields add 0 through Kotlin's nullable hashCode extension, so a dialog with
            // every field null hashes to 0.
            var result = title.hashCode()
            result = 31 * result + (message.hashCode() ?: 0)
            result = 31 * result + (onDismiss.hashCode() ?: 0)
            result = 31 * result + (positiveAction.hashCode() ?: 0)
            result = 31 * result + (negativeAction.hashCode() ?: 0)
            result = 31 * result + (neutralAction.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Dialog(title=$title, message=$message, onDismiss=$onDismiss, positiveAction=$positiveAction, negativeAction=$negativeAction, neutralAction=$neutralAction)"
        }
    }

    /**
     * length is passed straight to Toast.makeText as the duration.
     */
    class Toast(
        val text: String,
        val length: Int
    ) : UiComponentType() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Toast) return false

            if (text != other.text) return false
            if (length != other.length) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            // Int.hashCode returns the value itself, so length 0 gives 31 * text.hashCode().
            result = 31 * result + length.hashCode()
            return result
        }

        override fun toString(): String {
            return "Toast(text=$text, length=$length)"
        }

    }

    /**
     * Defines no equals, so two log entries are equal only when they are the same instance.
     */
    class LogMessage private constructor(
        val tag: String,
        val message: String
    ) : UiComponentType()
}
