/*
 * Holds one shared composable lambda that adds ListBottomSpacer as a lazy-list item.
 */
package profile.edit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

object EditUserProfileAttributesContentSingletons {
    val content: @Composable LazyItemScope.() -> Unit =
        { ListBottomSpacer() }
}
