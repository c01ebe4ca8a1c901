/*
 * Builds the list items of a point-of-interest detail screen from the section blocks that
 * settings.chipStyle2 supplies to the SectionsViewModel base class. Instances are made through
 * provideFactory, which passes the poi and tracking parameters to an injected AssistedFactory. For
 * each generic block, createSectionsForGenericBlock picks a data shape by block type, fills it
 * from the poi and, for organizations, events and event dates, queries the current activity's
 * Realm by the poi's linked ids, sorted by orderKey. Block types it does not recognise yield null.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog4.ListFilter
import app.garrorel.BaseItem
import app.event4.CachedAccount
import app.event4.CachedProfile
import app.exhibitor2.ExhibitorRealm
import app.injection.EntityListFragment
import io.realm.kotlin.oneOf
import app.res.AppSettings
import app.res.R2.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.business.domain.model.PoiDomainDto
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.EventDatesBlock
import sectionblocks.EventsBlock
import sectionblocks.LinksBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.SectionBlock
import sectionblocks.TitledTextSection
import fendenex.SectionsViewModel

class PoiSectionsViewModel(
    private val poi: PoiDomainDto,
    private val trackingParams: TrackingParams,
    private val contextProvider: ActivityTracker,
    settings: AppSettings,
) : SectionsViewModel(settings.chipStyle2.getBlockContents()) {
  /**
   * Takes only the per-screen arguments; the remaining constructor parameters are supplied by
   * whatever implements this interface.
   */
  interface AssistedFactory {
    fun create(poi: PoiDomainDto, trackingParams: TrackingParams): PoiSectionsViewModel
  }

  companion object {
    fun provideFactory(
        assistedFactory: AssistedFactory,
        poi: PoiDomainDto,
        trackingParams: TrackingParams,
    ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
      // The requested modelClass is ignored, and the unchecked cast means a mismatch surfaces only
      // where the caller uses the result.
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return assistedFactory.create(poi, trackingParams) as T
      }
    }
  }

  /**
   * Each branch wraps the block's own createSectionsFor with data from poi; titles fall back to
   * string resources when the block has none.
   */
  override suspend fun createSectionsForGenericBlock(
      sectionBlock: SectionBlock.GenericSectionBlock<*>
  ): List<BaseItem>? {
    // Read once per call; when no activity is present every query below becomes an empty list, yet
    // the block still produces its sections.
    val realm = contextProvider.currentActivity?.realm
    return when (sectionBlock) {
      is TitledTextSection ->
          sectionBlock.createSectionsFor(
              TitledTextSection.Data(
                  sectionTitle = AppUtils.resString(StringIds.descriptionTitle),
                  text = poi.description,
              )
          )

      is LinksBlock ->
          sectionBlock.createSectionsFor(
              LinksBlock.LinksData(
                  sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(StringIds.linksTitle),
                  links = poi.links,
                  contextName = "",
                  entityType = EntityListFragment.EntityType.EXHIBITOR,
                  relatedEntityId = "",
                  trackingParams = trackingParams,
              )
          )

      is OrganizationsBlock ->
          sectionBlock.createSectionsFor(
              OrganizationsBlock.OrganizationsBlockData(
                  sectionTitle = sectionBlock.sectionTitle ?: AppUtils.resString(StringIds.organizationsTitle),
                  organizations =
                      realm
                          ?.where(ExhibitorRealm::class.java)
                          ?.oneOf("realmId", poi.organizationIds.toTypedArray())
                          ?.sort("orderKey")
                          ?.findAll()
                          .orEmpty(),
                  contextName = null,
                  organizationsListEntityTypeFilter = { it.withExhibitorIds(*poi.organizationIds.toTypedArray()) },
                  trackingParams = trackingParams,
              )
          )

      is EventsBlock ->
          sectionBlock.createSectionsFor(
              EventsBlock.EventsData(
                  sectionTitle = AppUtils.resString(StringIds.eventsTitle),
                  events =
                      realm
                          ?.where(CachedProfile::class.java)
                          ?.oneOf("realmId", poi.eventIds.toTypedArray())
                          ?.sort("orderKey")
                          ?.findAll()
                          .orEmpty(),
                  contextName = null,
                  trackingParams = trackingParams,
              )
          )

      is EventDatesBlock ->
          sectionBlock.createSectionsFor(
              EventDatesBlock.EventDatesData(
                  sectionTitle = AppUtils.resString(StringIds.eventDatesTitle),
                  eventDates =
                      realm
                          ?.where(CachedAccount::class.java)
                          ?.apply {
                            // ALL applies no curation condition. Otherwise isCurated must equal
                            // whether the mode is CURATED. The list filter below passes the curated mode
                            // on unconditionally.
                            if (sectionBlock.curatedMode != ListFilter.ALL) {
                              // A CURATED mode requires isCurated to be true; any mode other than
                              // ALL or CURATED requires it to be false.
                              equalTo(
                                  "isCurated",
                                  sectionBlock.curatedMode == ListFilter.CURATED,
                              )
                            }
                            // Only event dates linked to this poi are kept, matching the
                            // withEventDateIds filter passed to the full list below.
                            oneOf("realmId", poi.eventDateIds.toTypedArray())
                          }
                          ?.sort("orderKey")
                          ?.findAll()
                          .orEmpty(),
                  contextName = null,
                  showDate = true,
                  eventDatesListEntityTypeFilter = {
                    withCuration(sectionBlock.curatedMode)
                    withEventDateIds(*poi.eventDateIds.toTypedArray())
                    sectionBlock.locations?.let { locations ->
                      withCategories(*locations.toTypedArray())
                    }
                  },
                  trackingParams = trackingParams,
              )
          )

      else -> null
    }
  }
}
