/*
 * Pairs a button label with the callback a dialog runs when that button is pressed. The factory
 * resolves the label from a string resource id and substitutes an empty callback when none is
 * given, so onAction is never null.
 */
package app.messaging

import de.elmenex.messeapp.core.legacy.tools.AppUtils

class DialogAction(
    val buttonText: String,
    val onAction: () -> Unit,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogAction) return false

        if (buttonText != other.buttonText) return false
        // Uses the function objects' own equals, so two actions with the same text but separately
        // created lambdas usually differ.
        if (onAction != other.onAction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = buttonText.hashCode()
        result = 31 * result + onAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "Action(buttonText=$buttonText, onAction=$onAction)"
    }
    companion object Factory {
        fun create(
            buttonTextResId: Int,
            onAction: (() -> Unit)? = null
        ) : DialogAction = DialogAction(
            buttonText = AppUtils.resString(buttonTextResId),
            onAction = onAction ?: {}
        )
    }
}
