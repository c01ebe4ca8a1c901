/*
 * Holds reusable lazy-list item contents: one shows a loading row and one adds the list's bottom
 * spacer.
 */
package meeting.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

internal object MeetingListSingletons {
    val lambda1: @Composable (LazyItemScope.() -> Unit) = @Composable {
        LoadingRow()
    }

    val lambda2: @Composable (LazyItemScope.() -> Unit) = @Composable {
        ListBottomSpacer()
    }
}
