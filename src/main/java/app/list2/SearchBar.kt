/*
 * Shows a search field on a raised, primary-colored surface, passing the current query and each
 * text change straight through to SearchField.
 */
package app.list2

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppStrings

@Composable
fun SearchBar(
    filterQuery: String,
    onValueChange: (String) -> Unit,
    hint: String? = stringResource(AppStrings.searchPlaceholder),
    modifier: Modifier = Modifier
) {
    // The caller's modifier styles the surface, while the inner field always gets its own 16 by 8
    // dp padding.
    Surface(
        modifier = modifier,
        color = MaterialTheme.colors.primary,
        elevation = 8.dp
    ) {
        SearchFields.SearchField(
            query = filterQuery,
            onQueryChange = onValueChange,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            hint = hint
        )
    }
}
