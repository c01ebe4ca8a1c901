/*
 * Holds one shared composable lambda that draws a ListBottomSpacer as a lazy list item.
 */
package app.eventdate

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

@Suppress("FunctionName")
object EventDateListSingletons {
    val lazyItemLambda: @Composable LazyItemScope.() -> Unit = { ListBottomSpacer() }
}
