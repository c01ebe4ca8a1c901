/*
 * Builds the detail page for the signed-in user's own profile. It loads the profile from the
 * repository, then feeds the sticky header, the tracking data and each configured section block
 * from that one entity. buildSections chooses the content by block type: a header, contact rows
 * with tap actions, a description, and interests read from the Realm of the current activity.
 * Click handlers read the view model's entity when they are tapped, so they act on the profile
 * loaded at that moment.
 */
package userprofile

import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

import app.runtime.ActivityTracker
import app.backend.UserProfileRepository
import app.catalog.Category
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.legacy.detailpage.DetailPageDelegate
import app.geofence.ErrorDescriptor
import app.garrorel.BaseItem
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.sections2.ImageListItem
import detailpage.DetailPageViewModel

import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.AppUtils.getLanguage2
import de.elmenex.messeapp.core.legacy.tools.AppUtils.resStringResolved
import de.elmenex.messeapp.core.legacy.tools.AppUtils.resString2
import de.elmenex.messeapp.core.legacy.tools.ContactUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

import io.realm.kotlin.where

import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.InfoSection
import sectionblocks.PersonInterestsBlock
import sectionblocks.SectionBlock

@StabilityInferred(parameters = 0)
internal class UserProfileDetailDataSource @Inject constructor(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    private val userProfileHelper: UserProfileRepository,
) : DetailPageDelegate<UserProfile>() {

    /**
     * The Realm is taken once, when the object is built. If no activity is current then, it stays
     * null, and the interests block renders as an empty list for this instance's whole life.
     */
    private val realm = contextProvider.currentActivity?.realm

    /**
     * The block list is read from settings once, at construction. Its order decides which sections
     * buildSections is asked for.
     */
    override val sections: List<SectionBlock> = settings.lineStyle.getBlockContents()

    // Label text, followed by the visibility hint in parentheses unless that hint is blank.
    private fun formatLabel(stringResId: Int, isImportant: Boolean): String =
        resString2(stringResId) + (
            resString2(when (isImportant) { true -> StringIds.contact_visible; else -> StringIds.contact_hidden }).let {
                // A blank hint adds nothing, so the label is never left with empty parentheses. If
                // the hint resolves to X, the result is "Label (X)".
                when (it.isBlank()) { false -> " ($it)"; else -> "" }
            }
        )

    /**
     * Resolves to success when the repository returns a profile. A null from the repository
     * becomes a failure carrying a fixed message.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor, UserProfile> {
        return userProfileHelper.getProfile()?.let { success(it) }
            ?: failure(ErrorDescriptor.ErrorMessage("UserProfile not found"))
    }

    /**
     * The header shows a round, center-cropped logo. The default logo and background resources are
     * used when the profile has no image.
     */
    override fun getStickyHeaderConfig(entity: UserProfile): DetailPageStickyHeaderConfig =
        DetailPageStickyHeaderConfig(
            defaultLogoResId = ResourceIds.default_logo,
            defaultBackgroundResId = ResourceIds.default_image,
            logoUrl = entity.logoUrl,
            title = entity.displayName ?: listOf(entity.firstName, entity.lastName).joinToString(" ")
                .takeIf { it.isNotEmpty() },
            subtitle = EventTextFormatter.positionAndCompany(entity),
            logoMode = DetailPageStickyHeaderConfig.LogoMode.ROUND,
            logoScaleType = ImageView.ScaleType.CENTER_CROP,
        )

    /**
     * Tracks as a details screen of the own-profile kind, with the profile id and displayName as
     * item identifiers.
     */
    override fun getTrackingData(entity: UserProfile) =
        TrackingParams(
            analyticsPageName = PageKind.MY_PROFILE_DETAILS.toString(),
            analyticsPageType = ScreenType.DETAILS.toString(),
            analyticsPageContentType = ContentType.MY_PROFILE.toString(),
            trackingItemId = entity.id,
            trackingItemName = entity.displayName)

    /**
     * Returns null, so this delegate supplies no page title of its own.
     */
    override fun getTitle(entity: UserProfile): Nothing? = null

    private fun dialPhone(detailViewModel: DetailPageViewModel<UserProfile>) {
        // Reads the phone from the current entity at tap time, not from the value shown in the
        // row.
        AppUtils.dialPhoneNumber(detailViewModel.entity.phone, false)
    }

    private fun sendEmail(detailViewModel: DetailPageViewModel<UserProfile>) {
        // Only the recipient address is passed; the first two arguments are null.
        AppUtils.sendEmail(null, null, detailViewModel.entity.email)
    }

    private fun openMap(detailViewModel: DetailPageViewModel<UserProfile>) {
        val query = ContactUtils.formatAddress(
            detailViewModel.entity.address,
            detailViewModel.entity.city,
            detailViewModel.entity.areaCode,
            detailViewModel.entity.countryCode,
            ",",
        )
        // The address is built with a comma separator and URL-encoded into the q parameter of a
        // maps web search. The resulting VIEW intent is handed to AppUtils.startIntent.
        AppUtils.startIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=${Uri.encode(query)}")), false)
    }

    /**
     * Returns null for block types it does not handle. It returns an empty list for interests when
     * no Realm is available. Callers can therefore tell an unsupported block apart from one that
     * produced nothing.
     */
    override suspend fun DetailPageViewModel<UserProfile>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>,
    ): List<BaseItem>? {
        return entity.let { profile ->
            when (sectionBlock) {
                is HeaderBlock -> sectionBlock.createSectionsFor(
                    data = HeaderBlock.HeaderData(
                        title = profile.displayName ?: listOf(profile.firstName, profile.lastName).joinToString(" ")
                            .takeIf { it.isNotEmpty() },
                        iconUrl = profile.logoUrl,
                        iconMode = ImageListItem.ImageStyle.ROUND),
                )
                is InfoSection -> {
                    // The linked person only decides the visibility hint on the phone and email
                    // labels. If it is null, both get the hidden hint.
                    val linkedPerson = profile.linkedPerson
                    sectionBlock.createSectionsFor(
                        data = InfoSection.InfoSectionData(
                            rows = ArrayList<InfoSection.Row>().apply {
                                // A blank phone string counts as absent, so no row is added for
                                // it. Rows appear in a fixed order: phone, email, address,
                                // languages.
                                profile.phone?.ifBlank { null }?.let {
                                    add(InfoSection.Row(
                                        label = formatLabel(StringIds.phone,
                                            isImportant = linkedPerson?.isPhoneVisible() == true),
                                        value = it,
                                        clipboardTag = resString2(StringIds.phone) to it,
                                        onClick = { dialPhone(this@buildSections) }))
                                }
                                // Email is only checked for null, so an empty email still produces
                                // a row.
                                profile.email?.let {
                                    add(InfoSection.Row(
                                        label = formatLabel(StringIds.email,
                                            isImportant = linkedPerson?.isEmailVisible() == true),
                                        value = it,
                                        clipboardTag = resString2(StringIds.email) to it,
                                        onClick = { sendEmail(this@buildSections) }))
                                }
                                // Unlike openMap, no separator is passed here. When formatAddress
                                // returns null, the address row is left out.
                                ContactUtils.formatAddress(profile.address, profile.city,
                                    profile.areaCode, profile.countryCode)
                                    ?.let { addy ->
                                        add(InfoSection.Row(
                                            label = resStringResolved(StringIds.address_label),
                                            value = addy,
                                            clipboardTag = resString2(StringIds.address) to addy,
                                            onClick = { openMap(this@buildSections) }))
                                    }

                                // Each language code is turned into its display name in the app's
                                // language, then joined with ", ". For example, ["de","en"] shown
                                // in English becomes "German, English".
                                profile.languages.takeIf { it.isNotEmpty() }?.let {
                                    add(InfoSection.Row(
                                        label = resString2(StringIds.languages),
                                        value = it.map { Locale(it)
                                            .getDisplayLanguage(Locale(getLanguage2())) }
                                            .joinToString { it }))
                                }
                            },
                            socialMedia = InfoSection.SocialMediaUrls(
                                facebook = profile.facebook,
                                twitter = profile.twitter,
                                instagram = profile.instagram,
                                xing = profile.xing,
                                linkedIn = profile.linkedin,
                                youtube = profile.youtube,
                                pinterest = profile.pinterest,
                                tiktok = profile.tiktok,
                            ),
                            trackingParams = tracker),
                    )
                }
                is DescriptionBlock -> sectionBlock.createSectionsFor(
                    data = DescriptionBlock.DescriptionData(
                        descriptionText = profile.infotext,
                        sectionTitle = resString2(StringIds.description_headline),
                        contextName = profile.displayName,
                    ),
                )
                is PersonInterestsBlock -> realm?.let { realm ->
                    val matchCategories = realm.where<Category>()
                        .equalTo("categoryTypeName", "MATCH")
                    // Keeps only MATCH-type categories whose categoryId is in the profile's
                    // interests. Ids with no matching category are silently dropped.
                    val categories = matchCategories.`in`("categoryId", profile.interests.toTypedArray()).findAll()
                    // The keys of the found categories are passed to the chooser as its
                    // preselection, so it opens with the current interests already ticked.
                    val categoryIds = categories.map { it.key }
                    sectionBlock.createSectionsFor(
                        data = PersonInterestsBlock.InterestsSectionData(
                            sectionTitle = resString2(StringIds.interests),
                            items = categories,
                            interestsListEntityTypeFilter = { chooser ->
                                chooser.preselectedCategoryIds(categoryIds.toSet())
                            }))
                } ?: emptyList()
                else -> null
            }
        }
    }
}
