/*
 * Holds a lazy-list item body that draws only the bottom spacer.
 */
package app.sectionlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

object SectionListLambda {
    @Composable
    fun LazyItemScope.content() {
        ListBottomSpacer()
    }
}
