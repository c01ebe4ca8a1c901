/*
 * Assembles the detail screen of one news item: loadEntity reads the item from the Realm of the
 * current activity, and buildSections turns it into list items for one section block at a time.
 * The sticky header, share text, tracking data and the share, favorite and notes actions come from
 * the same item. Section lambdas route header clicks and note edits back into the view model as
 * detail actions, and person and organization list builders are narrowed by this item's id. Both
 * realms are captured at construction, so if no activity is current then, they stay null.
 */
package news

import android.view.View
import app.catalog.Category
import app.catalog.CategoryType
import app.content.RealmUtils
import app.content2.CategoryLoader
import app.data.Identifiable
import app.detailpage.DetailAction
import app.detailpage.PageAction
import detailpage.DetailPageViewModel
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.listitem.PersonListBuilder
import app.news.NewsItem
import app.news.NewsSource
import app.organization.OrganizationListBuilder
import app.res.AppSettings
import app.res.ResourceIds
import app.res.StringIds
import app.runtime.ActivityTracker
import app.sections2.ImageListItem
import app.sharing.model.ShareInfo
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import feature.document.media.DocumentMediaBlock
import javax.inject.Inject
import app.injection.EntityListFragment
import multimedia.MultimediaItemMapper
import remotefile.RemoteFileMapper
import sectionblocks.BadgesBlock
import sectionblocks.CategoriesBlock
import sectionblocks.DescriptionBlock
import sectionblocks.HeaderBlock
import sectionblocks.LinksBlock
import sectionblocks.MultimediaBlock
import sectionblocks.NotesBlock
import sectionblocks.OrganizationsBlock
import sectionblocks.PersonsBlock
import sectionblocks.SectionBlock
import app.extensions.loadCategoriesOfType

/**
 * Detail page for a single news item.
 */
