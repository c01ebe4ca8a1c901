package app.res

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.catalog.CategoryType
import app.listing2.SortOrder
import app.profile.edit.EditUserProfileData
import app.sections.BlockConfig
import app.sections.SectionLayouts
import app.viewmodel2.OnboardingViewModel
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchListPage.SearchEntityType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateStyle
import java.util.concurrent.TimeUnit

/**
 * Subclasses must supply modules, titleText and subtitleText. Open members may be overridden; the
 * rest are fixed defaults.
 */
abstract class AppSettings(private var context: Context) {

    var autoRefresh: Boolean = false

    var showMessages: Boolean = false

    val isShowNotes: Boolean = false

    val pageLimit: Int = 10

    val loginMode: LoginMode = LoginMode.EMAIL_WITH_VERIFICATION

    val cacheEnabled: Boolean = true

    /**
     * 24 hours, which is 86,400,000 ms once converted.
     */
    val cacheHours: Long = 24L

    val isNotificationsEnabled: Boolean = false

    /**
     * Stored directly in milliseconds, unlike the TimeUnit conversions further down.
     */
    val debounceMillis: Long = 1500L // 1.5 seconds

    /** Permissions which will be requested within the permission request flow */
    val permissions: List<PermissionCoordinatorItem> = listOf(
            PermissionCoordinatorItem(PermissionType.NOTIFICATION, false)
    )

    val showHeaderImage: Boolean = true

    open val config: EditUserProfileData = EditUserProfileData()

    val showWelcome: Boolean = false
    var showTutorial: Boolean = false
    var showLinks: Boolean = false
    var isShowNewsletter: Boolean = true
    val isShowTimeline: Boolean = false
    val showSearchBar: Boolean = false
    val showFeedback: Boolean = true
    var isShowAgenda: Boolean = false
    val isShowOnboarding: Boolean = false
    val isShowScanner: Boolean = true
    val isShowIntro: Boolean = true

    open val isAutoLogin: Boolean = false
    open val offlineMode: Boolean = false

    val retryLimit: Int = 3
    val itemLimit: Int = 300
    val pageSize: Int = 10
    val maxItems: Int = 3
    val previewCount: Int = 10

    val isShowFilters: Boolean = true
    val showMenu: Boolean = true
    val isShowCategories: Boolean = true

    val layoutMode: LayoutMode = LayoutMode.CAROUSEL

    val viewStyle: ViewStyle = ViewStyle.CHIPS

    val categories: List<CategoryType> = listOf(
            CategoryType.EXHIBITOR,
            CategoryType.PRODUCT,
            CategoryType.NEWS
    )

    val showCompare: Boolean = true
    val isShowLocationHint: Boolean = false
    val isShowMaps: Boolean = false
    val isShowTabs: Boolean = true
    val isShowPlanner: Boolean = false
    val isShowFavorites: Boolean = false
    val isFavoritesDisabled: Boolean = false

    /** The exhibitor list's rows offer no item actions (favourite, visited and schedule in selection mode). */
    val isItemActionsDisabled: Boolean = false

    /**
     * Mutable, unlike most settings here, so it can change after construction.
     */
    var planningMode: PlanningMode = PlanningMode.NONE

    val showExtras: Boolean = false

    val filters: Array<OnboardingViewModel.PersonaItem> = arrayOf()

    /**
     * 0 is never a valid Android resource id, so by default no color resource is set.
     */
    @ColorRes
    val highlightColorRes: Int = 0

    var isShowSidebar: Boolean = true
    val isShowSchedule: Boolean = true

    val customTypeface: Typeface? = null

    var isShowLanding: Boolean = true

    val separator: String = "."

    val isShowCheckmarks: Boolean = true
    val showBanner: Boolean = true
    val showCheckboxes: Boolean = true
    val showInfo: Boolean = false
    val showSearch: Boolean = false
    val isShowRefresh: Boolean = true
    val showShareButton: Boolean = true
    val isShowNavigation: Boolean = false
    val showContactInfo: Boolean = true
    open val isShowLogo: Boolean = false
    val showDescription: Boolean = true
    val isShowExhibitors: Boolean = false
    val showGallery: Boolean = true

    val pagesWithoutIcon: List<String> = listOf("newsWithoutIcon")

    /**
     * Stays false unless the init block below applies auto login.
     */
    var autoLoginApplied: Boolean = false
        private set

    val isShowProducts: Boolean = false
    val isShowCalendar: Boolean = false
    val isShowSocial: Boolean = false

    val homeTarget: HomeTarget = HomeTarget.DETAIL_PAGE

    val detailTarget: DetailTarget = DetailTarget.DETAIL_PAGE

