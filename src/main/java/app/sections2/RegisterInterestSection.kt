/*
 * Shows a register-interest block for an event date inside the section list by hosting
 * RegisterInterestSectionContent in a ComposeView. The section is shown only when its data enables
 * registering, and a registration action in the content calls back here to send an analytics event
 * for that event date.
 */
package app.sections2

import android.view.View
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.dialog.AppTheme
import app.res.R
import app.ui.binding.ComposeViewBinding
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.EventDateSection
import sectionblocks.RegisterInterestSectionContent

class RegisterInterestSection(
    id: String? = null,
    private val data: EventDateSection.Data
) : SectionItem<RegisterInterestSection.RegisterInterestHolder>(id) {

    override val layoutRes: Int get() = R.layout.section_register_interest

    override fun createViewHolder(view: View) = RegisterInterestHolder(ComposeViewBinding.bind(view))

    override fun hasContent() = data.enableRegisteringForEventDates

    override fun bindContent(holder: RegisterInterestHolder) {
        // setContent replaces the composition on each bind, so a recycled holder shows only the
        // current event date.
        holder.binding.composeView.setContent {
            AppTheme {
                RegisterInterestSectionContent(
                    entityId = data.eventDate.id,
                    displayAccountActivationPage = data.displayAccountActivationPage,
                    setFavorite = data.setFavorite,
                    trackRegisterAction = { trackRegistration() }
                )
            }
        }
    }

    /**
     * Builds the tracking record from fixed event-date page, action and content kinds plus this
     * date's exhibitor, id and name.
     */
    private fun trackRegistration() {
        AnalyticsTracker.getInstance().trackAction(
            TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
                analyticsPageType = AnalyticsTracker.UserAction.EVENT_DATE_REGISTER.toString(),
                analyticsPageContentType = AnalyticsTracker.ContentType.EVENT_DATE.toString(),
                trackingExhibitors = listOf(data.eventDate.exhibitor),
                trackingItemId = data.eventDate.id,
                trackingItemName = data.eventDate.name
            )
        )
    }

    class RegisterInterestHolder(val binding: ComposeViewBinding) : SectionViewHolder(binding.composeView)
}
