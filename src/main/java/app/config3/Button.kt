package app.config3

/**
 * Button model with a text and a click callback.
 */
data class Button(
    val text: String,
    val onClicked: () -> Unit
)
