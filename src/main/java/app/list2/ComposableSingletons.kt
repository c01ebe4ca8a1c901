/*
 * Holds composable lambdas created once and reused: two row-scoped lambdas that each show the
 * default label text, and one lazy-item lambda that draws the list's bottom spacer.
 */
package app.list2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.AppStrings
import ui.sheet.ListBottomSpacer

internal object ComposableSingletons {

    val buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(AppStrings.defaultLabel))
    }

    val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        ListBottomSpacer()
    }

    val fallbackLabelLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(AppStrings.defaultLabel))
    }
}
