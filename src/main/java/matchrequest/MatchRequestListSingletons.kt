/*
 * Holds composable lambdas as properties of an object, so each one is created once and the same
 * instance is passed wherever a list or row asks for that slot. One lambda is an item that shows
 * the loader, one is a white button label, one is a search-empty block of icon, title and hint,
 * and one is plain empty-list text. Dimmed text uses ContentAlpha.medium for primary lines and
 * ContentAlpha.disabled for secondary ones.
 */
package matchrequest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.StringIds

object MatchRequestListSingletons {
    /**
     * The item renders only CellInfiniteScrollLoader.
     */
    val itemContentOne: @Composable (LazyItemScope.() -> Unit) = {
        CellInfiniteScrollLoader()

    }
    /**
     * Typed on RowScope so it can be passed as row content. The text is fixed to white whatever
     * the theme.
     */
    val buttonLabel: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(StringIds.buttonText), color = Color.White)
    }
    /**
     * Emits an 88dp icon, an 18sp title and a 14sp hint without a wrapping layout, so their
     * arrangement is left to the enclosing item.
     */
    val iconItem: @Composable (LazyItemScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(88.dp),
            tint = LocalContentColor.current.copy(alpha = ContentAlpha.disabled)
        )
        Text(
            text = stringResource(StringIds.searchEmptyTitle),
            modifier = Modifier.padding(top = 12.dp),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            fontSize = 18.sp,
            style = MaterialTheme.typography.body1
        )
        Text(
            text = stringResource(StringIds.searchEmptyHint),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.disabled),
            fontSize = 14.sp,
            style = MaterialTheme.typography.body1
        )

    }
    /**
     * Matches the search title's 18sp size and medium alpha, with no icon or hint.
     */
    val emptyTextItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(StringIds.emptyListText),
            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium),
            fontSize = 18.sp,
            style = MaterialTheme.typography.body1
        )

    }
}
