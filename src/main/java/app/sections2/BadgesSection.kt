/*
 * Shows a section's badges as a horizontal row drawn with Compose inside a view-based list item.
 * The section reports content only when the badge list is non-empty. Binding converts each badge
 * with toBadgeWithUrl and passes the list to BadgeLazyRowContainer inside AppTheme. The view
 * holder wraps a ComposeViewBinding2 whose composeView is the item's root.
 */
package app.sections2

import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import android.view.View
import app.ui.binding.ComposeViewBinding2
import app.dialog.AppTheme
import badges.BadgeLazyRowContainer
import badges.toBadgeWithUrl
import app.res.MainResourceIds
import sectionblocks.BadgesBlock.BadgesData

class BadgesSection(
    id: String? = null,
    private val data: BadgesData
) : SectionItem<BadgesSection.BadgesViewHolder>(id) {

    override val layoutRes = MainResourceIds.badgesLayout

    override fun hasContent(): Boolean = !data.badges.isEmpty()

    override fun bindContent(holder: BadgesViewHolder) {
        // setContent replaces the composition a recycled holder showed before, so each bind
        // renders only this section's badges.
        holder.viewBinding.composeView.setContent {
            AppTheme {
                BadgeLazyRowContainer(
                    badges = data.badges.map { it.toBadgeWithUrl() }
                )
            }
        }
    }

    companion object {
        private const val TAG = "BadgesSection"
    }

    override fun createViewHolder(view: View): BadgesViewHolder {
        return BadgesViewHolder(ComposeViewBinding2.bind(view))
    }

    class BadgesViewHolder(val viewBinding: ComposeViewBinding2) : SectionViewHolder(viewBinding.composeView)
}
