/*
 * Renders the failed-load footer cell and passes the retry callback through unchanged.
 */
package matchrequest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FooterItemContent(
    private val onRetry: () -> Unit
) {
    @Composable
    fun Content(scope: LazyItemScope) {
        FailedToLoadCellItem(onRetry)
    }
}
