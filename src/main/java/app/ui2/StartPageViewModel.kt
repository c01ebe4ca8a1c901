/*
 * Builds the start page's app bar state and one-off effects from an injected app bar config, a
 * debug-mode flow and an unread-count flow. The state flow combines the debug flag with an unread
 * flag, and each emission rebuilds every menu item through createState, so icons and the debug
 * entry follow those flows. Screen events enter through onEvent, which either runs a menu item's
 * click lambda or launches coroutines that send StartPageEffect values into a buffered channel
 * exposed as events.
 */
package app.ui2

import androidx.lifecycle.viewModelScope
import ui.appbar.AppBarScreen
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiText
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.notification.BadgeCountProvider
import app.pages.PageManager2
import app.res.AppSettings
import app.res.ResourceIds
import startpage.StartPageEffect
import startpage.StartPageEvent
import startpage.StartPageState
import app.di2.MillisSupplier
import app.legacy.usecase.DebugModeStore
import app.legacy.usecase.FeatureGate
import app.viewmodel2.BaseViewModel
import java.util.concurrent.TimeUnit

class StartPageViewModel(
    private val settings: AppSettings,
    private val keyValueStorage: PreferenceStore2,
    private val isLoggedIn: FeatureGate,
    private val observeUnreadNotificationCount: BadgeCountProvider,
    private val currentTimeProvider: MillisSupplier,
    private val actionHandler: ActionRouter,
    private val pageManager: PageManager2,
    private val debugModeOptionHelper: DebugModeStore,
    private val appBarConfig: AppBarScreen.AppBarConfig
) : BaseViewModel<StartPageEvent>() {

    /**
     * Buffered, so sends from launched coroutines do not suspend until the buffer fills;
     * receiveAsFlow hands each effect to one collector and does not replay it to later
     * subscribers.
     */
    private val _events = Channel<StartPageEffect>(Channel.BUFFERED)
    val events: Flow<StartPageEffect> = _events.receiveAsFlow()

    /**
     * True when the action items or the menu items contain a Notification entry; init uses it to
     * decide whether the unread count is collected at all.
     */
    private val hasSpecialAppBarItem: Boolean =
        (appBarConfig.actionItems + appBarConfig.menuItems).any {
            it is AppBarScreen.AppBarConfig.AppBarItem.Notification
        }

    /**
     * Written only by observeUnreadCount, so it stays false when no Notification item is
     * configured.
     */
    private val _hasUnreadNotifications = MutableStateFlow(false)

    // A missing debug mode value counts as disabled
    private val debugModeConfig =
        debugModeOptionHelper.observeDebugModeActive().map { it ?: false }

    /**
     * Until the combined flows emit, subscribers see createState() with both flags false: no debug
     * entry and default notification icons. WhileSubscribed(5000) keeps the upstream running for
     * five seconds after the last subscriber leaves.
     */
    val state: StateFlow<StartPageState> =
        combine(debugModeConfig, _hasUnreadNotifications) { debugUiOptionState, hasUnreadNotifications ->
            createState(debugUiOptionState, hasUnreadNotifications)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = createState()
        )

    /**
     * Property initializers above run before init, so hasSpecialAppBarItem and
     * _hasUnreadNotifications already exist when collection starts.
     */
    init {
        if (hasSpecialAppBarItem)
            observeUnreadCount()
    }

    /**
     * Each count becomes a flag, e.g. 3 gives true and 0 gives false; collection lives in
     * viewModelScope and stops when that scope is cancelled.
     */
    private fun observeUnreadCount() {
        observeUnreadNotificationCount()
            .onEach { count -> _hasUnreadNotifications.update { count > 0 } }
            .launchIn(viewModelScope)
    }

    /**
     * When debug mode is on, the debug entry goes before the configured action items and never
     * into the menu items, e.g. two configured action items give three, with debug first.
     */
    private fun createState(
        debugModeEnabled: Boolean = false,
        hasUnreadNotifications: Boolean = false
    ): StartPageState =
        StartPageState(
            appBarTitleLogo = appBarConfig.titleLogo,
            appBarContentColor = appBarConfig.contentColor,
            appBarActionItems = debugModeEnabled.applyConfig() +
                appBarConfig.actionItems.toAppBarItems(hasUnreadNotifications),
            appBarMenuItems = appBarConfig.menuItems.toAppBarItems(hasUnreadNotifications)
        )

    /**
     * Gives a one-element list holding the debug entry when the receiver is true, otherwise an
     * empty list.
     */
    private fun Boolean.applyConfig() = if (this) {
        listOf(
            StartPageState.AppBarMenuItem(
                icon = ImageRef.Resource(ResourceIds.debugMenuIcon),
                text = UiText.DynamicString("Debug Menu"),
                onClick = { openDebugMenu() },
                tintIcon = true
            )
        )
    } else emptyList()

    private fun openDebugMenu() {
        pageManager.debugMenu.build().open()
    }

    /**
     * The click lambda was chosen per item type in toAppBarItems or applyConfig, so running it
     * dispatches to the matching handler.
     */
    private fun runMenuAction(menuItem: StartPageState.AppBarMenuItem) = menuItem.onClick()

    /**
     * Waits settings.debounceMillis, then sends ShowMenu; nothing cancels an earlier launch, so
     * each ScreenResumed sends its own effect.
     */
    private fun handlePermissionsRequested() = viewModelScope.launch {
        delay(settings.debounceMillis)
        _events.send(StartPageEffect.ShowMenu)
    }

    /**
     * Returns early when isTablet is true or either settings flag is false. Otherwise it sends
     * NavigateBack once now minus the stored time (0 when absent) reaches cacheHours in
     * milliseconds, e.g. 24 hours gives 86,400,000 ms: a time stored 90,000,000 ms ago passes, one
     * stored 1,000,000 ms ago returns.
     */
    private fun handleRequestLoginScreen() = viewModelScope.launch {
        if (isLoggedIn.isTablet || !settings.isNotificationsEnabled || !settings.isShowLocationHint)
            return@launch
        val lastDisplayTime =
            keyValueStorage.get(PreferenceStore2.PreferenceKey.LOGIN_SCREEN_LAST_DISPLAY_TIME, 0L)
        val minPeriodInMillis = TimeUnit.HOURS.toMillis(settings.cacheHours)
        val expired = currentTimeProvider() - lastDisplayTime < minPeriodInMillis
        if (expired) return@launch
        _events.send(StartPageEffect.NavigateBack)
    }

    /**
     * Maps each config item to one menu item in the same order. Notification shows unreadIcon when
     * the flag is true, otherwise defaultIcon, and takes no tintIcon from the config.
     */
    private fun List<AppBarScreen.AppBarConfig.AppBarItem>.toAppBarItems(
        hasUnreadNotifications: Boolean
    ): List<StartPageState.AppBarMenuItem> {
        // Showcase ids are numbered in order over the items that have a showcase message
        var showCaseId = 0
        return map { item ->
            val menuItem = when (item) {
                is AppBarScreen.AppBarConfig.AppBarItem.Custom ->
                    StartPageState.AppBarMenuItem(
                        icon = item.icon,
                        text = item.text,
                        onClick = { handleImageItemAction(item) },
                        tintIcon = item.tintIcon
                    )

                is AppBarScreen.AppBarConfig.AppBarItem.Notification ->
                    StartPageState.AppBarMenuItem(
                        icon = if (hasUnreadNotifications) item.unreadIcon else item.defaultIcon,
                        text = item.text,
                        onClick = { openFirstPage() }
                    )

                is AppBarScreen.AppBarConfig.AppBarItem.Favorites ->
                    StartPageState.AppBarMenuItem(
                        icon = item.icon,
                        text = item.text,
                        onClick = { openSecondPage() },
                        tintIcon = item.tintIcon
                    )

                is AppBarScreen.AppBarConfig.AppBarItem.Ticket ->
                    StartPageState.AppBarMenuItem(
                        icon = item.icon,
                        text = item.text,
                        onClick = { openThirdPage() },
                        tintIcon = item.tintIcon
                    )

                is AppBarScreen.AppBarConfig.AppBarItem.TopicScreen ->
                    StartPageState.AppBarMenuItem(
                        icon = item.icon,
                        text = item.text,
                        onClick = { emitAppBarEvent() },
                        tintIcon = item.tintIcon
                    )
            }
            // The counter only advances for items with a message, e.g. messages on the first and
            // third of three items give indices 0 and 1 and the second gets null. It is local, so
            // action items and menu items are numbered separately.
            val showCase = item.showCaseMessage?.let { message ->
                StartPageState.StartPageShowCase(
                    index = showCaseId++,
                    message = message,
                    title = item.showCaseTitle
                )
            }
            menuItem.copy(showCase = showCase)
        }
    }

    /**
     * UrlAction is routed as ActionType.URL with its url; EnumType passes its own type and
     * parameter; neither gives an origin page.
     */
    private fun handleImageItemAction(item: AppBarScreen.AppBarConfig.AppBarItem) {
        // The cast holds because only the Custom branch builds this click handler.
        when (val action = (item as AppBarScreen.AppBarConfig.AppBarItem.Custom).action) {
            is AppBarScreen.AppBarConfig.AppBarItem.Custom.ItemAction.UrlAction -> actionHandler.createActionWithParam(
                originPageName = null,
                actionType = ActionType.URL,
                param = action.url
            )
            is AppBarScreen.AppBarConfig.AppBarItem.Custom.ItemAction.EnumType -> actionHandler.createActionWithParam(
                originPageName = null,
                actionType = action.actionType,
                param = action.actionParam
            )
            is AppBarScreen.AppBarConfig.AppBarItem.Custom.ItemAction.CallbackAction -> {
                // The callback runs directly within the click, on the caller's thread.
                action.callback()
            }
        }
    }

    /**
     * Notification items open the sync page, Favorites the pageFactory page and Ticket the
     * userAccount page.
     */
    private fun openFirstPage() {
        pageManager.sync.build().open()
    }

    private fun openSecondPage() {
        pageManager.pageFactory.build().open()
    }

    private fun openThirdPage() {
        pageManager.userAccount.build().open()
    }

    /**
     * TopicScreen clicks send ShowHelp from a coroutine because the channel's send can suspend.
     */
    private fun emitAppBarEvent() = viewModelScope.launch {
        _events.send(StartPageEffect.ShowHelp)
    }

    /**
     * The first two branches launch coroutines and return at once; the click branch runs the
     * item's lambda synchronously.
     */
    override fun onEvent(event: StartPageEvent) {
        when (event) {
            StartPageEvent.ScreenResumed -> handlePermissionsRequested()
            StartPageEvent.ScreenCreated -> handleRequestLoginScreen()
            is StartPageEvent.OnAppBarMenuItemClicked -> runMenuAction(event.menuItem)
        }
    }

    /**
     * Only the app bar config is passed at creation; the implementation supplies every other
     * constructor dependency.
     */
    interface Factory {
        fun create(appBarConfig: AppBarScreen.AppBarConfig): StartPageViewModel
    }
}
