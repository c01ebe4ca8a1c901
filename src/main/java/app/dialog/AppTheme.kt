/*
 * Wraps composable content in a MaterialTheme built from the current context's theme. Colors and
 * typography come from fromContext, with onPrimary and onSecondary taken from theme attributes,
 * and fall back to the enclosing MaterialTheme values when absent. Medium shapes get 10 dp rounded
 * corners, and content color defaults to onBackground.
 */
package app.dialog

import android.util.TypedValue
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.AttrResourceIds
import app.theme2.fromContext

private val smallTextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
private val bodyTextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal)
private val largeTextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val view = LocalContext.current
    val context = view.theme
    // Re-read the AppCompat theme parameters whenever the context theme changes
    val compatTheme = remember(context) { view.fromContext(true, true) }
    // The resolved attribute's data is used directly as a packed ARGB color int, and this lookup
    // is not remembered, so it runs on every recomposition.
    val onSecondaryTypedValue = TypedValue()
    view.theme.resolveAttribute(AttrResourceIds.onSecondary, onSecondaryTypedValue, true)
    val onSecondary = onSecondaryTypedValue.data
    val onPrimaryTypedValue = TypedValue()
    view.theme.resolveAttribute(AttrResourceIds.onPrimary, onPrimaryTypedValue, true)
    val onPrimary = onPrimaryTypedValue.data
    // If colors is null, both attribute overrides are dropped and the enclosing theme's colors are
    // used unchanged.
    val themedColors = compatTheme.colors?.copy(onPrimary = Color(onPrimary), onSecondary = Color(onSecondary))
    MaterialTheme(
        colors = themedColors ?: MaterialTheme.colors,
        typography = compatTheme.typography ?: MaterialTheme.typography,
        shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(10.dp)),
        content = {
            CompositionLocalProvider(
                LocalContentColor provides MaterialTheme.colors.onBackground
            ) {
                content()
            }
        }
    )
}

fun getLargeTextStyle() : TextStyle = largeTextStyle
