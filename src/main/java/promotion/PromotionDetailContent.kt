/*
 * Supplies the promotion detail page: it loads a RealmEntityModel by id from the Realm of the
 * activity that is current when this object is built, then turns each configured section block
 * into list items taken from that entity's fields. The base delegate drives the calls, so
 * loadEntity has to succeed before buildSections, the sticky header, tags, tracking data and share
 * data, which all read the loaded entity. Click and filter callbacks route back through the page's
 * view model by way of private companion helpers, and every visible string is resolved through
 * AppUtils.resString2.
 */
package promotion

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import app.res.AppSettings
import core.R

import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

import app.legacy.detailpage.DetailPageDelegate

import detailpage.DetailPageViewModel

import feature.document.media.DocumentMediaBlock

import io.realm.Realm

import javax.inject.Inject

import app.garrorel.BaseItem

import multimedia.MultimediaItemMapper

import app.organization.OrganizationListBuilder

import app.detailpage.DetailAction
import app.detailpage.PageAction

import app.model.RealmEntityModel

import remotefile.RemoteFileMapper

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success

import app.runtime.ActivityTracker

import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.KeyValueListBlock
import sectionblocks.LinkedEntityBlock
import sectionblocks.MultimediaBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.SectionBlock
import sectionblocks.StandsBlock
import sectionblocks.TitledLinkBlock

import app.sharing.model.ShareInfo

import stand.list.StandListFragmentBuilder

import java.util.Date
import java.util.TimeZone

