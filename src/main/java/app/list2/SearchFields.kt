/*
 * Wraps a Material TextField as a controlled single-line search input. The caller owns query and
 * gets each edit through onQueryChange. All colours come from the theme's onPrimary.
 */
package app.list2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The text field of [SearchBar]: one line, the [hint] while empty, every change reported.
 */
object SearchFields {
    @Composable
    fun SearchField(
        query: String,
        onQueryChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        hint: String? = null,
    ) {
        // Read once so text, cursor, placeholder and indicators share one colour. The placeholder
        // and the unfocused indicator use it at 60% alpha.
        val onPrimary = MaterialTheme.colors.onPrimary
        // When hint is null, no placeholder is passed, so the empty field shows nothing.
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = hint?.let { { Text(it) } },
            colors = TextFieldDefaults.textFieldColors(
                textColor = onPrimary,
                cursorColor = onPrimary,
                placeholderColor = onPrimary.copy(alpha = 0.6f),
                focusedIndicatorColor = onPrimary,
                unfocusedIndicatorColor = onPrimary.copy(alpha = 0.6f),
            ),
        )
    }
}
