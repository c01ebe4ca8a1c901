/*
 * Holds one composable list item, built once, that draws the bottom spacer.
 */
package app.hilt

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

object RequestsListSingletons {

    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        ListBottomSpacer()
    }
}
