/*
 * Turns the person of each entity into the page's header, badges, text, contact, description and
 * notes sections, and also its sticky header, tracking data and title. Every part reads the
 * entity's MatchParticipant. The name and subtitle come from the same two helpers everywhere they
 * appear, so the header, sticky header, title and tracking name show the same text. Notes are read
 * from the secondary realm captured at construction, and favorite clicks and note edits go back to
 * the view model as events.
 */
package app.person2

import android.view.View
import app.backend.UserProfileRepository
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.data.Identifiable
import app.detailpage.DetailAction
import app.detailpage.PageAction
import app.garrorel.BaseItem
import app.legacy.detailpage.DetailPageDelegate
import app.pages.PageManager2
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import calendar.CalendarEntryLauncher
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant
import de.elmenex.messeapp.core.legacy.tools.PersonHolder
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import detailpage.DetailPageViewModel
import io.realm.Realm
import sectionblocks.BadgesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.InfoSection
import sectionblocks.NotesBlock
import sectionblocks.SectionBlock
import sectionblocks.TitledTextSection
import tormetor.TormeTorLevelService

/**
 * The person page, for a content person (ContentEntityRealm) and a match user (MatchRecord) alike:
 * both are read through their MatchParticipant, which merges the two records. The blocks are the
 * ones the settings list for persons; subclasses load the entity. Realms come from the activity
 * that is current at injection.
 */
abstract class MergedPersonDetailPageDelegate<E>(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    protected val pageManager: PageManager2,
    protected val userProfileHelper: UserProfileRepository,
    private val categoryBindingToBadgeMapper: CategoryLoader,
    protected val tormeTorLevelService: TormeTorLevelService,
    protected val editCalendarEntryActivityBridge: CalendarEntryLauncher,
) : DetailPageDelegate<E>() where E : Any, E : PersonHolder, E : Identifiable {

    /**
     * JvmName keeps this property's getter from clashing with the explicit getRealm() below, which
     * would have the same JVM signature.
     */
    @get:JvmName("currentRealm")
    protected val realm: Realm? = contextProvider.currentActivity?.realm
    /**
     * The secondary realm of that same activity, where buildSections looks up the entity's notes;
     * null when no activity was current.
     */
    private val contextRealm: Realm? = contextProvider.currentActivity?.secondaryRealm

    /** The primary realm of the activity that was current at injection, or null without one. */
    protected fun getRealm(): Realm? = realm

    /**
     * Read once at construction, so an existing delegate keeps the blocks it started with.
     */
    override val sections: List<SectionBlock> = settings.listStyle.getBlockContents()

    override suspend fun DetailPageViewModel<E>.buildSections(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<BaseItem>? {
        // Captures the view model receiver so that the click and notes lambdas can send events to
        // it.
        val vm = this
        val participant = entity.person
        val name = displayName(participant)
        // Each block is filled from the participant. Blocks not handled here, and titled text
        // types other than the two below, give null. In the info block a blank work phone is
        // dropped just like a missing one, while an email is dropped only when it is null, so an
        // empty email still produces a row.
        return when (sectionBlock) {
            is HeaderBlock -> sectionBlock.createSectionsFor(HeaderBlock.HeaderData(
                title = name,
                subtitle = subtitle(participant),
                iconUrl = participant.photoUrl ?: participant.avatarUrl,
                onClickListener = View.OnClickListener { vm.onEvent(DetailAction.FavoriteOptionClicked) }
            ))
            is BadgesBlock -> sectionBlock.createSectionsFor(BadgesBlock.BadgesData(
                badges = participant.collectBadges(categoryBindingToBadgeMapper),
                entityId = entityId
            ))
            is TitledTextSection -> when (sectionBlock.type) {
                // Shows the company, with the job title as subtext; a missing value is passed on
                // as null.
                TitledTextSection.TitledTextType.INFO -> sectionBlock.createSectionsFor(TitledTextSection.Data(
                    sectionTitle = AppUtils.resString2(StringIds.companyTitle),
                    text = participant.company,
                    subtext = participant.jobTitle
                ))
                // Shows only the department.
                TitledTextSection.TitledTextType.AREA_OF_RESPONSIBILITY -> sectionBlock.createSectionsFor(TitledTextSection.Data(
                    sectionTitle = AppUtils.resString2(StringIds.personFunctionsHeadline),
                    text = participant.department
                ))
                else -> null
            }
            is InfoSection -> sectionBlock.createSectionsFor(InfoSection.InfoSectionData(
                entityId = entityId,
                rows = listOfNotNull(
                    participant.phoneWork?.ifBlank { null }?.let { InfoSection.Row(StringIds.phone, it) },
                    participant.email?.let { InfoSection.Row(StringIds.email, it) }
                ),
                trackingParams = tracker
            ))
            is DescriptionBlock -> sectionBlock.createSectionsFor(DescriptionBlock.DescriptionData(
                descriptionText = participant.jobTitle,
                sectionTitle = AppUtils.resString2(StringIds.section_title_description),
                contextName = name
            ))
            is NotesBlock -> sectionBlock.createSectionsFor(NotesBlock.Data(
                entityId = entityId,
                notes = RealmUtils.findEntityOf(contextRealm, entity, true).note,
                onNotesChanged = { vm.onEvent(DetailAction.NotesChanged(it)) }
            ))
            else -> null
        }
    }

    /**
     * Returns the same two actions, favorite and notes, for every entity; the entity is not read.
     */
    override fun getTags(entity: E): Set<PageAction> = setOf(
        PageAction.FavoriteAction(),
        PageAction.NotesAction
    )

    /**
     * Prefers the photo over the avatar as the round logo, as the page header does, and uses the
     * same title and subtitle as that header.
     */
    override fun getStickyHeaderConfig(entity: E): DetailPageStickyHeaderConfig {
        val participant = entity.person
        return DetailPageStickyHeaderConfig(
            defaultLogoResId = ResourceIds.default_logo,
            defaultBackgroundResId = ResourceIds.default_image,
            logoUrl = participant.photoUrl ?: participant.avatarUrl,
            title = displayName(participant),
            subtitle = subtitle(participant),
            logoMode = DetailPageStickyHeaderConfig.LogoMode.ROUND
        )
    }

    /**
     * Tracks the person by the source person id and the display name; the fourth value is left
     * null.
     */
    override fun getTrackingData(entity: E): TrackingParams = TrackingParams(
        AnalyticsTracker.PageKind.PERSON_DETAILS.toString(),
        AnalyticsTracker.ScreenType.DETAILS.toString(),
        AnalyticsTracker.ContentType.PERSON.toString(),
        null,
        entity.person.sourcePersonId,
        displayName(entity.person)
    )

    /**
     * Gives the same text as the header title and the tracking name.
     */
    override fun getTitle(entity: E): String? = displayName(entity.person)

    /** First and last name, e.g. "Ada Lovelace"; null when both are missing. */
    private fun displayName(participant: MatchParticipant): String? =
        listOfNotNull(participant.firstName, participant.lastName).joinToString(" ").ifBlank { null }

    /** The job title and company, e.g. "Engineer, Acme"; null when both are missing. */
    private fun subtitle(participant: MatchParticipant): String? =
        listOfNotNull(participant.jobTitle, participant.company).joinToString(", ").ifBlank { null }
}
