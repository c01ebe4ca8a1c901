/*
 * Shows a loading indicator or an error with a retry button, depending on the section's loading
 * status. Binding shows statusGroup only for LOADING and detailGroup only for ERROR, so any other
 * status hides both. The action button calls the data's onRetry callback.
 */
package app.sections2

import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import android.view.View
import app.ui.binding.CardButtonBinding
import app.res.MainResourceIds
import sectionblocks.LoadingSection.LoadingData
import sectionblocks.LoadingSection.LoadingStatus

class LoadingErrorSection(
    id: String? = null,
    private val data: LoadingData,
) : SectionItem<LoadingErrorSection.LoadingErrorViewHolder>(id) {

    override fun hasContent(): Boolean = true

    override val layoutRes: Int = MainResourceIds.loadingErrorLayout

    override fun bindContent(holder: LoadingErrorViewHolder) {
        with(holder.binding) {
            statusGroup.visibility = if (data.loadingStatus == LoadingStatus.LOADING) View.VISIBLE else View.GONE
            detailGroup.visibility = if (data.loadingStatus == LoadingStatus.ERROR) View.VISIBLE else View.GONE
            // The listener is set on every bind, replacing any listener a recycled holder carried.
            actionButton.setOnClickListener { retry(it) }
        }

    }

    private fun retry(view: View) {
        data.onRetry()
    }

    override fun createViewHolder(view: View): LoadingErrorViewHolder {
        return LoadingErrorViewHolder(CardButtonBinding.bind(view))
    }

    inner class LoadingErrorViewHolder(val binding: CardButtonBinding) : SectionViewHolder(binding.root)
}
