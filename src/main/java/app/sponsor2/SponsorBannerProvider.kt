package app.sponsor2

import banner.BannerProvider
import banner.Banner
import banner.BannerPlace
import app.content.RealmUtils
import app.data.EntityFlag
import app.pages.PageManager2
import app.res.AppHolder
import app.sponsor.Category
import app.sponsor.CategoryItem
import app.sponsor.RealmSimpleItem
import app.sponsor.SponsorPlaceRepository
import app.sponsor.SponsorSettings
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Singleton

/** The provider for banners from the sponsor module.  */
@Singleton
class SponsorBannerProvider @Inject constructor(
    private val pageManager: PageManager2
) : BannerProvider {

    override fun getBanners(bannerPlace: BannerPlace): List<Banner> {
        var banners: MutableList<Banner> = mutableListOf()
        // Without a current activity there is no realm, so an empty list is returned.
        val realm = AppHolder.service.activityProvider.currentActivity?.realm
        if (realm == null) {
            return banners
        }
        // A place id with no stored sponsor settings yields no banners.
        val sponsorPlace = realm.where(SponsorSettings::class.java)
            .equalTo("realmId", bannerPlace.contentId).findFirst()
        if (sponsorPlace == null) {
            return banners
        }
        val sponsoredCatItems = findApplicableSponsors(sponsorPlace, realm)
        for (banner in sponsoredCatItems) {
            // Example: a filesUrl ending in "/files/" with the file name "a.png" gives
            // "/files/a.png".
            val bannerFileUrl = AppUtils.getFilesUrl() + banner.bannerFile.fileName
            val newBanner = Banner(
                banner.realmId,
                bannerFileUrl,
                bannerPlace
            )
            // Each banner keeps its sponsor's realmId as id, which findSponsorInfo relies on to
            // find the advertiser.
            newBanner.setActionKind(banner.actionKind)
            newBanner.setActionParam(banner.actionParam)
            banners.add(newBanner)
        }
        // The list is reshuffled on every call, so directly bound sponsors are not kept first in
        // the result.
        banners.shuffle()
        return banners
    }

    /**
     * Always creates a place with switching enabled.
     */
    fun createPlace(
        bannerPlaceId: String, sponsorPlaceKind: String
    ): BannerPlace {
        return createSwitchingPlace(bannerPlaceId, sponsorPlaceKind)
    }

    /**
     * Creates a banner place aware of the switching of banners.
     * @param bannerPlaceId The banner place id.
     * @param sponsorPlaceKind The sponsor place kind which is used to access the settings.
     * @param switchingEnabled True for making the banner switching active.
     * @return The banner place settings.
     */
    fun createSwitchingPlace(
        bannerPlaceId: String,
        sponsorPlaceKind: String,
        switchingEnabled: Boolean = true
    ): BannerPlace {
        // Creates and saves the place if it is missing. The switch interval falls back to the
        // default when the place has no setting.
        val sponsorPlace = getOrCreateSponsorPlace(bannerPlaceId, sponsorPlaceKind)
        return BannerPlace(bannerPlaceId, sponsorPlaceKind, switchingEnabled)
            .withProperty<Long>(
                BannerPlace.SettingKey.SWITCH_INTERVAL,
                sponsorPlace.getLongSetting(
                    BannerPlace.SettingKey.SWITCH_INTERVAL,
                    AppHolder.service.sponsorDefaults.switchInterval
                )
            )
    }

    /**
     * Creates a place whose banners a gallery (SponsorGalleryView) shows all at once; its settings
     * are those of a switching place.
     */
    fun createGalleryPlace(bannerPlaceId: String, sponsorPlaceKind: String, switchingEnabled: Boolean): BannerPlace =
        createSwitchingPlace(bannerPlaceId, sponsorPlaceKind, switchingEnabled)

    /**
     * Returns the splash place with this id when the sponsor data defines it, otherwise null; unlike
     * the create methods it stores nothing.
     */
    fun findPlace(splashBannerPlaceId: String): BannerPlace? {
        val realm = AppHolder.service.activityProvider.currentActivity?.realm ?: return null
        realm.where(SponsorSettings::class.java)
            .equalTo("realmId", splashBannerPlaceId).findFirst() ?: return null
        return createSplashBannerPlace(splashBannerPlaceId)
    }

    /**
     * Creates a space aware of displaying dynamic banners in streams.
     * @param sandwichBannerPlaceId The banner place id.
     * @return The banner place settings.
     */
    fun createSandwichBannerPlace(sandwichBannerPlaceId: String): BannerPlace {
        val sponsorPlace =
            getOrCreateSponsorPlace(
                sandwichBannerPlaceId,
                "SponsorSandwichBanner"
            )
        // Sandwich places never switch. The first index and frequency fall back to the defaults.
        return BannerPlace(sandwichBannerPlaceId, "SponsorSandwichBanner", false)
            .withProperty<Long>(
                BannerPlace.SettingKey.FIRST_INDEX,
                sponsorPlace.getLongSetting(
                    BannerPlace.SettingKey.FIRST_INDEX,
                    AppHolder.service.sponsorDefaults.firstIndex
                )
            )
            .withProperty<Long>(
                BannerPlace.SettingKey.FREQUENCY,
                sponsorPlace.getLongSetting(
                    BannerPlace.SettingKey.FREQUENCY,
                    AppHolder.service.sponsorDefaults.frequency
                )
            )
    }

    /**
     * Creates a space aware of displaying a banner on the splashscreen.
     * @param splashBannerPlaceId The banner place id.
     * @return The banner place settings.
     */
    fun createSplashBannerPlace(splashBannerPlaceId: String): BannerPlace {
        val sponsorPlace =
            getOrCreateSponsorPlace(
                splashBannerPlaceId,
                "SponsorSplashscreen"
            )
        // Splash places never switch. The display time and delay fall back to the defaults.
        return BannerPlace(splashBannerPlaceId, "SponsorSplashscreen", false)
            .withProperty<Long>(
                BannerPlace.SettingKey.DISPLAY_TIME,
                sponsorPlace.getLongSetting(
                    BannerPlace.SettingKey.DISPLAY_TIME,
                    AppHolder.service.sponsorDefaults.displayTime
                )
            )
            .withProperty<Long>(
                BannerPlace.SettingKey.DELAY,
                sponsorPlace.getLongSetting(
                    BannerPlace.SettingKey.DELAY,
                    AppHolder.service.sponsorDefaults.delay
                )
            )
    }

    override fun trackView(banner: Banner) {
        AnalyticsTracker.getInstance()
            .trackAdEvent(
                AnalyticsTracker.EventType.VIEW_SPONSORED_CONTENT.toString(),
                banner.content.contentId,
                banner.id,
                findSponsorInfo(banner.id),
                TrackingParams(
                    analyticsPageType = banner.content.contentId,
                    analyticsPageContentType = banner.content.contentType
                )
            )
    }

    override fun trackSelect(banner: Banner) {
        // The tracked page type is the content type here, whereas trackView sends the content id.
        val contentType = banner.content.contentType
        val contentId = banner.content.contentId

        AnalyticsTracker.getInstance()
            .trackAdEvent(
                AnalyticsTracker.EventType.SELECT_SPONSORED_CONTENT.toString(),
                contentId,
                banner.id,
                findSponsorInfo(banner.id),
                TrackingParams(
                    analyticsPageType = contentType,
                    analyticsPageContentType = ActionType.fromValue(banner.actionKind)
                        .trackingContentType.toString(),
                    trackingItemId = banner.actionParam
                )
            )
        // actionKind must be non-null here. The select event is already tracked before the action
        // is created.
        AppHolder.service.actionHandler.createActionKindParam(
            contentType,
            banner.actionKind!!,
            banner.actionParam
        )
    }

    /**
     * Returns null when no category has this banner id or the category has no advertiser.
     */
    private fun findSponsorInfo(bannerId: String): RealmSimpleItem? {
        val realm = AppHolder.service.defaultRealm
        return realm.where(Category::class.java)?.equalTo("realmId", bannerId)
            ?.findFirst()?.advertiser
    }

    /**
     * OVERRIDE falls back to additive behaviour when nothing is bound directly. Any other mode is
     * never additive.
     */
    private fun isAdditive(
        sponsorPlace: SponsorSettings,
        directSponsors: List<Category>
    ): Boolean {
        val bindingMode = sponsorPlace.bindingMode
        return bindingMode == SponsorSettings.BindingMode.ADDITIVE ||
                bindingMode == SponsorSettings.BindingMode.OVERRIDE && directSponsors.size == 0
    }

    /**
     * Returns the sponsors bound directly to the place, followed by the sponsors
     * matched by pattern unless the place overrides them.
     */
    private fun findApplicableSponsors(sponsorPlace: SponsorSettings, realm: Realm): List<Category> {
        // First find applicable ads that have a direct relation to the place.
        val directSponsors = realm.where(Category::class.java)
            .equalTo(
                RealmUtils.joinWithDots(
                    "sponsorPlace",
                    "realmId"
                ), sponsorPlace.id
            )
            .findAll()
        if (!isAdditive(sponsorPlace, directSponsors)) { // In override mode direct sponsors replace the additive banners.
            return directSponsors
        }

        // Next we add the additive ads.
        val allSponsors = ArrayList(directSponsors)

        // Candidates for matching by pattern.
        val categoriesWorthChecking = realm.where(Category::class.java)
            .isNull("sponsorPlace")
            .findAll()

        // Keep the ads with a matching include and no matching exclude.
        val sponsorsWhichMatched = categoriesWorthChecking.filter { category ->
            val oneMatches = category.includes.any { matchesPattern(it, sponsorPlace) }
            // A category with no excludes passes this check. One with no includes never matches.
            val allExcluded = category.excludes.all { !matchesPattern(it, sponsorPlace) }
            oneMatches && allExcluded
        }

        allSponsors.addAll(sponsorsWhichMatched)
        return allSponsors
    }

    /**
     * An existing place is returned as stored, so placeKind only takes effect when the place is
     * first created.
     */
    private fun getOrCreateSponsorPlace(
        bannerPlaceId: String,
        placeKind: String
    ): SponsorSettings {
        SponsorPlaceRepository.builder()
            .withFlag(EntityFlag.SPONSOR)
            .build().use { repo ->
                var sponsorPlace: SponsorSettings? = repo.confirmByRealmId(bannerPlaceId)
                if (sponsorPlace == null) {
                    sponsorPlace = SponsorSettings(bannerPlaceId)
                    // Only the first "_" counts. For example, "hall_3_a" gets the prefix "hall".
                    if (bannerPlaceId.contains("_")) {
                        // Store the part of the id before the separator.
                        sponsorPlace.placeIdPrefix =
                            bannerPlaceId.substring(
                                0, bannerPlaceId
                                    .indexOf("_")
                            )
                    }
                    sponsorPlace.placeKind = placeKind
                    repo.save(sponsorPlace)
                }
                // The return exits from inside use, so the repository is closed either way.
                return sponsorPlace
            }
    }

    /**
     * A pattern matches only if the place kinds are equal and the pattern covers the whole
     * realmId. For example, "hall_*" matches "hall_3" but not "xhall_3".
     */
    private fun matchesPattern(mbContent: CategoryItem, sponsorPlace: SponsorSettings): Boolean {
        // The pattern uses "*" as wildcard, everything else is literal.
        val pattern = mbContent.sponsorPlacePattern
            .replace(".", "\\.")
            .replace("*", ".*")
        val regex = Regex(pattern)
        return mbContent.placeKind == sponsorPlace.placeKind
                && regex.matches(sponsorPlace.id)
    }

    companion object
}
