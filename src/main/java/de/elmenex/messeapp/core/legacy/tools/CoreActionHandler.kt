/*
 * Turns action requests into screen navigation, outgoing intents, invitation and connect calls,
 * and analytics events. createAction removes null params and runs the handler chosen by
 * reactOnActionCoroutine on a blocking coroutine; the companion's dispatch functions are how that
 * code reaches the private handlers. The detail handlers share one order: read params[0] as an id,
 * look the record up in Realm or a repository, record a select-content event through
 * AnalyticsTracker, then open either a detail page built from pageManager or the not-available
 * page. Every page shown here goes through openPage, which reads the displayRoot flag and the
 * optional target activity. Each handler returns an ActionResult; HANDLED_ERROR is produced only
 * by sendInstantConnectRequest for users who aren't logged in.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import pelnenex.access.DemoProductAccessManager
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.catalog.Category
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.communication.CommunicationCenterTab
import app.communication.MatchListsTab
import app.res.AppHolder
import core.R
import app.customentity.CustomEntityRepository
import de.TeamInvitationManager
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionResult
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.ActionStatus
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageItem
import demo.service.DemoProductService
import app.event4.CachedAccount
import app.event4.CachedProfile
import app.exhibitor2.ExhibitorRealm
import app.extensions.whereShownNow
import app.extensions.whereShownNow2
import io.realm.kotlin.where
import app.joboffer.MyScheduleEntry
import kotlinx.coroutines.runBlocking
import app.listing2.SortOrder
import app.news.NewsItem
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.pages.PageManager2
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.product.data.RealmProduct
import app.model.RealmEntityModel
import app.result.DemoProductRepository
import app.result.FetchPolicy
import app.result.getFirstSuccessOrNull
import app.schedule3.SchedulePagePool
import trademark.Trademark
import venue.Stand

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

import javax.inject.Inject

import org.json.JSONObject

/**
 * Built by injection. pageManager supplies the page builders used by most handlers;
 * openCommunicationCenter, openMatchListsTab, openAppointment and sendInstantConnectRequest use
 * AppHolder.service.pageManager instead. userProfileHelper feeds openMyProfile and
 * sendInstantConnectRequest, demoProductAccessManager and productService drive the access check
 * and fallback in handleDemoProductLink, demoProductService serves the cached demo product lookup,
 * and teamInvitationsManager receives pair invitations.
 */
