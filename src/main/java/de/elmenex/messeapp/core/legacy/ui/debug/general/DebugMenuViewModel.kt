/*
 * Keeps the general debug menu's state in LiveData and rebuilds its lists in refresh from the
 * stores at creation, after a switch flip and after a valid edit. Each row carries its own click
 * lambda; the navigation buttons launch coroutines that send commands into the buffered
 * eventChannel, which the view collects as viewEffects. Text edits are parsed here before anything
 * is written, and a failed parse only sets errorMessage in the state, which handleNoneEvent clears
 * once shown. The debug-mode switch reads DebugModeStore, while every other switch reads the
 * preference store under its own key.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import android.content.Context
import android.os.Build
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.debugmenu.state.AppStateItem
import app.debugmenu.state.DebugMenuCommand
import app.debugmenu.state.DebugMenuEvent
import app.debugmenu.state.DebugMenuState
import app.debugmenu.state.EditableAppStateItem
import app.debugmenu.state.NavigationButtonItem
import app.debugmenu.state.PageButtonGroup
import app.debugmenu.state.PageButtonItem
import app.debugmenu.state.SwitchButtonItem
import app.legacy.usecase.DebugModeStore
import app.pages.PageManager2
import app.res.AppSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.AvailabilityPresenter
import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.DebugToggleItem
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The general debug menu, shared by its pages through their activity: the debug mode's switches,
 * the registered pages (each opens as the navigation opens it), the editable stored values and the
 * app's, settings' and device's state. One-off commands (open the menu again, the app's system
 * settings, the permission dialog) go out through [viewEffects].
 */