@StabilityInferred(parameters = 0)
class PromotionDetailContent @Inject internal constructor(
    contextProvider: ActivityTracker,
    private val settings: AppSettings,
    private val mediaToMultimediaItemMapper: MultimediaItemMapper,
    private val mapMediaToDocumentMedia: RemoteFileMapper
) : DetailPageDelegate<RealmEntityModel>() {

    /**
     * Read once at construction; if no activity is current then, it stays null for this instance's
     * whole life, so loadEntity fails and linked-entity sections come out empty.
     */
    private val realm: Realm? = contextProvider.currentActivity?.realm
    /**
     * The blocks this page offers come from the configured action style, not from the entity.
     */
    override val sections: List<SectionBlock> = settings.actionStyle.getBlockContents()

    override fun getTitle(entity: RealmEntityModel) = entity.requireTitle()

    /**
     * Returns null for block types this page does not handle and an empty list when a handled
     * block has nothing to show; each branch fills that block's data class from the loaded entity
     * and the shared tracker.
     */
    override suspend fun DetailPageViewModel<RealmEntityModel>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>
    ): List<BaseItem>? {
        when (sectionBlock) {
            is HeaderBlock -> {
                return sectionBlock.createSectionsFor(
                    HeaderBlock.HeaderData(
                        title = entity.requireTitle(),
                        iconUrl = entity.imageUrl,
                        onClickListener = ({ onButtonClick(this@buildSections, it) })
                    )
                )
            }

            is StandsBlock -> {
                return sectionBlock.createSectionsFor(
                    StandsBlock.StandsData(
                        sectionTitle = AppUtils.resString2(R.string.D2),
                        standItems = entity.stands.map { StandsBlock.StandItem(it) },
                        contextName = entity.requireTitle(),
                        standListEntityTypeFilter = ({ bindTrackingAction(this@buildSections, this) }),
                        trackingParams = tracker
                    )
                )
            }

            is OrganizationsBlock -> {
                return sectionBlock.createSectionsFor(
                    OrganizationsBlock.OrganizationsBlockData(
                        sectionTitle = AppUtils.resString2(R.string.id),
                        organizations = listOf(entity.requireExhibitor()),
                        contextName = entity.requireTitle(),
                        organizationsListEntityTypeFilter = { bindTrackingActionView(this@buildSections, it) },
                        trackingParams = tracker
                    )
                )
            }

            is LinkedEntityBlock -> {
                // Any missing piece (entity type, promoted id, Realm or matching row) ends this
                // block with an empty list rather than an error.
                val entityType = entity.entityType ?: return emptyList()
                val linkedEntityId = entity.promotedEntityId ?: return emptyList()
                val realm = this@PromotionDetailContent.realm ?: return emptyList()
                // Looks up the row of the entity type's Realm class whose realmId equals the
                // promoted id.
                val linkedEntity = realm.where(entityType.realmClass)
                    ?.equalTo("realmId", linkedEntityId)
                    ?.findFirst() ?: return emptyList()

                // With the social setting on, a linked RealmEntityModel is shown only if it is a
                // local-notification promotion; linked objects of other classes pass this check
                // unchanged.
                if (settings.isShowSocial && linkedEntity is RealmEntityModel && !linkedEntity.isLocalNotificationPromotion())
                    return emptyList()

                return sectionBlock.createSectionsFor(
                    LinkedEntityBlock.LinkedEntityData(
                        sectionTitle = AppUtils.resString2(entityType.nameResId),
                        entity = linkedEntity,
                        trackingParams = tracker
                    )
                )
            }

            is DescriptionBlock -> {
                return sectionBlock.createSectionsFor(
                    DescriptionBlock.DescriptionData(
                        entity.description,
                        null,
                        AppUtils.resString2(R.string.I1),
                        entity.requireTitle()
                    )
                )
            }

            is TitledLinkBlock ->
                return buildUrlSections(sectionBlock, entity)

            is MultimediaBlock ->
                return sectionBlock.createSectionsFor(
                    MultimediaBlock.MultimediaBlockData(
                        sectionTitle = AppUtils.resString2(R.string.M1),
                        multimediaItems = mediaToMultimediaItemMapper.toMultimediaItems(entity.media),
                        contextName = entity.requireTitle(),
                        trackingParams = tracker
                    )
                )

            is KeyValueListBlock ->
                return sectionBlock.createSectionsFor(
                    KeyValueListBlock.KeyValueListData(
                        sectionTitle = AppUtils.resString2(R.string.Ii),
                        entries = listOf(
                            R.string.y2 to entity.validStart,
                            R.string.x2 to entity.validEnd
                        ).mapNotNull { (titleId: Int, date: Date?) ->
                            date?.let {
                                // Null dates are dropped by mapNotNull, so with validStart set and
                                // validEnd null the list holds a single entry; dates are formatted
                                // in UTC, not the device zone.
                                AppUtils.resString2(titleId) to DateUtils2.formatDateInZone(it, false, false, TimeZone.getTimeZone("UTC"))
                            }
                        }
                    )
                )

            is DocumentMediaBlock ->
                return sectionBlock.createSectionsFor(
                    DocumentMediaBlock.Data(
                        AppUtils.resString2(R.string.vf),
                        mapMediaToDocumentMedia.mapToItems(entity.media),
                        tracker
                    )
                )

            else -> return null
        }
    }

    /**
     * Fails with a message when no Realm was captured or when no row matches the id; otherwise
     * returns the first match.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, RealmEntityModel> {
        if (realm != null) {
            val entity = realm.where(RealmEntityModel::class.java)
                .equalTo("realmId", entityId)
                .findFirst()

            return if (entity != null)
                success(entity)
            else
                failure(ErrorDescriptor.ErrorMessage("Promotion [id: $entityId] not found"))
        }
        return failure(ErrorDescriptor.ErrorMessage("Activity context not found"))
    }


    /**
     * Pairs default drawables with the entity's image and logo URLs.
     */
    override fun getStickyHeaderConfig(entity: RealmEntityModel) =
        DetailPageStickyHeaderConfig(
            defaultBackgroundResId = R.drawable.S2,
            defaultLogoResId = R.drawable.I2,
            backgroundUrl = entity.imageUrl,
            logoUrl = entity.logoUrl,
            title = entity.requireTitle(),
            subtitle = entity.subtitle
        )

    /**
     * The same two actions are offered for every promotion, whatever the entity holds.
     */
    override fun getTags(entity: RealmEntityModel): Set<PageAction> =
        setOf(PageAction.ShareAction, PageAction.FavoriteAction())

    /**
     * Also used by getTertiaryAction, so shared content is tracked with the same page, screen and
     * content kinds as the page itself.
     */
    override fun getTrackingData(entity: RealmEntityModel) =
        TrackingParams(
            AnalyticsTracker.PageKind.PROMOTION_DETAILS.toString(),
            AnalyticsTracker.ScreenType.DETAILS.toString(),
            AnalyticsTracker.ContentType.PROMOTION.toString(),
            listOfNotNull(entity.requireExhibitor()),
            entity.id,
            entity.requireTitle()
        )

    /**
     * Fills placeholders in the resource templates: for a title of Spring Days, #promotionname
     * becomes Spring Days in both subject and text, and #appurl in the text becomes the app URL
     * resource.
     */
    override fun getTertiaryAction(entity: RealmEntityModel): ShareInfo {
        val appUrl = AppUtils.resString2(R.string.k)
        val subject = AppUtils.resString2(R.string.Id)
            .replace("#promotionname", entity.requireTitle())
        val text = AppUtils.resString2(R.string.Qd)
            .replace("#promotionname", entity.requireTitle())
            .replace("#appurl", appUrl)
        return ShareInfo(
            subject = subject,
            text = text,
            trackingParams = getTrackingData(entity)
        )
    }

    /**
     * Falls back to an empty string for a null URL, though buildUrlSections only calls this after
     * checking that the URL is set.
     */
    private fun createUrlSection(promotion: RealmEntityModel) =
        TitledLinkBlock.TitledLinkData(AppUtils.resString2(R.string.c2),
            null,
            promotion.url ?: "",
            { openPromotionUrl(promotion) })

    /**
     * Handles only the URL link type, giving an empty list when the promotion has no URL; any
     * other link type yields null, matching the null that buildSections returns for unhandled
     * blocks.
     */
    private suspend fun buildUrlSections(
        block: TitledLinkBlock,
        promotion: RealmEntityModel
    ) =
        when (block.type) {
            TitledLinkBlock.LinkType.URL ->
                if (promotion.url != null)
                    block.createSectionsFor(createUrlSection(promotion))
                else
                    emptyList()
            else -> null
        }

    /**
     * These helpers take the view model as a parameter because they are called from lambdas built
     * inside buildSections.
     */
    private companion object {
        /**
         * A header click sends FavoriteOptionClicked to the view model.
         */
        private fun onButtonClick(viewModel: DetailPageViewModel<RealmEntityModel>, view: View) {
            viewModel.onEvent(DetailAction.FavoriteOptionClicked)
        }

        private fun bindTrackingAction(
            viewModel: DetailPageViewModel<RealmEntityModel>,
            builder: StandListFragmentBuilder
        ) {
            // Passes this page's entity id to the stand list builder as its promotion ids.
            builder.promotionIds(viewModel.entityId)
        }

        private fun bindTrackingActionView(
            viewModel: DetailPageViewModel<RealmEntityModel>,
            builder: OrganizationListBuilder
        ) {
            // Same as for stands: the organization list builder gets this page's entity id as its
            // promotion ids.
            builder.promotionIds(viewModel.entityId)
        }

        private fun openPromotionUrl(promotion: RealmEntityModel) {
            // Reads the URL at click time, not the value that was there when the section was
            // built.
            AppUtils.openUrl(promotion.url)
        }
    }
}