class NewsDetailPage @Inject constructor(
    private val mapMediaToDocumentMedia: RemoteFileMapper,
    contextProvider: ActivityTracker,
    private val settings: AppSettings,
    private val categoryBindingToBadgeMapper: CategoryLoader,
    private val mediaToMultimediaItemMapper: MultimediaItemMapper
) : DetailPageDelegate<NewsItem>() {
    /**
     * Read once at construction; if no activity is current then, realm is null, loadEntity fails
     * with the context error and the categories block gets an empty root list.
     */
    private val realm = contextProvider.getCurrentActivity()?.realm
    /**
     * The user-content realm feeds only the notes lookup in buildSections.
     */
    private val userContentRealm = contextProvider.getCurrentActivity()?.secondaryRealm

    /**
     * The section blocks come from the settings' section style, so which branches of buildSections
     * are reached depends on that style.
     */
    override val sections: List<sectionblocks.SectionBlock> = settings.sectionStyle.getBlockContents()

    override fun getStickyHeaderConfig(entity: NewsItem): DetailPageStickyHeaderConfig {
        return DetailPageStickyHeaderConfig(
            ResourceIds.placeholder_icon_512,
            ResourceIds.placeholder_banner,
            entity.imageUrl,
            entity.backgroundImageUrl,
            title = entity.title,
            subtitle = EventTextFormatter.newsSubtitle(entity)
        );
    }

    /**
     * The same three actions are offered for every news item, whatever its content.
     */
    override fun getTags(entity: NewsItem): Set<PageAction> {
        return setOf(
            PageAction.ShareAction,
            PageAction.FavoriteAction(),
            PageAction.NotesAction
        );
    }

    override fun getTertiaryAction(entity: NewsItem): ShareInfo {
        // A null item URL does not stop sharing; the #newsurl placeholder is then replaced with
        // nothing.
        val url = (entity.url ?: "")
        val appUrl = AppUtils.resString(StringIds.app_url);
        val title = AppUtils.resString(StringIds.news_share_title).replace("#newstitle", entity.title, false);
        // Placeholders are replaced case-sensitively (ignoreCase false), one after another; the
        // share text and app URL are non-null-asserted, so a missing resource throws here. For
        // example, the title "Fair opens" turns "Read #newstitle" into "Read Fair opens".
        val text = AppUtils.resString(StringIds.news_share_text)!!
            .replace("#newstitle", entity.title, false)
            .replace("#newsurl", url, false)
            .replace("#appurl", appUrl!!, false);
        return ShareInfo(
            title,
            text,
            getTrackingData(entity)
        );
    }

    override fun getTitle(entity: NewsItem): String {
        return entity.title;
    }

    // region TrackingParams

    override fun getTrackingData(entity: NewsItem): TrackingParams {
        // Page kind, screen type and content type are fixed news-detail constants; the item's
        // exhibitor, if any, is passed as a one-element list, and otherwise as an empty one.
        return TrackingParams(
            AnalyticsTracker.PageKind.NEWS_DETAILS.toString(),
            AnalyticsTracker.ScreenType.DETAILS.toString(),
            AnalyticsTracker.ContentType.NEWS.toString(),
            listOfNotNull(entity.exhibitor),
            entity.getId(),
            entity.title
        );
    }

    // endregion TrackingParams

    override suspend fun DetailPageViewModel<NewsItem>.buildSections(sectionBlock: SectionBlock.GenericSectionBlock<*>): List<app.garrorel.BaseItem>? {
        // loaded only when the notes section needs it
        val related by lazy {
            // The cast throws if the entity is not Identifiable, but only when notes are built,
            // since nothing else reads related.
            RealmUtils.findEntityOf(userContentRealm, entity as Identifiable, true);
        }
        when (sectionBlock) {
            is HeaderBlock -> {
                val headerData = HeaderBlock.HeaderData(
                    if (entity.source.type != NewsSource.SourceType.TWITTER) {
                        entity.title
                    } else {
                        null
                    },
                    iconUrl = entity.imageUrl,
                    iconMode = ImageListItem.ImageStyle.FULL_WIDTH,
                ) { view -> dispatchClickAction(this, view); }

                return sectionBlock.createSectionsFor(headerData);
            }

            is DescriptionBlock -> {
                val holder = DateUtils2.formatDateDefault(entity.date);
                // The formatted date is used only when it is non-blank and checkmarks are enabled;
                // otherwise the placeholder resource is shown. For example, a valid date with
                // isShowCheckmarks false still yields the placeholder.
                var date = if (!holder.isNullOrBlank() && settings.isShowCheckmarks) {
                    holder
                } else {
                    null
                }
                if (date == null) {
                    date = AppUtils.resString(StringIds.news_date_placeholder);
                }

                return sectionBlock.createSectionsFor(
                    DescriptionBlock.DescriptionData(
                        if (entity.source.type == NewsSource.SourceType.TWITTER) {
                            entity.title
                        } else {
                            entity.text
                        },
                        entity.author,
                        date,
                        entity.title,
                        entity.url,
                    )
                );
            }

            is MultimediaBlock -> {
                return sectionBlock.createSectionsFor(
                    MultimediaBlock.MultimediaBlockData(
                        AppUtils.resString(StringIds.multimedia_section_title),
                        mediaToMultimediaItemMapper.toMultimediaItems(entity.media),
                        entity.title,
                        tracker
                    )
                );
            }

            is DocumentMediaBlock -> {
                return sectionBlock.createSectionsFor(
                    DocumentMediaBlock.Data(
                        AppUtils.resString(StringIds.documents_section_title),
                        mapMediaToDocumentMedia.mapToItems(entity.media),
                        tracker
                    )
                );
            }

            is CategoriesBlock -> {
                val entityId = this.entityId;
                // Without a realm the root category list is empty instead of failing the section.
                val catRoot = realm?.loadCategoriesOfType(CategoryType.NEWS) ?: emptyList<Category>();
                // Only active bindings count; their categories are then kept if they are visible
                // and beneath the block's parent category, and sorted by lowercase order key with
                // missing keys first, so the keys "b", null, "A" sort as null, "A", "b".
                val subCategories = entity.categoryBindings
                    .filter { it.isActive() }
                    .map { it.category }
                val subCategories2 = subCategories
                    .filter { category -> category.visible && category.isDescendantOf(sectionBlock.parentCategoryId) }
                    .sortedWith(OrderKeyComparator());

                return sectionBlock.createSectionsFor(
                    CategoriesBlock.CategoriesData(
                        entityId,
                        catRoot,
                        CategoryType.NEWS,
                        subCategories2,
                        entity.title,
                        tracker
                    )
                );
            }

            is OrganizationsBlock -> {
                return sectionBlock.createSectionsFor(
                    OrganizationsBlock.OrganizationsBlockData(
                        AppUtils.resString(StringIds.organizations_section_title),
                        listOfNotNull(entity.exhibitor),
                        entity.title,
                        { builder -> bindMediaSelection(this, builder) },
                        trackingParams = tracker
                    )
                );
            }

            is PersonsBlock -> {
                return sectionBlock.createSectionsFor(
                    PersonsBlock.PersonsBlockData(
                        entity.personBindings,
                        entity.title,
                        { builder -> bindPersonSelection(this, builder) }
                    )
                );
            }

            is LinksBlock -> {
                return sectionBlock.createSectionsFor(
                    LinksBlock.LinksData(
                        (sectionBlock.sectionTitle ?: AppUtils.resString(StringIds.links_section_title))!!,
                        entity.links,
                        entity.title,
                        EntityListFragment.EntityType.NEWS_ITEM,
                        entityId,
                        tracker
                    ),
                );
            }

            is BadgesBlock -> {
                // The loader is passed all category bindings unfiltered; any filtering is up to
                // the loader.
                val badges = categoryBindingToBadgeMapper.loadCategories(entity.categoryBindings, CategoryType.NEWS);

                return sectionBlock.createSectionsFor(
                    BadgesBlock.BadgesData(
                        badges = badges,
                        entityId = entityId
                    ),
                );
            }

            is NotesBlock -> {
                return sectionBlock.createSectionsFor(
                    NotesBlock.Data(
                        entityId,
                        related.note,
                    ) { text: String -> dispatchTextAction(this, text); }
                );
            }
        }

        // Block types not matched above produce no sections.
        return null;
    }

    /**
     * Looks up the first NewsItem whose realmId equals the id; a missing realm and a missing item
     * give distinct failure messages.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, NewsItem> {
            return realm?.let { realm2 ->
                val entry = realm2
                    .where(NewsItem::class.java)
                    .equalTo("realmId", entityId)
                    .findFirst()

                entry?.let {
                    success(it) as Result<ErrorDescriptor.ErrorMessage, NewsItem>
                }
                    ?: failure(ErrorDescriptor.ErrorMessage("NewsItem [id: $entityId] not found"))
            } ?: failure(ErrorDescriptor.ErrorMessage("Activity context not found"))
    }
}

/**
 * Restricts the person list builder by this item's id.
 */
private fun bindPersonSelection(viewModel: DetailPageViewModel<NewsItem>, builder: PersonListBuilder) {
    builder.newsItemIds(viewModel.entityId);
}

/**
 * Restricts the organization list builder by this item's id.
 */
private fun bindMediaSelection(viewModel: DetailPageViewModel<NewsItem>, builder: OrganizationListBuilder) {
    builder.withNewsItemIds(viewModel.entityId);
}

/**
 * The clicked view is ignored; any header click becomes a FavoriteOptionClicked event.
 */
private fun dispatchClickAction(viewModel: DetailPageViewModel<NewsItem>, view: View) {
    viewModel.onEvent(DetailAction.FavoriteOptionClicked);
}

/**
 * Each note text passed in is forwarded whole as a NotesChanged event.
 */
private fun dispatchTextAction(viewModel: DetailPageViewModel<NewsItem>, text: String) {
    viewModel.onEvent(DetailAction.NotesChanged(text));
}
