/*
 * Holds one shared item lambda that forwards to SectionListLambda content for lazy lists.
 */
package app.sectionlist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SectionListSingletons {
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        SectionListLambda.run { content() }
    }
}
