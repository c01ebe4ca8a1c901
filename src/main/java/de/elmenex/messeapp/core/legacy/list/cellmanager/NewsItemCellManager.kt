/*
 * Binds news items into list cells and turns taps and option selections on those cells into
 * navigation, analytics events and state changes. The layout chosen at construction decides the
 * cell resource and whether bindCell fills the standard cell (date header, unread marker, icon,
 * badge bar) or the sash cell (colored texts, sash, background image, category chips). Both
 * binding paths and the click handlers read per-item state through the object that
 * persistenceHelper.insert returns, and the click and option handlers change it inside a
 * transaction on the repository's cache Realm. originPage, set by onItemClickWithOrigin, and
 * showFavorite, set by setFavoriteShown, are mutable fields that later binds and clicks read.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import com.squareup.picasso.Picasso
import app.mapping3.ConfigHolder
import app.ui.binding.CardImageTextBinding
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import app.event3.MarkerN
import app.extensions.setGone
import app.extensions.loadImageInto
import app.extensions.setVisible
import favorites2.FavoriteManager
import io.realm.Realm
import app.news.NewsItem
import app.news.NewsItemRepository
import app.news.ItemKind
import app.news.NewsSource
import org.greenrobot.eventbus.EventBus
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.DrawableResourceIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.data.SyncMarker
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

class NewsItemCellManager @JvmOverloads constructor(
    private val pageManager: PageManager2,
    private val persistenceHelper: NewsItemRepository,
    private val layout: CellLayout = CellLayout.DefaultLayout
) : CellManager2<NewsItem> {
    /**
     * Analytics origin for click tracking. It is set only by onItemClickWithOrigin and keeps its
     * value for later plain onItemClick calls. While it is null, every click branch except the
     * story branch skips tracking.
     */
    private var originPage: String? = null
    /**
     * When true, bindBadges may add the favorite badge and buildOptions adds no favorite action.
     * It changes only through setFavoriteShown.
     */
    private var showFavorite = false

    /**
     * The layout resource follows the constructor layout: the sash resource for SashLayout, and
     * the plain news item resource for every other case.
     */
    override fun getLayoutId(): Int = if (layout is CellLayout.SashLayout) MainResourceIds.newsItemSash else MainResourceIds.newsItem

    /** Only the default layout applies a cell spacing; the sash layout returns null. */
    override fun getActionOptions(): ConfigHolder? = if (layout is CellLayout.DefaultLayout) ConfigHolder.create().apply {
            config.spacing = AppUtils.resDimensionPx(DrawableResourceIds.cellSpacing)
        } else null

    /**
     * Binds with hideIcon set to false. Both binding paths take the flag but neither reads it.
     */
    override fun bind(cell: View, item: NewsItem) =
        bindCell(cell, item, hideIcon = false)

    /**
     * Binding to a local val lets the when smart-cast it, so bindSashCell gets the SashLayout
     * along with its colors and icon.
     */
    fun bindCell(cell: View, item: NewsItem, hideIcon: Boolean) {
        when (val l = layout) {
            is CellLayout.SashLayout -> bindSashCell(cell, item, hideIcon, l)
            else -> bindStandardCell(cell, item, hideIcon)
        }
    }

    private fun bindStandardCell(cell: View, item: NewsItem, hideIcon: Boolean) {
        val cellBackground       = cell.findViewById<View>(ResourceIdsPrimary.unreadIndicator)
        val headerView           = cell.findViewById<TextView>(ResourceIdsPrimary.dateText)
        val headlineView         = cell.findViewById<TextView>(ResourceIdsPrimary.headlineText)
        // The header is null when the item has no date. Otherwise it is the relative date,
        // preceded by the time and " | " when the isShowFavorites setting is on.
        var headerText: String?
        if (item.date != null) {
            val timeText = DateUtils2.formatTimeDefaultZone(item.date)
            val dateText = DateUtils2.formatRelative(item.date, DateUtils2.getDateFormatOptions(true, false), true)
            if (AppHolder.getPagerService().settings.isShowFavorites) {
                headerText = AppUtils.joinStrings(" | ", timeText, dateText)
            } else {
                headerText = dateText
            }

        } else {
            headerText = null
        }

        headerView.text = headerText
        headerView.visibility = View.VISIBLE
        headlineView.text = item.headline
        // The same state object decides the unread look. When isEnabled is set, the indicator is
        // hidden and an empty header collapses. When it is not set, the indicator shows and the
        // header row stays visible even without text.
        if (persistenceHelper.insert(item).isEnabled) {
            cellBackground.visibility = View.GONE
            if (headerText == null || headerText.isEmpty()) {
                headerView.visibility = View.GONE
            }
        } else {
            cellBackground.visibility = View.VISIBLE
        }
        val iconView = cell.findViewById<ImageView>(ResourceIdsPrimary.icon)
        // Items from a source whose realmId is in pagesWithoutIcon get no icon. Every other item
        // loads its image URL, with the placeholder shown while loading or on failure.
        if (AppHolder.getPagerService().settings.pagesWithoutIcon.contains(item.newsSource.realmId)) {
            iconView.visibility = View.GONE
        } else {
            iconView.loadImageInto(item.getImageUrl(), ResourceIds.iconPlaceholder)
        }
        bindBadges(cell, item)
    }

    /**
     * Sash cell: headline, subtitle, sash bar with optional icon, background image and a row of
     * category chips.
     */
    private fun bindSashCell(cell: View, item: NewsItem, hideIcon: Boolean, layoutConfig: CellLayout.SashLayout) {
        // Text rows
        cell.findViewById<TextView>(ResourceIdsPrimary.headlineText)?.apply {
            text = item.headline
            // Text colors come from the SashLayout, which already fell back to the default text
            // color when none was given.
            setTextColor(layoutConfig.textColor)
        }
        cell.findViewById<TextView>(ResourceIdsPrimary.subtitleText)?.apply {
            text = item.getUrl()
            setTextColor(layoutConfig.subtitleColor)
        }

        // Sash bar
        cell.findViewById<TextView>(ResourceIdsPrimary.sash).setBackgroundColor(layoutConfig.sashColor)

        // Sash icon
        val iconView = cell.findViewById<ImageView>(ResourceIdsPrimary.icon)
        // The icon view is null-checked because not every sash layout may have it. A null or
        // non-positive resource id hides the icon rather than loading an invalid resource.
        if (iconView != null) {
            val resId = layoutConfig.getSashIconResId()
            if (resId != null && resId > 0) {
                iconView.setVisible()
                iconView.setImageResource(resId)
            } else {
                iconView.setGone()
            }
        }

        // Background image
        val imageView = cell.findViewById<ImageView>(ResourceIdsPrimary.image)
        // A null link shows the static placeholder. Any other link is loaded by Picasso straight
        // into the background image.
        if (item.link == null) {
            imageView.setImageResource(ResourceIds.imagePlaceholder)
        } else {
            Picasso.with(cell.context).load(item.link).into(imageView)
        }

        // Category chips
        val categoryBar = cell.findViewById<LinearLayout>(ResourceIdsPrimary.badges)
        // Clearing first keeps chips from an earlier bind of the same view from piling up, since a
        // new chip is inflated for every category on each bind.
        categoryBar.removeAllViews()
        val layoutInflater = LayoutInflater.from(cell.context)
        val storageService = AppHolder.getPagerService()
        val persistenceService = storageService.getCategoryLoader()
        val badgeBindings = item.getCategoryBindings()
        // Categories are looked up from the item's category bindings, restricted to the NEWS
        // category type. The same lookup also feeds bindBadges.
        val loadedCategories = persistenceService.loadCategories(badgeBindings, CategoryType.NEWS)
        for (category in loadedCategories) {
            val badge = CardImageTextBinding.inflate(layoutInflater)
            badge.titleView.text = category.label
            val categoryParent = category.parent
            if (categoryParent != null) {
                val webPath = categoryParent.url
                if (webPath != null) {
                    // A parent URL ending in "svg" is read from local app files and rendered
                    // through AndroidSVG into a PictureDrawable. Any other URL is fetched by
                    // Picasso from the files URL with the fade disabled.
                    if (webPath.endsWith("svg")) {
                        try {
                            FileInputStream(AppUtils.getFilesPath() + webPath).use {
                                val svgDrawable = PictureDrawable(com.caverock.androidsvg.SVG.getFromInputStream(it).renderToPicture())
                                // The software layer is set because PictureDrawable is not drawn
                                // on a hardware-accelerated layer.
                                badge.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                                badge.imageView.setImageDrawable(svgDrawable)
                                badge.imageView.setVisible()
                            }
                        } catch (ignored: IOException) {
                        } catch (ignored: com.caverock.androidsvg.SVGParseException) {
                        }
                    } else {
                        Picasso.with(cell.context)
                            .load(AppUtils.getFilesUrl() + webPath)
                            .noFade()
                            .into(badge.imageView)
                        badge.imageView.setVisible()
                    }
                }
            }
            categoryBar.addView(badge.root)
        }
    }

    /**
     * Rebuilds the badge bar in a fixed order: favorite badge, primary categories, secondary
     * categories, then the exhibitor badge. Categories of any other kind are dropped.
     */
    private fun bindBadges(cell: View, newsItem: NewsItem) {
        val badgeBar = cell.findViewById<View>(ResourceIdsPrimary.badges) as BadgesLayout
        badgeBar.removeAllViews()
        val noColor = AppUtils.resColor(ColorValueIds.favoriteBadgeColor)
        // The favorite badge needs both conditions: showFavorite must be on and the item's state
        // must be pending. Its two color arguments are the same resource color.
        if (showFavorite && persistenceHelper.insert(newsItem).isPending) {
            badgeBar.addResourceBadge(ResourceIds.favoriteBadge, noColor, noColor)
        }
        val primaryItems = ArrayList<RealmTypedItem>()
        val secondaryItems = ArrayList<RealmTypedItem>()
        val storageService = AppHolder.getPagerService()
        val persistenceService = storageService.getCategoryLoader()
        val badgeBindings = newsItem.getCategoryBindings()
        val loadedCategories = persistenceService.loadCategories(badgeBindings, CategoryType.NEWS)
        for (category in loadedCategories) {
            when (category.itemKind) {
                RealmTypedItem.ItemKind.PRIMARY -> primaryItems.add(category)
                RealmTypedItem.ItemKind.SECONDARY -> secondaryItems.add(category)
                else -> {}
            }
        }
        for (category in primaryItems) {
            // A primary category with a parent becomes an image badge from the parent's URL.
            // Without a parent, it becomes a styled text badge, the same kind every secondary
            // category gets.
            if (category.parent == null) {
                badgeBar.addTextBadgeStyled(category.label, category.rank, category.sizeHint, category.colorIndex)
            } else {
                badgeBar.addPathBadge(category.parent!!.url, category.sizeHint, category.colorIndex)
            }
        }
        for (category in secondaryItems) {
            badgeBar.addTextBadgeStyled(category.label, category.rank, category.sizeHint, category.colorIndex)
        }
        if (newsItem.exhibitor != null) {
            val exhibitorHighlight = AppUtils.resColor(ColorValueIds.exhibitorBadgeColor)
            var badgeText = newsItem.exhibitor!!.name.orEmpty()
            // Names longer than 16 characters are cut to 14 characters plus "...". A 20-character
            // name becomes 17 characters, while a 16-character name stays unchanged.
            if (badgeText.length > 16) badgeText = badgeText.substring(0, 14) + "..."
            badgeBar.addTextBadge(badgeText, exhibitorHighlight)
        }
        // The bar is hidden when no badge was added, so an empty bar takes up no space.
        if (badgeBar.childCount == 0) {
            badgeBar.visibility = View.GONE
        } else {
            badgeBar.visibility = View.VISIBLE
        }
    }

    /**
     * Routes a tap in order: stories first, then YouTube, Vimeo and RSS sources, then the item's
     * web link, and finally the news detail page. Each early return skips the later branches.
     */
    override fun onItemClick(cell: View, item: NewsItem) {
        // The item is marked through markFavorite in a cache Realm transaction before any branch
        // runs. The change is stored even when the click ends in a toast or does not navigate.
        persistenceHelper.getCacheRealm().executeTransaction { realm -> markFavorite(this, item, realm) }
        val exhibitorIds = listOfNotNull(item.exhibitor)
        var targetPage: PageItem
        // Stories are tracked even when originPage is null. They open a page built from the layout
        // cache for this single realmId.
        if (item.kind == ItemKind.STORY) {
            AnalyticsTracker.getInstance().trackSelectContent(
                originPage,
                TrackingParams(
                    AnalyticsTracker.PageKind.NEWS_STORY.toString(),
                    null,
                    AnalyticsTracker.ContentType.NEWS_STORY.toString(),
                    exhibitorIds,
                    item.id,
                    item.headline
                )
            )
            val layoutCache = pageManager.layoutCache
            val builder = layoutCache.withNewsItemIds(listOf(item.realmId))
            PageItem.navigate(builder.build())
            return
        }
        val source = item.newsSource
        // The share button needs both the chipStyle and isShowScanner settings. Only the RSS
        // branch uses it.
        val showMenu =
            AppHolder.getPagerService().settings.chipStyle && AppHolder.getPagerService().settings.isShowScanner
        when (source.type) {
            NewsSource.SourceType.YOUTUBE -> {
                if (originPage != null) {
                    AnalyticsTracker.getInstance().trackSelectContent(
                        originPage,
                        TrackingParams(
                            AnalyticsTracker.SelectSource.VIDEO_APP.toString(),
                            null,
                            AnalyticsTracker.ContentType.YOUTUBE.toString(),
                            exhibitorIds,
                            item.videoUrl,
                            null
                        )
                    )
                }
                openVideo(item, "youtube")
                return
            }

            NewsSource.SourceType.VIMEO -> {
                if (originPage != null) {
                    AnalyticsTracker.getInstance().trackSelectContent(
                        originPage,
                        TrackingParams(
                            AnalyticsTracker.SelectSource.VIDEO_APP.toString(),
                            null,
                            AnalyticsTracker.ContentType.VIMEO.toString(),
                            exhibitorIds,
                            item.videoUrl,
                            null
                        )
                    )
                }
                openVideo(item, "vimeo")
                return
            }

            NewsSource.SourceType.RSS -> {
                // An http video URL with no network gives a long toast and no navigation. In every
                // other case the item opens through the navigator's news-item page.
                if (item.videoUrl != null && item.videoUrl.startsWith("http") && !AppUtils.isNetworkAvailable()) {
                    AppUtils.showToastResourceWithDuration(StringIds.noNetwork, Toast.LENGTH_LONG)
                } else {
                    if (originPage != null) {
                        AnalyticsTracker.getInstance().trackSelectContent(
                            originPage,
                            TrackingParams(
                                AnalyticsTracker.PageKind.WEB_VIEW.toString(),
                                null,
                                AnalyticsTracker.ContentType.RSS.toString(),
                                exhibitorIds,
                                item.webLink,
                                null
                            )
                        )
                    }
                    val builder = pageManager.pageNavigator.forNewsItem(item).setShowShareButton(showMenu)
                    PageItem.navigate(builder.build())
                }
                return
            }

            else -> run {}
        }
        // Reached only for source types other than YouTube, Vimeo and RSS. The isShowMaps setting
        // decides whether the link opens as an in-app page titled with the headline or through the
        // printer builder, and the page kind sent to analytics changes with it.
        if (item.webLink != null) {
            val contentType = AnalyticsTracker.ContentType.URL.toString()
            if (AppHolder.getPagerService().settings.isShowMaps) {
                if (originPage != null) {
                    AnalyticsTracker.getInstance().trackSelectContent(
                        originPage,
                        TrackingParams(
                            AnalyticsTracker.PageKind.WEB_VIEW.toString(),
                            null,
                            contentType,
                            exhibitorIds,
                            item.webLink,
                            null
                        )
                    )
                }
                targetPage = pageManager.pageNavigator.forUrl(item.webLink).setTitle(item.headline).build()
            } else {
                if (originPage != null) {
                    AnalyticsTracker.getInstance().trackSelectContent(
                        originPage,
                        TrackingParams(
                            AnalyticsTracker.PageKind.EXTERNAL_LINK.toString(),
                            null,
                            contentType,
                            exhibitorIds,
                            item.webLink,
                            null
                        )
                    )
                }
                targetPage = pageManager.printer.setUrl(item.webLink).build()
            }
        } else {
            if (originPage != null) {
                AnalyticsTracker.getInstance().trackSelectContent(
                    originPage,
                    TrackingParams(
                        AnalyticsTracker.PageKind.NEWS_DETAILS.toString(),
                        null,
                        AnalyticsTracker.ContentType.NEWS.toString(),
                        exhibitorIds,
                        item.id,
                        item.headline
                    )
                )
            }
            // Without a web link, the item opens its detail page by realmId.
            targetPage = pageManager.cookieStore.withNewsItemId(item.realmId).build()
        }
        PageItem.navigate(targetPage)
    }

    /**
     * Stores the origin before delegating, so tracking in this click and in later clicks uses it.
     */
    fun onItemClickWithOrigin(cell: View, item: NewsItem, originPage: String?) {
        this.originPage = originPage
        onItemClick(cell, item)
    }

    /**
     * Builds a VIEW intent that clears the top and opens a new document. It starts only when the
     * parsed URI has at least one path segment, and the source argument is not read. A missing
     * handling app gives a toast; a null or unsuitable URL does nothing.
     */
    private fun openVideo(videoItem: NewsItem, source: String) {
        if (videoItem.videoUrl != null) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(videoItem.videoUrl)
            if (i.data != null && i.data!!.path != null && i.data!!.pathSegments != null && i.data!!.pathSegments.lastOrNull()?.substringAfter("--") != null) {
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                try {
                    AppUtils.confirmAndStartIntent(i)
                    return
                } catch (ignored: ActivityNotFoundException) {
                    AppUtils.showToast(
                        AppUtils.resString2(
                            StringIds.noVideoApp
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns the same menu id on every path. The add or remove favorite action, with action id 0,
     * is added only when notes are off, filters are on and showFavorite is false. Its label and
     * icon follow the current pending state.
     */
    fun buildOptions(options: RecyclerOptions, item: NewsItem): Int {
        val s = AppHolder.getPagerService().settings
        if (s.isShowNotes || !s.isShowFilters || showFavorite) {
            return ResourceIdsPrimary.newsOptions
        }
        val schedule = persistenceHelper.insert(item)
        val icon: Int = if (schedule.isPending) ResourceIds.favoriteRemove else ResourceIds.favoriteAdd
        options.addAction(
            0,
            if (schedule.isPending) StringIds.removeFavorite else StringIds.addFavorite,
            icon
        )
        return ResourceIdsPrimary.newsOptions
    }

    /**
     * The option id is not checked: any selection runs toggleFavoriteAndTrack in a cache Realm
     * transaction, schedules a favorites sync and then asks the adapter to reload.
     */
    fun onOptionSelected(optionsId: Int, item: NewsItem, callback: SectionedListAdapter.ReloadCallback) {
        persistenceHelper.getCacheRealm().executeTransaction { updateRealm -> NewsItemCellManager.Companion.toggleFavoriteAndTrack(this, item, updateRealm) }
        AppHolder.getPagerService().favoriteManager.scheduleSync()
        callback.onChanged()
    }

    fun setFavoriteShown(shown: Boolean) {
        showFavorite = shown
    }

    /**
     * The private constructor allows only the two nested variants, so the when in bindCell only
     * needs the SashLayout case and an else.
     */
    sealed class CellLayout private constructor() {
        /** Standard cell layout. */
        object DefaultLayout : CellLayout()

        /** Cell layout with a colored sash, an optional sash icon and custom text colors. */
        class SashLayout(
            private val sashIconResId: Int? = null,
            sashColor: Int? = null,
            textColor: Int? = null,
            subtitleColor: Int? = null
        ) : CellLayout() {
            val sashColor: Int = sashColor ?: Color.WHITE
            val textColor: Int = textColor ?: AppHolder.getPagerService().resourcesProvider.resources.getColor(ColorValueIds.defaultText)
            /**
             * The subtitle falls back to the resolved textColor. This works only because textColor
             * is declared, and so initialized, first.
             */
            val subtitleColor: Int = subtitleColor ?: this.textColor
            fun getSashIconResId(): Int? = sashIconResId
        }
    }

    companion object {
        private val TAG: String = "NewsItemCellManager"

        /**
         * Sets the enabled flag on the item's state object, which bindStandardCell reads as the
         * unread check. The realm argument is not used.
         */
        private fun markFavorite(manager: NewsItemCellManager, item: NewsItem, realm: Realm) {
            manager.persistenceHelper.insert(item).setEnabled(true)
        }

        private fun toggleFavoriteAndTrack(manager: NewsItemCellManager, item: NewsItem, realm: Realm) {
            val schedule = manager.persistenceHelper.insert(item)
            // Reads isPending before changing anything, so a pending item is tracked as a favorite
            // removal and any other item as an addition.
            val userAction =
                if (schedule.isPending) AnalyticsTracker.UserAction.FAVORITE_REMOVE else AnalyticsTracker.UserAction.FAVORITE_ADD
            val params = TrackingParams(
                AnalyticsTracker.PageKind.NEWS_LIST.toString(),
                userAction.toString(),
                AnalyticsTracker.ContentType.NEWS.toString(),
                listOfNotNull(item.exhibitor),
                item.realmId,
                item.headline
            )
            AnalyticsTracker.getInstance().trackAction(params)
            // Stores a SyncMarker holding the current time in milliseconds and the pending value
            // read above. It then posts a MarkerN event on the default EventBus for subscribers.
            schedule.setTrigger(SyncMarker(Date().time, schedule.isPending))
            EventBus.getDefault().post(MarkerN())
        }
    }
}
