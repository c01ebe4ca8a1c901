/*
 * Hosts Jetpack Compose content inside a view-based section. Subclasses supply Content and
 * isCardMode. bindContent wraps that content in AppTheme and a rectangular Card, then sets it on
 * the holder's compose view. Card mode sets the card's padding and elevation. createViewHolder
 * binds the given view through ComposeHostBinding2 so that bindContent can reach composeView.
 */
package app.sections2

import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.dialog.AppTheme
import app.res.MainResourceIds
import app.ui.binding.ComposeHostBinding2

abstract class ComposeSection(
    id: String?,
) : SectionItem<ComposeSection.ViewHolder>(id) {
    /**
     * Read twice on each composition, once for padding and once for elevation, so it should give
     * the same answer both times.
     */
    abstract fun isCardMode(): Boolean

    @Composable
    abstract fun Content()

    /**
     * Final, so every subclass gets the same theme and card wrapper. Each call replaces any
     * content the compose view held before.
     */
    final override fun bindContent(holder: ViewHolder) {
        holder.binding.composeView.setContent {
            AppTheme {
                Card(
                    modifier = Modifier.then(
                        if (isCardMode()) {
                            // In card mode the card gets 4dp above, 20dp below and 8dp elevation.
                            // Otherwise it sits flush with no shadow.
                            Modifier.padding(top = 4.dp, bottom = 20.dp)
                        } else {
                            Modifier
                        },
                    ),
                    shape = RectangleShape,
                    backgroundColor = MaterialTheme.colors.background,
                    elevation = if (isCardMode()) 8.dp else 0.dp,
                    content = { Content() },
                )
            }
        }
    }

    override fun createViewHolder(view: View): ViewHolder = ViewHolder(ComposeHostBinding2.bind(view))

    override val layoutRes: Int get() = MainResourceIds.section_compose

    class ViewHolder(val binding: ComposeHostBinding2) : SectionViewHolder(binding.composeView)
}