class CoreActionHandler @Inject constructor(

    private val pageManager: PageManager2,
    private val userProfileHelper: UserProfileRepository,
    private val demoProductAccessManager: DemoProductAccessManager,
    private val productService: DemoProductRepository,
    private val demoProductService: DemoProductService,
    private val teamInvitationsManager: TeamInvitationManager


) : ActionRouter {

    /**
     * True when any element equals displayRoot exactly. Position doesn't matter, so the flag can
     * follow the id and other values, e.g. ["42", "displayRoot"]. The match is case-sensitive, so
     * "DisplayRoot" is not seen.
     */
    private fun hasDisplayRoot(params: Array<out String>): Boolean {
        return listOf(*params).contains("displayRoot")
    }

    /**
     * Shows a built page in one of four ways. The displayRoot flag picks the root variants
     * (displayAsRoot, displayAsRootIn) over displayPage, and a non-null targetActivityClass picks
     * the overload that names the activity. Every handler that opens a page ends here, so a change
     * to how pages are shown belongs in this method.
     */
    private fun openPage(pageItem: PageItem, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?) {
        if (hasDisplayRoot(params)) {
            if (targetActivityClass == null) {
                pageItem.displayAsRoot()
            }
            else {
                pageItem.displayAsRootIn(targetActivityClass)
            }
        }
        else {
            if (targetActivityClass == null) {
                pageItem.displayPage()
            }
            else {
                pageItem.displayPage(targetActivityClass)
            }
        }
    }

    /**
     * Pulls the subject value out of a mailto-style query. The presence check runs on the
     * lowercased string and indexOf ignores case, so "SUBJECT=" matches too; the value runs to the
     * next & or to the end. Example: "a?Subject=Hi%20there&body=x" gives the candidate
     * "Hi%20there", decoded to "Hi there". Returns null when no subject= is present or when
     * decoding throws UnsupportedEncodingException.
     */
    private fun extractSubject(string: String): String? {
        var result: String? = null
        if (string.lowercase().contains("subject=")) {
            val candidate = string.substring(string.indexOf("subject=", ignoreCase = true) + "subject=".length).substringBefore('&')
            try {
                // URLDecoder also turns + into a space, so a raw subject of "a+b" comes out as "a
                // b".
                result = URLDecoder.decode(candidate, "UTF-8").toString()
            }
            catch (e: UnsupportedEncodingException) {
            }
        }
        return result
    }

    /**
     * Splits a comma-separated address list into trimmed entries. Null or empty input returns a
     * one-element array holding an empty string rather than an empty array. Trailing empty pieces
     * are dropped before trimming, so "a , b," gives ["a", "b"], while an empty piece between two
     * commas stays as an empty entry.
     */
    private fun splitAddresses(addressList: String?): Array<String?> {
        val nullSplit: Array<String?> = arrayOf("")
        if (addressList == null || "" == addressList) return nullSplit

        val after_split = addressList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val result = arrayOfNulls<String>(after_split.size)
        for ((i, jnit) in after_split.withIndex()) {
            // The predicate it <= ' ' strips every character up to and including the space at both
            // ends, so tabs and line breaks go too, while characters above U+0020, such as a
            // non-breaking space, stay.
            result[i] = jnit.trim { it <= ' ' }
        }
        return result
    }

    /**
     * Opens the detail page of a custom entity whose id is params[0]. The select-content event is
     * recorded before the lookup, so it is sent even when the entity is missing and the
     * not-available page is shown instead.
     */
    private fun openItemById(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val id = params[0]

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.CUSTOM_ENTITY_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = id,
            trackingItemName = null
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        // use closes the repository on every path, including the returns made from inside the
        // block.
        CustomEntityRepository.builder().build().use {
            val result = it.confirmById(id)
            if (result == null) {
                return openPageNotAvailable(params, targetActivityClass)
            }
            else {
                // The detail page is built with the same id that confirmById accepted, through the
                // detailPageId setter of the bookmarks builder.
                val item = pageManager.bookmarks.detailPageId(id).build()
                openPage(item, params, targetActivityClass)
                return ActionResult(ActionStatus.HANDLED_SUCCESS)
            }
        }
    }

    /**
     * Fallback for handlers whose record lookup found nothing. It still reports HANDLED_SUCCESS,
     * so a caller can't tell a missing record from a shown one by status alone. The !! requires
     * the receiver builder to return a page; a null build throws NullPointerException.
     */
    private fun openPageNotAvailable(params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        val item = pageManager.receiver.build()!!
        openPage(item, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Opens a list filtered to one category. The category must exist with the requested type,
     * otherwise an error is logged and NOT_HANDLED returned; the type then picks both the
     * analytics page kind and the list builder. Example: EVENTDATE uses the inputHandler builder
     * sorted CHRONOLOGICAL_GROUP_BY_DAY, with page kind EVENT_DATE_LIST.
     */
    private fun openCategory(originPageName: String?, actionType: String, params: Array<String>, categoryType: CategoryType, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        fun matchesCategoryType(categoryType: CategoryType, c: Category): Boolean {
            return c.categoryType == categoryType
        }

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val id = params[0]
        val repo = CategoryRepository.builder()
                .build()

        repo.use {
            // The predicate handed to findCategory tests that a category's type equals the
            // requested categoryType.
            val category = repo.findCategory(id) { c -> matchesCategoryType(categoryType, c) }
            if (category == null) {
                Log.e("ActionHandler", "gotoCategory failed: Category (id: $id  type: $categoryType) does not exist")
                return ActionResult(ActionStatus.NOT_HANDLED)
            }
            var item: PageItemBuilder<*, *>? = null
            var pageName = AnalyticsTracker.SelectSource.UNKNOWN.toString()
            // Any CategoryType not listed below falls into else, leaves item null and ends in
            // NOT_HANDLED after the when.
            when (categoryType) {
                CategoryType.EXHIBITOR -> {
                    pageName = AnalyticsTracker.PageKind.ORGANIZATION_LIST.toString()
                    item = pageManager.mediaPlayer.withCategoryIds(id)
                }
                CategoryType.TRADEMARK -> {
                    pageName = AnalyticsTracker.PageKind.TRADEMARK_LIST.toString()
                    item = pageManager.playbackQueue.setCategoryIds(id)
                }
                CategoryType.PRODUCT -> {
                    pageName = AnalyticsTracker.PageKind.PRODUCT_LIST.toString()
                    item = pageManager.cacheStats.setCategoryIds(id)
                }
                CategoryType.JOBOFFER -> {
                    pageName = AnalyticsTracker.PageKind.JOB_OFFER_LIST.toString()
                    item = pageManager.navigator.categoryIds(id)
                }
                CategoryType.EVENT -> {
                    pageName = AnalyticsTracker.PageKind.EVENT_LIST.toString()
                    item = pageManager.timeline.withCategories(id)
                }
                CategoryType.EVENTDATE -> {
                    pageName = AnalyticsTracker.PageKind.EVENT_DATE_LIST.toString()
                    item = pageManager.inputHandler.withSort(SortOrder.CHRONOLOGICAL_GROUP_BY_DAY).withCategories(id)
                }
                CategoryType.CUSTOM_ENTITY -> {
                    pageName = AnalyticsTracker.PageKind.CUSTOM_ENTITY_LIST.toString()
                    item = pageManager.httpClient.withCategoryIds(id)
                }
                else -> {
                }
            }

            // Reached only through the else branch above; no analytics event has been sent at this
            // point.
            if (item == null) {
                Log.e("ActionHandler", "gotoCategory failed: $id $categoryType")
                return ActionResult(ActionStatus.NOT_HANDLED)
            }

            // Category lists are tracked under the page kind chosen above, with the category's j()
            // value as the item name, the same value used as the list title.
            val tracked = TrackingParams(
                analyticsPageName = pageName,
                analyticsPageType = null,
                analyticsPageContentType = actionType,
                trackingExhibitors = null,
                trackingItemId = id,
                trackingItemName = category.j()
            )
            AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

            // Sets the title to the category name.
            val list = item.setTitle(category.j()).build()
            openPage(list, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)

        }
    }


    /**
     * Opens the communication center on the given tab. params reach only openPage, for the
     * displayRoot check. No analytics event is sent, and the result is always HANDLED_SUCCESS.
     */
    private fun openCommunicationCenter(communicationCenterPage: CommunicationCenterTab, params: Array<String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isNotEmpty()) {
            val parameter = params[0]
        }
        val item = AppHolder.service.pageManager.recentList.withSelectedTab(communicationCenterPage).build()
        openPage(item, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Opens a demo product's page from cached data only (FetchPolicy.ONLY_CACHE). params[0] is
     * read with no empty check; the only caller, handleDemoProductLink, has already checked that
     * params is non-empty. Tracking happens before the null check, so a missing product is tracked
     * with a null name and then leads to the not-available page.
     */
    private suspend fun gotoDemoProduct(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        val productId = params[0]

        // The product is whatever getFirstSuccessOrNull returns for this result; null takes the
        // not-available path below.
        val result = demoProductService.getById(productId, FetchPolicy.ONLY_CACHE)
        val product = result.getFirstSuccessOrNull()

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.DEMO_PRODUCT_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingItemId = productId,
            trackingItemName = product?.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (product == null) {
            return openPageNotAvailable(params, targetActivityClass)
        }
        else {
            val item = pageManager.crashReporter.withProductId(productId).build()
            openPage(item, params, targetActivityClass)

            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }

    }

    /**
     * Looks up a CachedProfile whose realmId equals params[0] and opens the event detail page from
     * the renderer builder, or the not-available page when no row matches.
     */
    private fun openEventDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val eventId = params[0]
        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<CachedProfile>().equalTo("realmId", eventId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.EVENT_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = eventId,
            trackingItemName = result?.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.renderer.withEventId(eventId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Same flow as openEventDetails, but for CachedAccount rows. The row's exhibitor, when
     * present, becomes a one-element trackingExhibitors list; otherwise listOfNotNull yields an
     * empty list.
     */
    private fun openEventDateDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val eventDateId = params[0]
        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<CachedAccount>().equalTo("realmId", eventDateId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = listOfNotNull(result?.exhibitor),
            trackingItemId = eventDateId,
            trackingItemName = result?.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)
        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.textFormatter.itemId(eventDateId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Opens the hall plan focused on the hall given in params[0]. The hall id is tracked as the
     * item name, and the item id stays null.
     */
    private fun openHallPlanWithSelectedHall(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val hallId = params[0]

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_HALL.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = null,
            trackingItemName = hallId
        )

        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        // params[1] is never read here; a place category comes only from a third element. Example:
        // ["H3"] or ["H3", "x"] gives null, and ["H3", "x", "c9"] gives "c9".
        val placeCategory = if (params.size == 1 || params.size == 2) {
            null
        } else {
            params[2]
        }

        // appConfig.useNewHallPlan picks the builder. The resources builder takes only the hall
        // id, so placeCategory is used only by the preferences builder, which receives the id as a
        // hall name.
        val page = if (AppHolder.service.appConfig.useNewHallPlan()) {
            pageManager.resources.withHallId(hallId).build()
        } else {
            pageManager.preferences.withHallName(hallId).withCategoryIds(placeCategory).build()
        }
        openPage(page, params, targetActivityClass)

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Job offers pass through whereShownNow before firstOrNull, so an offer that exists but fails
     * that filter is treated like a missing one and leads to the not-available page.
     */
    private fun openJobOfferDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val jobOfferId = params[0]

        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<MyScheduleEntry>()
                    .equalTo("realmId", jobOfferId)
                    .whereShownNow()
                    .findAll().firstOrNull()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.JOB_OFFER_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = listOfNotNull(result?.exhibitor),
            trackingItemId = jobOfferId,
            trackingItemName = result?.title
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.theme.setJobOfferId(jobOfferId).build()
            openPage(item, params, targetActivityClass)

            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Opens the match lists on the given tab. Like openCommunicationCenter, it sends no analytics
     * event and always reports HANDLED_SUCCESS. openPersonPage calls it with
     * MatchListsTab.RELEVANT for users who aren't logged in.
     */
    private fun openMatchListsTab(matchListsTab: MatchListsTab, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isNotEmpty()) {
            val parameter = params[0]
        }
        val item = AppHolder.service.pageManager.searchHistory.setMatchListsTab(matchListsTab).build()
        openPage(item, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Chooses one of three pages from the login state and params[0], and records one event whose
     * page kind matches. Logged in with "EDIT": the profile editor in DisplayMode.STREET. Logged
     * in otherwise: the videoPlayer page. Logged out: the messages page, tracked as
     * ACCOUNT_ACTIVATION. Empty params are accepted, since getOrNull yields null.
     */
    private fun openMyProfile(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        val profile = userProfileHelper.getProfile()

        val id = profile?.id
        // Without a profile, the id is null and the name is the ANONYMOUS marker, so the event is
        // still sent.
        val name = profile?.displayName ?: AnalyticsTracker.SelectSource.ANONYMOUS.toString()

        val tracked = TrackingParams(
            analyticsPageName = null,
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = id,
            trackingItemName = name
        )

        val page = if (BackendHelper.isLoggedIn()) {
            val mode = params.getOrNull(0)
            // The comparison is exact, so "edit" in lowercase takes the details branch.
            if (mode == "EDIT") {
                AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked.copy(analyticsPageName = AnalyticsTracker.PageKind.MY_PROFILE_EDIT.toString()))
                pageManager.profile.setDisplayMode(EditUserProfilePageItem.DisplayMode.STREET).build()
            }
            else {
                AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked.copy(analyticsPageName = AnalyticsTracker.PageKind.MY_PROFILE_DETAILS.toString()))
                pageManager.videoPlayer.build()
            }
        } else {
            AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked.copy(analyticsPageName = AnalyticsTracker.PageKind.ACCOUNT_ACTIVATION.toString()))
            pageManager.messages.build()
        }

        openPage(page, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * A news item with a link opens that link. When appConfig.showLinksInWebView is on, it opens
     * in the pageNavigator page titled with the news title; otherwise it goes through the printer
     * builder. A news item without a link opens its detail page. The three branches differ only in
     * the builder prepared and the page kind tracked.
     */
    private fun openNewsOrWebLink(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        val newsId = params[0]
        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<NewsItem>().equalTo("realmId", newsId).findFirst()
        }

        val manager = pageManager
        // When no news row matches, result is null and this falls to the news-detail branch. The
        // event is sent with a null id and name, the builder is prepared, and then the
        // not-available page opens instead.
        val pb = if (result?.link != null) {
            if (AppHolder.service.appConfig.showLinksInWebView()) {
                val tracked = TrackingParams(
                    analyticsPageName = AnalyticsTracker.PageKind.WEB_VIEW.toString(),
                    analyticsPageType = null,
                    analyticsPageContentType = actionType,
                    trackingExhibitors = listOfNotNull(result.H()),
                    trackingItemId = result.link,
                    trackingItemName = null
                )
                AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)
                // The WEB_VIEW and EXTERNAL_LINK branches track the link itself as the item id and
                // the value of H() as the exhibitor.
                manager.pageNavigator.forUrl(result.link).setTitle(result.title)
            } else {
                val tracked = TrackingParams(
                    analyticsPageName = AnalyticsTracker.PageKind.EXTERNAL_LINK.toString(),
                    analyticsPageType = null,
                    analyticsPageContentType = actionType,
                    trackingExhibitors = listOfNotNull(result.H()),
                    trackingItemId = result.link,
                    trackingItemName = null
                )
                AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)
                manager.printer.setUrl(result.link)
            }
        } else {
            val tracked = TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.NEWS_DETAILS.toString(),
                analyticsPageType = null,
                analyticsPageContentType = actionType,
                trackingExhibitors = listOfNotNull(result?.H()),
                trackingItemId = result?.id,
                trackingItemName = result?.title
            )
            AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)
            manager.cookieStore.withNewsItemId(newsId)
        }

        // pb is built only after this null check, so the prepared builder is dropped when the news
        // item is missing.
        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            openPage(pb.build(), params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * The organization record itself is the tracked exhibitor, wrapped in a list, or an empty list
     * when it is absent.
     */
    private fun openOrganizationDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val organizationId = params[0]
        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<ExhibitorRealm>().equalTo("realmId", organizationId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = listOfNotNull(result),
            trackingItemId = organizationId,
            trackingItemName = result?.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.imageCache.setOrganizationId(organizationId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Person lookups read ContentEntityRealm and track its shortName; the detail page comes from
     * the billingState builder.
     */
    private fun openPersonDetails(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val personId = params[0]

        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<ContentEntityRealm>().equalTo("realmId", personId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.PERSON_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = personId,
            trackingItemName = result?.shortName
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.billingState.setPersonId(personId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    private fun openPersonFunctionList(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        Log.i("ActionHandler", "person function list action not implemented")

        return ActionResult(ActionStatus.NOT_HANDLED)
    }

    /**
     * Unlike the hall and stand variants, this does not consult useNewHallPlan: it always uses the
     * resources builder with the POI id.
     */
    private fun openHallPlanWithSelectedPoi(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val poiId = params[0]
        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_POI.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = poiId,
            trackingItemName = null
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        val page = pageManager.resources.withPoiId(poiId).build()
        openPage(page, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Same flow as openHallPlanWithSelectedPoi, but the resources builder is given params[0] as a
     * category id, and the category is tracked as the item id.
     */
    private fun openHallPlanWithPoiCategory(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val poiCategory = params[0]
        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.HALL_PLAN_WITH_POI_CATEGORY.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = poiCategory,
            trackingItemName = null
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        val page = pageManager.resources.withCategoryId(poiCategory).build()
        openPage(page, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * A product must pass whereShownNow2 to count as found. handleDemoProductLink also calls this
     * with a new one-element array, so on that path no displayRoot flag reaches openPage.
     */
    private fun openProductDetails(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val productId = params[0]

        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<RealmProduct>()
                    .equalTo("realmId", productId)
                    .whereShownNow2()
                    .findAll().firstOrNull()
        }

        // primaryGroups is passed as trackingExhibitors unchanged, and is null when the product is
        // missing.
        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = result?.primaryGroups,
            trackingItemId = productId,
            trackingItemName = result?.title
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.imageDecoder.setProductId(productId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Promotions are RealmEntityModel rows. Exhibitor and title come from requireExhibitor and
     * requireTitle and are read only when a row was found.
     */
    private fun openPromotionDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val promoId = params[0]

        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<RealmEntityModel>().equalTo("realmId", promoId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.PROMOTION_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = listOfNotNull(result?.requireExhibitor()),
            trackingItemId = promoId,
            trackingItemName = result?.requireTitle(),
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.barcodeScanner.setPromotionId(promoId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }

    }
    /**
     * Logged-out users get the relevant match list tab whatever params hold, including none.
     * Logged-in users need params[0]. The MatchRecord lookup only feeds the tracked name, and the
     * sessionStore page opens whether or not a record was found.
     */
    private fun openPersonPage(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (!BackendHelper.isLoggedIn()) {
            return openMatchListsTab(MatchListsTab.RELEVANT, params, targetActivityClass)
        } else {
            if (params.isEmpty()) {
                return ActionResult(ActionStatus.NOT_HANDLED)
            }
            val personId = params[0]

            val result = AppHolder.service.openRealm().use { realm ->
                realm.where<MatchRecord>()
                    .equalTo("realmId", personId).findFirst()
            }

            val tracked = TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.PERSON_DETAILS.toString(),
                analyticsPageType = null,
                analyticsPageContentType = actionType,
                trackingExhibitors = null,
                trackingItemId = personId,
                trackingItemName = result?.name
            )
            AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

            val item = pageManager.sessionStore.setUserId(personId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }


    /**
     * Accepts either [standId] or [hallId, standId, ...], and picks the branch by count alone, so
     * a second element is always read as the stand id. With one element, the stand is looked up
     * for its hall label and for its slots' locations, which become the tracked exhibitors.
     * Example: ["S7"] takes the hall from the stand, while ["H2", "S7"] uses H2 without a lookup.
     */
    private fun openHallPlanWithSelectedStand(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {
        val hallId: String
        val standId: String

        val tracked: TrackingParams
        // stand stays null in the two-element branch, which never looks the stand up.
        var stand: Stand? = null

        if (params.size < 2) {
            // Only stand id.
            if (params.isEmpty()) {
                return ActionResult(ActionStatus.NOT_HANDLED)
            }

            standId = params[0]
            val result = AppHolder.service.openRealm().use { realm ->
                realm.where<Stand>()
                    .equalTo("realmId", standId).findFirst()
            }
            stand = result
            // The elvis return stops the method when the stand is missing or has no hall label,
            // before any event is sent.
            hallId = stand?.hall?.label ?: return ActionResult(ActionStatus.NOT_HANDLED)
            tracked = TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString(),
                analyticsPageType = null,
                analyticsPageContentType = actionType,
                trackingExhibitors = stand?.slots?.map {
                    it.location
                },
                trackingItemId = standId,
                trackingItemName = stand?.label
            )
        } else {
            // Hall id and stand id.
            hallId = params[0]
            standId = params[1]

            tracked = TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString(),
                analyticsPageType = null,
                analyticsPageContentType = actionType,
                trackingExhibitors = null,
                trackingItemId = standId,
                trackingItemName = null
            )

        }

        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        // The new hall plan marks the stand by id alone, so hallId is used only by the preferences
        // builder.
        val page = if (AppHolder.service.appConfig.useNewHallPlan()) {
            pageManager.resources.withMarkedStandId(standId).build()
        } else {
            pageManager.preferences.withHallName(hallId).withMarkedStandName(standId).build()
        }
        openPage(page, params, targetActivityClass)

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * A trademark's links are tracked as its exhibitors; the detail page comes from the locale
     * builder.
     */
    private fun openTrademarkDetails(
        originPageName: String?,
        actionType: String,
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val trademarkId = params[0]

        val result = AppHolder.service.openRealm().use { realm ->
            realm.where<Trademark>().equalTo("realmId", trademarkId).findFirst()
        }

        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(),
            analyticsPageType = null,
            analyticsPageContentType = actionType,
            trackingExhibitors = result?.links,
            trackingItemId = trademarkId,
            trackingItemName = result?.name
        )
        AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

        if (result == null) {
            return openPageNotAvailable(params, targetActivityClass)
        } else {
            val item = pageManager.locale.withTrademarkId(trademarkId).build()
            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Opens the demo page when demoProductAccessManager grants access to params[0]. Otherwise
     * productService maps the demo id to a regular product, whose detail page opens through
     * openProductDetails. When no product is mapped, the result is NOT_HANDLED, with no event and
     * no not-available page.
     */
    private suspend fun handleDemoProductLink(originPageName: String?, actionType: String, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val productId = params[0]

        if (demoProductAccessManager.canAccess(productId)) {
            return gotoDemoProduct(originPageName, actionType, params, targetActivityClass)
        }
        else
        {
            val product = productService.getForDemoProductId(productId)

            if (product == null) {
                return ActionResult(ActionStatus.NOT_HANDLED)
            }
            else {
                // A fresh array holding only product.id replaces params, so further elements,
                // displayRoot included, don't reach openProductDetails or openPage.
                return openProductDetails(originPageName, actionType, arrayOf(product.id), targetActivityClass)
            }
        }
    }

    /**
     * Expects params[0] to be two non-blank values joined by |. Example: "t1|c2" calls
     * handleInvitation("t1", "c2"); "t1|" or "t1" gives NOT_HANDLED; with "t1|c2|x", the third
     * part is ignored. No page is opened and no event is recorded here.
     */
    private fun handlePairAction(paramsArray: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        var expectedTo: String? = paramsArray.getOrNull(0)
        val pair = expectedTo?.split('|') ?: emptyList()
        val first = pair.getOrNull(0)
        val second = pair.getOrNull(1)

        if (first != null && !first.isBlank() && second != null && !second.isBlank()) {
            teamInvitationsManager.handleInvitation(first, second)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
        return ActionResult(ActionStatus.NOT_HANDLED)
    }

    /**
     * Records a CALL user action through trackAction, not trackSelectContent, naming the origin
     * page as the page. It then asks to dial params[0] with a prompt.
     */
    private fun callPhoneNumber(originPageName: String?, actionType: String, params: Array<out String>): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val phoneNumber = params[0]
        val tracked = TrackingParams(
            analyticsPageName = originPageName,
            analyticsPageType = AnalyticsTracker.UserAction.CALL.toString(),
            analyticsPageContentType = actionType,
            trackingItemId = phoneNumber

        )

        AnalyticsTracker.getInstance().trackAction(tracked)

        AppUtils.dialPhoneNumberWithPrompt(phoneNumber)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Opens the schedule page built from AppHolder.service.pageManager.downloader; params reach
     * only openPage.
     */
    private fun openAppointment(params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        val customData = if (params.isEmpty()) { null } else { params[0] }

        if (customData != null) {
            try {
                val json = JSONObject(customData)
                json.getString("type")
            }
            catch (ex: Exception) {
                // A parse failure is only logged, and the schedule page opens either way.
                Log.w("ActionHandler", "unknown params format for open appointment", ex)
            }
        }
        val schedulePagePool: SchedulePagePool = AppHolder.service.pageManager.downloader
        val item = schedulePagePool.build()

        openPage(item, params, targetActivityClass)

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Opens a configured page by id through pageManager.findPageItem and derives the event from
     * that page's own tracking data. An unknown id is logged and returns NOT_HANDLED.
     */
    private fun openPageForId(originPageName: String?, params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {

        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val pageId = params[0]
        val item = pageManager.findPageItem(pageId)
        if (item != null) {
            // List pages report their page type as the item id and their page name as the item
            // name; other pages report their stored item id and name.
            val isListPage = item.getTracking().analyticsPageType == AnalyticsTracker.ScreenType.LIST.toString()
            // The page name falls back to the page title. The elvis on the item id belongs to the
            // else branch only: a non-list page with id "42" and no stored item id yields
            // "pageId_42", while a list page passes its page type through even when it is null.
            val tracked = TrackingParams(
                analyticsPageName = item.getTracking().analyticsPageName ?: item.title,
                analyticsPageType = null,
                analyticsPageContentType = item.getTracking().analyticsPageContentType,
                trackingExhibitors = item.getTracking().trackingExhibitors,
                trackingItemId = if (isListPage) item.getTracking().analyticsPageType else item.getTracking().trackingItemId
                    ?: "pageId_$pageId",
                trackingItemName = if (isListPage) item.getTracking().analyticsPageName else item.getTracking().trackingItemName
            )
            AnalyticsTracker.getInstance().trackSelectContent(originPageName, tracked)

            openPage(item, params, targetActivityClass)
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
        else {
            Log.e("ActionHandler", "openPageForId failed: no page for id $pageId found.")
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Records the open as a user action, then needs a current activity; without one it returns
     * NOT_HANDLED after the event has already been sent.
     */
    private fun openExternalLink(originPageName: String?, actionType: String, params: Array<out String>): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val link = params[0]
        val tracked = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.EXTERNAL_LINK.toString(),
            analyticsPageType = AnalyticsTracker.UserAction.EXTERNAL_LINK_OPEN.toString(),
            analyticsPageContentType = actionType,
            trackingExhibitors = null,
            trackingItemId = link,
            trackingItemName = null
        )
        AnalyticsTracker.getInstance().trackAction(tracked)

        val activityContext = AppHolder.service.activityProvider.currentActivity ?: return ActionResult(ActionStatus.NOT_HANDLED)

        // The link kind is checked in order: tel: or telprompt: dials; an ending of .mp4, compared
        // case-sensitively, goes to an ACTION_VIEW intent typed video/mp4; .pdf in any case opens
        // the embedded PDF view; anything else goes to openExternalUrl. Example: "a.PDF" opens as
        // a PDF, while "a.MP4" goes to openExternalUrl.
        if (link.startsWith("tel:") || link.startsWith("telprompt:")) {
            AppUtils.dialPhoneNumberWithPrompt(link)
        } else if (link.endsWith(".mp4")) {
            val uri = Uri.parse(link)
            val externalVideoIntent = Intent(Intent.ACTION_VIEW)
            externalVideoIntent.setDataAndType(uri, "video/mp4")
            AppUtils.confirmAndStartIntent(externalVideoIntent)
        } else if (link.lowercase(Locale.US).endsWith(".pdf")) {
            PdfHelper.openEmbeddedPdf(activityContext, link)
        } else {
            AppUtils.openExternalUrl(link, true, false)
        }
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Logged-out users get HANDLED_ERROR, with the login-required title in targetName and the
     * message in originName. Logged-in users go through connectWithPermissionToken; after a
     * successful call, a toast confirms the request and the page for permission.targetId opens
     * from the sessionStore builder.
     */
    private suspend fun sendInstantConnectRequest(params: Array<out String>, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val centralId = params[0]

        if (!BackendHelper.isLoggedIn()) {
            val result = ActionResult(ActionStatus.HANDLED_ERROR)
            result.targetName = AppUtils.resString2(R.string.instant_connect_login_required_title)
            result.originName = AppUtils.resString2(R.string.instant_connect_login_required_message)

            return result
        } else {
            // connectWithPermissionToken suspends; a null result ends the action with NOT_HANDLED,
            // before any toast or page.
            val permission = BackendHelper.connectWithPermissionToken(centralId) ?: return ActionResult(ActionStatus.NOT_HANDLED)

            val targetId = permission.targetId
            val activity = AppHolder.service.activityProvider.currentActivity

            val profileCopy = userProfileHelper.getProfile()

            val organizationsCount = profileCopy?.organizations?.size

            // A missing profile, a null organizations list and an empty one all pick the plain
            // text; one or more organizations pick the variant that mentions an organization.
            val message = if (organizationsCount == null || organizationsCount == 0) {
                AppUtils.resString2(R.string.instant_connect_sent)
            } else {
                AppUtils.resString2(R.string.instant_connect_sent_with_organization)
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

            val item = AppHolder.service.pageManager.sessionStore.setUserId(targetId).build()
            openPage(item, params, targetActivityClass)

            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Builds an ACTION_SENDTO mail intent from params: [0] is the to list, optionally followed by
     * a ?query that may hold the subject, [1] is cc, [2] is bcc, [3] is a subject that overrides
     * the query one, and [4] is the body text. Example: ["a,b?subject=Hi"] addresses a and b with
     * the subject Hi.
     */
    private fun sendMail(params: Array<out String>): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val paramString = params[0]

        // Everything before the first ? is the address part; without a ?, the whole string is.
        var i = paramString.indexOf("?")
        val toString = if (i > -1) {
            paramString.substring(0, i)
        } else {
            paramString
        }
        val expectedTo = splitAddresses(toString)

        /* optional elements */
        var paramCc: Array<String?>? = null
        if (params.size > 1) {
            paramCc = splitAddresses(params[1])
        }
        var paramBcc: Array<String?>? = null
        if (params.size > 2) {
            paramBcc = splitAddresses(params[2])
        }
        // The mailto URI carries only the first address; the full list goes into EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", expectedTo[0], null))
        intent.putExtra(Intent.EXTRA_EMAIL, expectedTo)
        // cc and bcc stay null when their params are absent, and the null is stored as the extra.
        intent.putExtra(Intent.EXTRA_CC, paramCc)
        intent.putExtra(Intent.EXTRA_BCC, paramBcc)
        // extracts the subject from the query part of a mailto link
        val subject = extractSubject(paramString)

        val subject1 = if (params.size > 3) {
            params[3]
        } else {
            subject
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject1)
        val text = if (params.size > 4) {
            params[4]
        } else {
            null
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // The intent is fully built before this check; without a current activity, it is dropped
        // and NOT_HANDLED is logged and returned.
        val activityContext = AppHolder.service.activityProvider.currentActivity
        if (activityContext == null) {
            Log.e("sendMail", "cannot send mail without activity context")
            return ActionResult(ActionStatus.NOT_HANDLED)
        } else {
            val title = AppUtils.resString2(R.string.send_mail_chooser_title)
            activityContext.startActivity(Intent.createChooser(intent, title))
        }
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }


    /**
     * Splits params[0] on commas into the realm ids for the search results page. Trailing empty
     * pieces are dropped, but inner ones are kept, so "a,,b," gives ["a", "", "b"].
     */
    private fun openSearchResults(
        params: Array<out String>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {
        if (params.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
        val realmIdString = params[0]

        val builder = pageManager.analytics
        val realmIds = realmIdString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val page = builder.withRealmIds(*realmIds).build()
        openPage(page, params, targetActivityClass)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Public entry point. runBlocking holds the calling thread until reactOnActionCoroutine
     * returns, which lets the suspending handlers run from this non-suspending override. Null
     * params are removed first, so later elements shift down: ["x", null, "displayRoot"] becomes
     * ["x", "displayRoot"].
     */
    override fun createAction(
        originPageName: String?,
        actionType: ActionType,
        params: List<String?>,
        targetActivityClass: Class<out BaseActivity>?
    ): ActionResult {
        // Handles the action synchronously on the calling thread
        return runBlocking {
            reactOnActionCoroutine(actionType, this@CoreActionHandler, originPageName, params.filterNotNull().toTypedArray(), targetActivityClass)
        }
    }

    /**
     * Same as createAction, after the action kind string is turned into an ActionType by
     * ActionType.fromValue.
     */
    override fun createActionKindTarget(originPageName: String?, actionKind: String, params: List<String?>, targetActivityClass: Class<out BaseActivity>?): ActionResult =
        createAction(originPageName, ActionType.fromValue(actionKind), params, targetActivityClass)

    /**
     * Uses the same ActionType.fromValue lookup as createActionKindTarget, so both resolve a name
     * to the same ActionType.
     */
    override fun resolveActionType(name: String?): ActionType {
        return ActionType.fromValue(name)
    }

    /**
     * Entry points for reactOnActionCoroutine: each hands the action on to the handler's own method.
     */
    companion object {
        fun dispatchOpenItemById(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openItemById(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenEventDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openEventDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenEventDateDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openEventDateDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenHallPlanWithSelectedHall(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openHallPlanWithSelectedHall(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenJobOfferDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openJobOfferDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenMyProfile(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openMyProfile(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenNewsOrWebLink(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openNewsOrWebLink(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenOrganizationDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openOrganizationDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenPersonDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openPersonDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenPersonFunctionList(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openPersonFunctionList(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenHallPlanWithSelectedPoi(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openHallPlanWithSelectedPoi(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenHallPlanWithPoiCategory(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openHallPlanWithPoiCategory(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenProductDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openProductDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenPromotionDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openPromotionDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenPersonPage(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openPersonPage(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenTrademarkDetails(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openTrademarkDetails(originPageName, actionType, params, targetActivityClass)
        fun dispatchOpenHallPlanStand(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openHallPlanWithSelectedStand(originPageName, actionType, params, targetActivityClass)
        /**
         * Suspending, like handleDemoProductLink, so it can only be called from a coroutine such
         * as the one createAction starts.
         */
        suspend fun dispatchHandleDemoProductLink(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.handleDemoProductLink(originPageName, actionType, params, targetActivityClass)
        /**
         * The only dispatcher that takes a CategoryType, which openCategory needs to pick its list
         * builder and page kind.
         */
        fun dispatchOpenCategory(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>, categoryType: CategoryType, targetActivityClass: Class<out BaseActivity>?) =
            handler.openCategory(originPageName, actionType, params, categoryType, targetActivityClass)
        fun dispatchOpenCommunicationCenter(handler: CoreActionHandler, tab: CommunicationCenterTab, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openCommunicationCenter(tab, params, targetActivityClass)
        fun dispatchOpenPageForId(handler: CoreActionHandler, originPageName: String?, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openPageForId(originPageName, params, targetActivityClass)
        fun dispatchOpenExternalLink(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>) =
            handler.openExternalLink(originPageName, actionType, params)
        fun dispatchCallPhoneNumber(handler: CoreActionHandler, originPageName: String?, actionType: String, params: Array<String>) =
            handler.callPhoneNumber(originPageName, actionType, params)
        fun dispatchHandlePairAction(handler: CoreActionHandler, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.handlePairAction(params, targetActivityClass)
        fun dispatchOpenAppointment(handler: CoreActionHandler, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openAppointment(params, targetActivityClass)
        fun dispatchOpenSearchResults(handler: CoreActionHandler, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.openSearchResults(params, targetActivityClass)
        /**
         * Suspending, because sendInstantConnectRequest waits on the backend connect call.
         */
        suspend fun dispatchSendInstantConnectRequest(handler: CoreActionHandler, params: Array<String>, targetActivityClass: Class<out BaseActivity>?) =
            handler.sendInstantConnectRequest(params, targetActivityClass)
        fun dispatchSendMail(handler: CoreActionHandler, params: Array<String>) = handler.sendMail(params)
    }
}