    val isShowAds: Boolean = false
    val isShowTicketing: Boolean = false

    /** Whether the hall-plan search matches an exhibitor's trademarks, its news and an event date's persons. */
    val isShowNews: Boolean = false
    val isShowRoomPlan: Boolean = false
    val isShowRatings: Boolean = false

    /** The list pages' text search also matches these fields (categories, descriptions, exhibitors, products). */
    val isCategorySearchEnabled: Boolean = false
    val isDescriptionSearchEnabled: Boolean = false
    val isExhibitorSearchEnabled: Boolean = false
    val isProductSearchEnabled: Boolean = false
    /** The exhibitors' search also matches their trademarks and their news (contacts). */
    val isTrademarkSearchEnabled: Boolean = false
    val isNewsSearchEnabled: Boolean = false

    /** The events' and event dates' search also matches their aliases, the event's exhibitor and the persons. */
    val isAliasSearchEnabled: Boolean = false
    val isEventExhibitorSearchEnabled: Boolean = false
    val isPersonSearchEnabled: Boolean = false

    /** The navigation's global search opens the tabbed search (one tab per entity type) instead of the single list. */
    open val isAlternativeSearchEnabled: Boolean = false

    /** The drawer's first configured entry is the home entry, so no separate home entry is added. */
    open val isFirstDrawerEntryHome: Boolean = false

    /** The event and event-date lists' search also matches the event's location, the persons and the info text. */
    val isEventLocationSearchEnabled: Boolean = false
    val isInfoTextSearchEnabled: Boolean = false

    /** The event-date list hides its list header (the title above the rows). */
    val isHeaderHidden: Boolean = false

    /** The job-offer list's search also matches employment and location, and the job offers' categories. */
    val isJobOfferSearchEnabled: Boolean = false
    val isJobOfferCategorySearchEnabled: Boolean = false

    /** A list of given stands shows them in a main and a further stands section. */
    val isStandSectionsEnabled: Boolean = false

    /** The trademark list shows the exhibitor's avatar instead of the trademark's own. */
    val isOrganizationAvatarPreferred: Boolean = false

    /** The category lists also show the synthetic categories. */
    val isSyntheticContentShown: Boolean = false

    /** A favorites-only person list is not restricted. */
    fun favoritesUnrestricted(): Boolean = false

    /** The job-offer list hides its alphabetical index. */
    fun hideJobOfferIndex(): Boolean = false

    /** The person list shows its rows' icons. */
    fun showsListIcons(): Boolean = true

    /** Person rows use the card cell (title and subtitle) instead of the simple one. */
    fun useClipCells(): Boolean = false

    /** A list's search colours the status bar while it is open. */
    fun shouldChangeStatusBarColor(): Boolean = false

    /**
     * Whether the account activation starts with the matchmaking info step.
     */
    open val isMatchInfoEnabled: Boolean = false

    /**
     * Whether matchmaking is on, so that a participant's MATCH categories show as badges.
     */
    open val isMatchEnabled: Boolean = false

    /**
     * Whether a match connection request first shows the hint that the user's data is passed on.
     */
    open fun showsRequestDataHint(): Boolean = false

    /**
     * Whether matchmaking needs a stored ticket of a grade that grants it (BackendHelper.hasMatchAccess).
     */
    open val isTicketGradeRequired: Boolean = false

    /**
     * The detail pages' block configurations, one per page; a branding may configure or replace
     * them, and AppSettingsValidator checks them against BlockConfig's defaults.
     */
    private val defaultLayouts = SectionLayouts()

    open val titleStyle: BlockConfig = defaultLayouts.fullLayout
    open val listItemStyle: BlockConfig = defaultLayouts.requirementsLayout
    open val actionStyle: BlockConfig = defaultLayouts.entityLayout
    open val subtitleStyle: BlockConfig = defaultLayouts.compactLayout
    open val badgeStyle: BlockConfig = defaultLayouts.liteLayout
    open val footerStyle: BlockConfig = defaultLayouts.eventLayout
    open val emptyStyle: BlockConfig = defaultLayouts.locationLayout
    open val listStyle: BlockConfig = defaultLayouts.profileLayout
    open val sectionStyle: BlockConfig = defaultLayouts.memberLayout
    open val dateStyle: BlockConfig = defaultLayouts.ticketLayout
    open val cardStyle: BlockConfig = defaultLayouts.eventSummaryLayout
    /** The POI page's blocks (info text, organizations, events, event dates, links). */
    open val chipStyle2: BlockConfig = defaultLayouts.eventSummaryLayout2
    open val headerStyle: BlockConfig = defaultLayouts.meetingLayout
    /** Whether the share action shows (detail pages' actions, news items). */
    open val chipStyle: Boolean = true
    open val lineStyle: BlockConfig = defaultLayouts.contactLayout
    open val galleryStyle: BlockConfig = defaultLayouts.productLayout

