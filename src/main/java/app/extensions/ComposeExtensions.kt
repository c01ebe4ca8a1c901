package app.extensions

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles

/**
 * Conditionally applies a modifier based on the provided condition.
 * * @param condition A boolean value determining whether the modifier should be applied.
 * * @param modifier A lambda function that applies a modifier to the base modifier.
 * * @return The modified modifier if the condition is true, otherwise returns the base modifier unchanged.
 */
@Composable
fun Modifier.conditional(condition: Boolean, modifier: @Composable Modifier.() -> Modifier): Modifier {
    return if (condition) {
        modifier(this)
    } else {
        this
    }
}

/**
 * Factor is a brightness multiplier: 1 keeps the colour, 0 gives black, and alpha is unchanged.
 * For example, red 0.8 with factor 0.5 becomes 0.4.
 */
fun Color.darken(factor: Float): Color {
    require(factor in 0.0f..1.0f) { "Factor must be between 0 and 1" }

    return Color(
        red = (red * factor).coerceIn(0.0f, 1.0f),
        green = (green * factor).coerceIn(0.0f, 1.0f),
        blue = (blue * factor).coerceIn(0.0f, 1.0f),
        alpha = alpha
    )
}

/**
 * Returns a painter only in previews and inspection mode; at runtime this is always null.
 */
@Composable
fun debugPlaceholder(@DrawableRes debugPreview: Int) =
    if (LocalInspectionMode.current) painterResource(debugPreview) else null


fun markdownToAnnotatedString(markdownString: String, onClick: (String) -> Unit): AnnotatedString {
    val builder = AnnotatedString.Builder()

    // Matches [text](http or https URL). The lazy text stops at the first "]", and the URL stops
    // at whitespace or ")". Other markdown stays plain text.
    val regex = Regex("""\[(.+?)]\((https?://[^\s)]+)\)""")

    // Start of the text not yet copied. Since range.last is inclusive, the next start is last + 1.
    var lastIndex = 0

    regex.findAll(markdownString).forEach { matchResult ->
        // Add text before the link
        builder.append(markdownString.substring(lastIndex, matchResult.range.first))

        // Extract link text and URL
        val (linkText, linkUrl) = matchResult.destructured

        // Add link to the builder
        val linkIndex = builder.pushLink(
            if (Build.VERSION.SDK_INT > 34)
                LinkAnnotation.Clickable(
                    linkUrl,
                    styles = TextLinkStyles(SpanStyle(color = Color.Blue)),
                    linkInteractionListener = { onClick(linkUrl) })
            else
                LinkAnnotation.Url(linkUrl, TextLinkStyles(SpanStyle(color = Color.Blue)))
        )

        // The finally block pops the link pushed above even if append throws, keeping the
        // builder's style stack balanced.
        try {
            builder.append(linkText)
        } finally {
            builder.pop(linkIndex)
        }

        // Update last index
        lastIndex = matchResult.range.last + 1
    }

    // Add remaining text after the last link
    if (lastIndex < markdownString.length) {
        builder.append(markdownString.substring(lastIndex))
    }

    return builder.toAnnotatedString()
}

/**
 * Extension function to convert an integer to a Color.
 */
fun Int.toColor(): Color { return Color(this) }

@Composable
fun Color.withSecondaryAlpha(): Color {
    // ContentAlpha.medium is read from the composition, so this must run inside a composable.
    return copy(alpha = ContentAlpha.medium)
}
