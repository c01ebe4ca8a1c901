/*
 * Holds composable lambdas for a debug list in one object, so every use gets the same lambda
 * instance: one is a lazy-list item, the rest are row content with fixed text.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import ui.sheet.ListBottomSpacer

internal object DebugTemplateListSingletons {
    /** Trailing list item: bottom spacer with its default size. */
    val itemLambda: @Composable LazyItemScope.() -> Unit = { ListBottomSpacer() }
    /**
     * The newline splits the label into two centred lines, both in capitals after uppercase().
     */
    val clearUsageLambda: @Composable RowScope.() -> Unit = {
        Text("Clear\nusage".uppercase(), textAlign = TextAlign.Center)
    }
    /**
     * Time labels, from immediate up to two minutes.
     */
    val nowLambda: @Composable RowScope.() -> Unit = { Text("Now") }
    val fiveSecLambda: @Composable RowScope.() -> Unit = { Text("5 sec") }
    val thirtySecLambda: @Composable RowScope.() -> Unit = { Text("30 sec") }
    val oneMinLambda: @Composable RowScope.() -> Unit = { Text("1 min") }
    val twoMinLambda: @Composable RowScope.() -> Unit = { Text("2 min") }

}