    val visibleTypes: List<SearchEntityType> = listOf(
            SearchEntityType.EXHIBITOR,
            SearchEntityType.TRADEMARK,
            SearchEntityType.PRODUCT,
            SearchEntityType.EVENT_DATE,
            SearchEntityType.PERSON,
            SearchEntityType.NEWS_ITEM,
            SearchEntityType.CUSTOM_ENTITY
    )

    val columnCount: Int = 5

    val impressumPage: String = "page_impressum"

    val scannerInfoPage: String = "page_scanner_info"

    val comingSoonPage: String = "page_solrarix_coming_soon"

    val detailFilters: List<GeofenceModule> = emptyList()

    /** The notification segments the privacy settings offer (label and id): the [detailFilters]. */
    val segments: List<LabelPair>
        get() = detailFilters


    var isShowHints: Boolean = false

    val dateFormat: DateStyle = DateStyle.LONG
    val timeFormat: DateStyle = DateStyle.NONE

    val groupingMode: SortOrder = SortOrder.CHRONOLOGICAL_GROUP_BY_DAY

    /** Whether news lists show compact rows (no sections); NewsList shows sections only when this is off and news sections are on. */
    open val isCompactListMode: Boolean = false

    open val isNewsSectionsEnabled: Boolean = true

    val retryCount: Int = 0

    var maxSections: Int = 13

    /**
     * Same 0 default as highlightColorRes: no drawable unless a value is set.
     */
    @DrawableRes
    val headerIconRes: Int = 0

    @DrawableRes
    val footerIconRes: Int = 0

    val badgeIcons: List<BadgeIcon> = emptyList()

    var timerStyle: TimerStyle = TimerStyle.BOX

    val showDownloads: Boolean = true
    val showRelatedItems: Boolean = true
    val showSpeakers: Boolean = true

    var daysAhead: Int = 7

    /**
     * 20 minutes = 1,200,000 ms.
     */
    var reminderIntervalMillis: Long = TimeUnit.MINUTES.toMillis(20)
    /**
     * 10 seconds = 10,000 ms. The reminder delay below is 1 minute = 60,000 ms.
     */
    val pollIntervalMillis: Long = TimeUnit.SECONDS.toMillis(10)
    val reminderDelayMillis: Long = TimeUnit.MINUTES.toMillis(1)

    val showHeader: Boolean = false
    val showSponsors: Boolean = true
    val isAllowSharing: Boolean = false

    /**
     * Null means no floating button is configured.
     */
    var floatingButtonConfig: FloatingButtonConfig? = null

    val barcodeFormats: List<com.google.zxing.BarcodeFormat> = listOf(
            com.google.zxing.BarcodeFormat.QR_CODE,
            com.google.zxing.BarcodeFormat.AZTEC,
            com.google.zxing.BarcodeFormat.ITF
    )

    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, well within Int range.
     */
    var refreshInterval: Int = 4 * 60 * 60 * 1000 // 4 hours in milliseconds

    abstract var modules: Array<NetworkModule>

    abstract val titleText: String

    abstract val subtitleText: String

    /**
     * The topics (events) the app offers; TopicManager reads them once when it is built.
     */
    abstract val topics: Array<Topic>

    /**
     * Whether a stored topic id that is not among topics is still taken as the current topic.
     */
    open fun acceptsAnyTopic(): Boolean = false

    fun getTopicIds(): List<String> = topics.map { it.id }

    /** Whether a topic is selected now (TopicManager's current topic); else the default topic stands in. */
    fun hasCurrentTopic(): Boolean = AppHolder.getService().getTopicManager().currentTopic != null

    open fun isOnboardingEnabled(): Boolean = isShowOnboarding

    open fun isOptInConsentRequired(): Boolean = false

    /** Whether account activation goes on to the profile editor until the profile is complete. */
    open fun isProfileCompletionRequired(): Boolean = false

    /** Whether back finishes the account activation screen. */
    open fun finishOnBackPressed(): Boolean = true

    open fun isHallPlanPreloadEnabled(): Boolean = false

    /** Whether hall and stand links open the map hall plan (PageManager2.resources) instead of the web plan. */
    open fun useNewHallPlan(): Boolean = false

    /** Whether a news item's link opens in the app's web view instead of as an external link. */
    open fun showLinksInWebView(): Boolean = false

    /** The category types whose category lists show the plain text item (no image, no badges). */
    open fun getSimpleListCategoryTypes(): List<CategoryType> = emptyList()