@HiltViewModel
class DebugMenuViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val debugModeStore: DebugModeStore,
    private val keyValueStorage: PreferenceStore2,
    private val appSettings: AppSettings,
    private val pageManager: PageManager2,
) : ViewModel() {

    /**
     * The values that the app-state page lets the user edit, each a stored preference.
     */
    enum class ConsentType(
        override val title: String,
        override val valueType: String,
        override val keyboardType: KeyboardType,
        val key: PreferenceKey,
    ) : AvailabilityPresenter {
        /**
         * title and valueType feed the error text in onInputChanged; valueType is only a label,
         * the parsing itself happens there.
         */
        OPT_IN_CONSENT_GIVEN("Opt-in consent given", "Boolean", KeyboardType.Text, PreferenceKey.OPT_IN_CONSENT_GIVEN),
    }

    /**
     * Every update copies the current state, so refresh keeps an error message that has not been
     * cleared yet; LiveData's value setter must run on the main thread.
     */
    private val mutableState = MutableLiveData(DebugMenuState())
    val viewState: LiveData<DebugMenuState> = mutableState

    /**
     * receiveAsFlow hands each command to one collector once; the buffer lets send return without
     * waiting while no one collects.
     */
    val eventChannel = Channel<DebugMenuCommand>(Channel.BUFFERED)
    val viewEffects: Flow<DebugMenuCommand> = eventChannel.receiveAsFlow()

    /**
     * Every permission the app asks for, each cancelable, so the dialog can be tried for all of them.
     */
    val permissionGroup: List<PermissionCoordinatorItem> =
        PermissionType.values().map { PermissionCoordinatorItem(it, true) }

    init {
        // Filling the lists here means the first observer already gets complete rows.
        refresh()
    }

    fun onEvent(event: DebugMenuEvent) {
        // Each event gets its own coroutine in viewModelScope, so a suspending handler does not
        // hold up later calls and is cancelled when the view model is cleared.
        viewModelScope.launch { handleDebugEvent(event) }
    }

    /** The error message has been shown. */
    fun handleNoneEvent() {
        mutableState.value = currentState().copy(errorMessage = null)
    }

    fun onSwitchItemClicked(item: SwitchButtonItem) {
        // Stores the opposite of the state the row showed, then refresh reads it back; turning
        // debug mode on or off also enables or disables the other switches.
        keyValueStorage.put(item.item.key, !item.checked)
        refresh()
    }

    /**
     * Stores the changed text when it parses to the item's type; otherwise the state carries an
     * error message and the stored value stays.
     */
    fun onInputChanged(item: AvailabilityPresenter, initialValue: String, changedValue: String) {
        // Unchanged text skips both parsing and refresh.
        if (initialValue == changedValue) return
        when (item) {
            is ConsentType -> {
                // The strict parse accepts only exactly "true" or "false" after trimming, so
                // "True" or "1" ends in the error message.
                val value = changedValue.trim().toBooleanStrictOrNull()
                if (value == null) {
                    // Returns before writing and without refresh, so the stored value and the
                    // row's listed value stay as they were.
                    mutableState.value = currentState().copy(errorMessage = "${item.title}: \"$changedValue\" is no ${item.valueType}")
                    return
                }
                keyValueStorage.put(item.key, value)
            }
        }
        refresh()
    }

    /**
     * LiveData's value is nullable in its type; the default state stands in when it is null.
     */
    private fun currentState(): DebugMenuState = mutableState.value ?: DebugMenuState()

    private fun isChecked(item: DebugToggleItem): Boolean =
        if (item == DebugToggleItem.DEBUG_MODE) debugModeStore.isDebugModeActive
        else keyValueStorage[item.key, item.defaultValue]

    private fun refresh() {
        val debugModeActive = debugModeStore.isDebugModeActive
        // The buttons launch coroutines because sending into the channel can suspend.
        mutableState.value = currentState().copy(
            navigationGeneralItems = listOf(
                NavigationButtonItem("Reopen debug menu") { viewModelScope.launch { sendNavigationEvent() } },
                NavigationButtonItem("App settings") { viewModelScope.launch { sendSecondNavigationEvent() } },
                NavigationButtonItem("Permissions") { viewModelScope.launch { sendPermissionGroupEvent() } },
                NavigationButtonItem("LBM Debug") { viewModelScope.launch { eventChannel.send(DebugMenuCommand.OnGeofenceDebugMenuClicked) } },
            ),
            debugModeItems = DebugToggleItem.values().map {
                // With debug mode off only the DEBUG_MODE row is enabled; the others still show
                // their stored values.
                SwitchButtonItem(it, isChecked(it), enabled = it == DebugToggleItem.DEBUG_MODE || debugModeActive)
            },
            pages = listOf(PageButtonGroup("Registered pages", pageManager.allPageItems.map {
                // The label falls back to the page id, then to an empty string, which sorts first;
                // the bound openPage reference opens that very page item.
                PageButtonItem(it.title ?: it.pageId.orEmpty(), null, it::openPage)
            }.sortedBy { it.title })),
            editableAppStateItems = ConsentType.values().map {
                // Read with default false and shown as "true" or "false", the same text
                // onInputChanged parses back.
                EditableAppStateItem(it, keyValueStorage[it.key, false].toString())
            },
            generalAppStateItems = generalItems(debugModeActive),
            settingsAppStateItems = listOf(
                AppStateItem("Opt-in consent required", appSettings.isOptInConsentRequired().toString()),
                AppStateItem("Hall plan: show logo places", debugModeStore.getHallPlanShowLogoPlaces().toString()),
                AppStateItem("Hall plan: force enable", debugModeStore.getHallPlanForceEnable().toString()),
                AppStateItem("Hall plan: confine camera to venue", debugModeStore.getHallPlanConfineCameraToVenue().toString()),
                AppStateItem("Updates always failing", debugModeStore.getUpdatesAlwaysFailing().toString()),
            ),
            deviceAppStateItems = listOf(
                AppStateItem("Manufacturer", Build.MANUFACTURER.orEmpty()),
                AppStateItem("Model", Build.MODEL.orEmpty()),
                AppStateItem("Android", "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"),
                AppStateItem("Locale", Locale.getDefault().toString()),
            ),
        )
    }

    /**
     * Suppressed because the plain versionCode is deprecated in favour of the long version code.
     */
    @Suppress("DEPRECATION")
    private fun generalItems(debugModeActive: Boolean): List<AppStateItem> {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        return listOf(
            AppStateItem("Package", appContext.packageName),
            AppStateItem("Version", "${packageInfo.versionName} (${packageInfo.versionCode})"),
            AppStateItem("Debug mode", debugModeActive.toString()),
        )
    }
}
