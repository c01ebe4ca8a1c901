/*
 * Builds a tabbed favorites screen whose tabs come from loadPageItems. For each of eight Realm
 * entity types, it checks whether any object of that type is stored. If one is, it adds a page
 * builder taken from pageManager, with a matching title. The options menu adds a delete action
 * that clears all favorites through the shared favorite manager.
 */
package app.ui

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import app.content3.ContentEntityRealm
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import app.joboffer.MyScheduleEntry
import app.listpages.ListFilter
import app.model.RealmEntityModel
import app.news.NewsItem
import app.product.data.RealmProduct
import app.res.AppHolder
import app.res.MenuResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.pages.PageItem
import app.pages.PageItemBuilder
import trademark.Trademark

import io.realm.Realm

import org.androidannotations.annotations.EFragment

import pager.TabLayoutEvent

import de.elmenex.messeapp.core.legacy.tools.AppUtils

@EFragment(resName = "tabbed_viewpager")
open class FavoritesTabbedFragment : HiltListFragmentBase(3) {
    override val viewPagerId: Int get() = ResourceIdsPrimary.tabbed_pager

    /**
     * Uses the base title when there is one, otherwise the generic favorites string.
     */
    override fun getPageTitle(): CharSequence = super.getPageTitle() ?: AppUtils.resString(StringIds.favorites)

    private val layoutResId: Int = ResourceIdsPrimary.tab_layout
    override val tabLayoutId: Int get() = layoutResId

    private val tabConfig2 = TabLayoutEvent.TabLayout(0)
    override val pagerSettings: TabLayoutEvent get() = tabConfig2

    override val tagPrefix: String get() = "favorites"

    // one tab for each entity type that has at least one stored entry
    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        // With no host activity or Realm there is nothing to query, so the pager gets no tabs.
        val realm: Realm = hostActivity?.realm ?: return emptyList()
        val pages = mutableListOf<PageItemBuilder<*, out PageItem>>()

        // The query has no conditions and findFirst() only tests for existence, so any stored
        // object of the type adds its tab. Tabs appear in the order of these checks, exhibitors
        // first and publications last.
        val favExhibitors = realm.where(ExhibitorRealm::class.java)
        if (favExhibitors.findFirst() != null) {
            val sub = pageManager.mediaPlayer.withListFilter(ListFilter.FAVORITES)
            pages.add(sub.setTitleRes(StringIds.favorites_exhibitors))
        }
        val favProducts = realm.where(RealmProduct::class.java)
        if (favProducts.findFirst() != null) {
            val sub =  pageManager.cacheStats.enableFavoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_products))
        }
        val favNews = realm.where(NewsItem::class.java)
        if (favNews.findFirst() != null) {
            val sub =  pageManager.pageTransitions.favoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_news))
        }
        val favBrands = realm.where(Trademark::class.java)
        if (favBrands.findFirst() != null) {
            val sub =  pageManager.playbackQueue.favoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_brands))
        }
        val favAdditionalAccounts = realm.where(CachedAccount::class.java)
        if (favAdditionalAccounts.findFirst() != null) {
            val sub =  pageManager.timeline.enableHeader()
            pages.add(sub.setTitleRes(StringIds.favorites_accounts))
        }
        val favEvents = realm.where(ContentEntityRealm::class.java)
        if (favEvents.findFirst() != null) {
            val sub =pageManager.database.enableFavoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_events))
        }
        val favJoboffers = realm.where(MyScheduleEntry::class.java)
        if (favJoboffers.findFirst() != null) {
            val sub =  pageManager.navigator.favoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_job_offers))
        }

        val favPublications = realm.where(RealmEntityModel::class.java)
        if (favPublications.findFirst() != null) {
            val sub =  pageManager.trackingEvents.favoritesOnly()
            pages.add(sub.setTitleRes(StringIds.favorites_publications))
        }

        // Empty when no type has stored objects.
        return pages
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the favorites menu after the base class has added its own items.
        inflater.inflate(MenuResourceIds.ja_menu_fragment_favorites, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == ResourceIdsPrimary.delete_favorites) {
            AppHolder.service.favoriteManager.deleteAll()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
}