    /**
     * Whether a category names the top-level subcategory it lies under (the one just below its
     * root category) as its parent, instead of the root category itself.
     */
    open fun showTopLevelSubcategory(): Boolean = false

    /** Whether the developer dialogs open without the dev code and offer the "dev" environment. */
    open fun isDevMode(): Boolean = false

    /** A brand may turn off the compass (device rotation) on the hall plan. */
    open fun isRotationSensingDisabled(): Boolean = false

    /** Whether this build talks to the integration environment by default (else live). */
    open val isIntegration: Boolean = false

    /** Whether NewDataCheckScheduler queues the hourly check for new data. */
    open val isPeriodicNewDataCheckEnabled: Boolean = false

    /** Whether NewDataCheckScheduler queues a one-time check for new data. */
    open val isOneTimeNewDataCheckEnabled: Boolean = false

    /** Whether a day of the day list opens the day's events list (else the day's event dates). */
    open val isDayEventListEnabled: Boolean = false

    /** Whether the start page's promotion block shows copies of the stored promotions instead of the live results. */
    open val isShowOnlyStandTrademarks: Boolean = false

    /** The optional features a brand switches on or off (PersonaListParser reads the personas'). */
    open fun features(): Features = Features()

    /** The product list's switches (see ProductConfig). */
    open fun productConfig(): ProductConfig = ProductConfig()

    /**
     * This block runs during base construction, before any subclass initializer. An isAutoLogin
     * override that stores a value still reads false here; an override written as a getter takes
     * effect. A subclass initializer for modules runs afterwards and replaces this empty array.
     */
    init {
        // With auto login the module list starts empty
        if (isAutoLogin) {
            modules = arrayOf()
            // The setter is private, so this is the only place the flag can become true.
            autoLoginApplied = true
        }
    }

    companion object {
        /**
         * Read from preferences on every access, not cached. It is true when the key has never
         * been stored.
         */
        val isAnalyticsAllowed: Boolean
            get() = AppUtils.getPreferences().getBoolean("IS_ANALYTICS_ALLOWED", true)
    }

    /**
     * colorBorder and colorFill are expected to be color resource ids, and iconResId a drawable
     * id.
     */
    data class BadgeIcon(
            val type: ContentType, @DrawableRes val iconResId: Int, @param:ColorRes val colorBorder: Int, @param:ColorRes val colorFill: Int
    )

    enum class ContentType {
        NEWS,
        PRODUCT,
        TRADEMARK
    }

    enum class ViewStyle {
        LIST,
        CHIPS
    }

    enum class LayoutMode {
        LIST,
        CAROUSEL
    }

    enum class TimerStyle {
        PIE,
        TEXT_ONLY_START_TIME,
        TEXT_START_TIME_AND_DURATION,
        BOX,
    }

    /**
     * Only pageId and iconResId are required. customValue and colorInt default to null.
     */
    data class FloatingButtonConfig(
            val pageId: String,
            val iconResId: Int,
            val customValue: String? = null,
            val colorInt: Int? = null
    )

    enum class LoginMode {
        EMAIL_WITH_VERIFICATION,
        USERNAME_AND_REMEMBER_PASSWORD
    }

    enum class PlanningMode {
        FULL,
        PLANNING_ONLY,
        NONE
    }

    /**
     * The switches of the optional features; personas and networking are on unless a brand turns
     * them off, the promotion filter (promotions count only when a local notification links them)
     * is off unless a brand turns it on.
     */
    /**
     * The product list's switches: its list feature (the favourites list of products) and the fields
     * its text search also matches.
     */
    open class ProductConfig(
        val isListFeatureEnabled: Boolean = true,
        val isDescriptionSearchEnabled: Boolean = false,
        val isCategorySearchEnabled: Boolean = false,
        val isExhibitorSearchEnabled: Boolean = false,
        val isTrademarkSearchEnabled: Boolean = false,
    )

    open class Features(
        private val personas: FeatureState = FeatureState.ENABLED,
        private val networking: FeatureState = FeatureState.ENABLED,
        private val promotionFilter: FeatureState = FeatureState.DISABLED
    ) {
        fun personas(): FeatureState = personas

        fun isNetworkingEnabled(): Boolean = !networking.isDisabled()

        fun isPromotionFilterEnabled(): Boolean = !promotionFilter.isDisabled()
    }

    enum class FeatureState {
        ENABLED,
        DISABLED;

        fun isDisabled(): Boolean = this == DISABLED
    }

    enum class DetailTarget {
        DETAIL_PAGE, EXHIBITOR, TRADEMARK
    }

    enum class HomeTarget {
        DETAIL_PAGE, EXHIBITOR, PRODUCT
    }
}
