/*
 * Shows the start page as a fragment whose compose view draws the app bar from one view model's
 * state and whose section blocks come from a second view model. onCreateView binds the compose
 * content, sends ScreenResumed and starts collecting one-off effects. Those effects open the
 * permission dialog, exit the screen or restart the start activity. loginPageRequest links the
 * fragment result listener and onResume, so ScreenCreated is sent once per result, either at once
 * or on the next resume. Permission dialogs attached to the activity report back through
 * onPermissionAction while this fragment's view exists.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.lifecycle.withCreationCallback
import app.fragment3.PermissionCoordinatorFragment
import app.res.AppSettings
import app.res.MainResourceIds
import app.res.NavigationTargets
import app.backend.UserProfileRepository
import app.permission2.PermissionTracker
import app.geofence.notification3.GeoFenceStarter
import app.garrorel.BackgroundAdGate
import app.ui.binding.ComposeListBinding
import app.dialog.AppTheme
import ui.appbar.AppBarScreen
import evlalor.SectionsItem
import app.pages.PageItem
import startpage.StartPageEffect
import startpage.StartPageEvent
import startpage.StartPageState
import de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Permission dialogs receive this fragment as their callback through the attach listener, so
 * accepted location permissions arrive in onPermissionAction.
 */
open class StartPageFragment : HiltFragment(), PermissionCoordinatorFragment.PermissionActionCallback {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory

    @Inject
    lateinit var startPageSectionsViewModelFactory: StartPageSectionsViewModel.ViewModelFactory

    @Inject
    lateinit var startPageDependency: UserProfileRepository

    @Inject
    lateinit var profileHelper: UserProfilePagesProvider

    @Inject
    lateinit var startGeoFenceServiceOnCondition: GeoFenceStarter

    @Inject
    lateinit var sectionShuffleChecker: BackgroundAdGate

    @Inject
    lateinit var activityState: NavigationTargets

    /**
     * Assigned in onCreateView after observeViewEffects starts. Effects are only collected once
     * the view lifecycle is RESUMED, so shouldConfigurePermissions never reads it unset.
     */
    private lateinit var permissionHelper: PermissionTracker
    /**
     * Holds three states. Null means nothing is pending. True is handled inside the result
     * listener. False waits for the next onResume. Both handlers reset it to null, so each result
     * sends ScreenCreated once.
     */
    private var loginPageRequest: Boolean? = null
    override val layoutResId = MainResourceIds.startPageLayout

    companion object {
        /**
         * A null pageId is allowed; sectionsViewModel then uses "startPage" as the id.
         */
        fun newInstance(pageId: String?): StartPageFragment = StartPageFragment().apply {
            arguments = bundleOf("pageId" to pageId)
        }
    }

    /**
     * The factory runs on first access. A null presenter throws IllegalStateException, and a
     * presenter that is not a SectionsItem fails the cast.
     */
    @get:JvmName("lazySectionsViewModel") private val sectionsViewModel: StartPageSectionsViewModel by viewModels {
        val pageItem = findPresenter<PageItem>() as SectionsItem?
            ?: throw IllegalStateException("no SectionsItem found")
        val id = arguments?.getString("pageId") ?: "startPage"
        StartPageSectionsViewModel.provideFactory(
            startPageSectionsViewModelFactory,
            id,
            pageItem.sectionBlocks,
            pageItem.getTracking()
        )
    }

    override fun getSectionsViewModel(): StartPageSectionsViewModel = sectionsViewModel

    /**
     * The Hilt creation callback hands sectionInfo to the assisted factory, so the app bar config
     * is read once, when the view model is first created.
     */
    val viewEffectsViewModel: StartPageViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<StartPageViewModel.Factory> { factory ->
                factory.create(sectionInfo)
            }
        }
    )

    init {
        // The page draws its own app bar (startPageContent), so the host's stays hidden.
        showAppBar = false
    }

    // Hands this fragment as callback to every permission dialog attached to the activity
    private val permissionFragmentAttachListener = FragmentOnAttachListener { _, fragment ->
        if (fragment is PermissionCoordinatorFragment) {
            fragment.setCallback(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bundle without "loginPageRequest" reads as false, so the ScreenCreated event is
        // deferred to onResume instead of being sent here.
        setFragmentResultListener("resultListenerForStartPageFragment") { _, bundle ->
            loginPageRequest = bundle.getBoolean("loginPageRequest")
            if (loginPageRequest == true) {
                viewEffectsViewModel.onEvent(StartPageEvent.ScreenCreated)
                loginPageRequest = null
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Collection is started before ScreenResumed is sent. It only runs while the view is
        // RESUMED, so effects are handled from the first resume onward.
        observeViewEffects()
        permissionHelper = permissionHelperFactory.create()
        // Sent on each view creation, not on each resume.
        viewEffectsViewModel.onEvent(StartPageEvent.ScreenResumed)

        rootView?.let {
            with(ComposeListBinding.bind(it)) {
                composeView.setContent {
                    // Resolved during composition, so a title change shows only on recomposition.
                    val title = resolveTitle()?.toString()
                    val sectionState by viewEffectsViewModel.state.collectAsState()
                    AppTheme {
                        startPageContent(title, this@StartPageFragment, sectionState)
                    }
                }
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the add in onViewCreated. Without it, later dialogs would still get a
        // fragment whose view is gone as their callback.
        activity?.supportFragmentManager?.removeFragmentOnAttachListener(permissionFragmentAttachListener)
    }

    override fun onResume() {
        super.onResume()
        // For example, a result of false sets the flag, this branch sends ScreenCreated on the
        // next resume and clears it. Null and true skip this branch.
        if (loginPageRequest == false) {
            viewEffectsViewModel.onEvent(StartPageEvent.ScreenCreated)
            loginPageRequest = null
        }
        hostActivity.invalidateOptionsMenu()

        // The branches are exclusive and tried in order. When the ad gate passes,
        // consumeResumedFlag is not called on this resume, and only recreateAllBlocks runs.
        when {
            sectionShuffleChecker.shouldShowAd() -> {
                sectionsViewModel.recreateAllBlocks()
            }
            consumeResumedFlag() -> {
                sectionsViewModel.refresh()
                // The secondary section is requested before the primary one, and only when social
                // content is enabled.
                if (appSettings.isShowSocial) {
                    sectionsViewModel.loadSecondarySection()
                }
                sectionsViewModel.loadPrimarySection()
            }
            else -> {
                if (appSettings.isShowSocial) {
                    sectionsViewModel.loadSecondarySection()
                }
                sectionsViewModel.loadPrimarySection()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written on every save, whatever state the screen is in.
        outState.putBoolean("isNavigateBack", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.supportFragmentManager?.addFragmentOnAttachListener(permissionFragmentAttachListener)
    }

    override fun onPermissionAction(
        permissionAction: PermissionCoordinatorFragment.PermissionAction,
        permissionType: PermissionType
    ) {
        // Only ACCEPT for LOCATION_INDOOR or LOCATION_GPS starts the geofence starter. Every other
        // action or type is ignored.
        if (listOf(PermissionType.LOCATION_INDOOR, PermissionType.LOCATION_GPS)
                .contains(permissionType) && permissionAction == PermissionCoordinatorFragment.PermissionAction.ACCEPT
        ) {
            startGeoFenceServiceOnCondition.start()
        }
    }


    private fun observeViewEffects() {
        lifecycleScope.launch {
            // The collection is cancelled when the view leaves RESUMED and restarts on the next
            // resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewEffectsViewModel.events.collect { effect ->
                    when (effect) {
                        is StartPageEffect.ShowMenu -> {
                            // When no permission setup is needed, the dialog is skipped and
                            // ScreenCreated goes straight back to the view model.
                            if (shouldConfigurePermissions) {
                                PermissionCoordinatorFragment.showPermissionDialogWithOptions(
                                    hostActivity.supportFragmentManager,
                                    appSettings.permissions
                                )
                            } else {
                                viewEffectsViewModel.onEvent(StartPageEvent.ScreenCreated)
                            }
                        }

                        is StartPageEffect.NavigateBack -> {
                            hostActivity.exitScreen(true)
                        }

                        is StartPageEffect.ShowHelp -> {
                            activity?.let {
                                // Relaunches the start activity in RESELECT mode, then finishes
                                // the current activity. Nothing happens if the fragment is
                                // detached.
                                val intent = Intent(it, activityState.getStartActivityClass())
                                intent.putExtra("Extra.NavigationIntent", GarteToActivity.SwitchMode.RESELECT)
                                it.startActivity(intent)
                                it.finish()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null presenter falls back to a default AppBarConfig. A non-null presenter that is not an
     * AppBarScreen fails the cast.
     */
    private val sectionInfo: AppBarScreen.AppBarConfig
        get() = (findPresenter<PageItem>() as AppBarScreen?)?.appBarConfig ?: AppBarScreen.AppBarConfig()

    private val shouldConfigurePermissions: Boolean
        get() {
            // The flag defaults to false. The dialog is therefore shown only while a rationale is
            // due and the flag has not been set.
            val isPermissionAlreadyConfigured = AppUtils.getPreferences()
                .getBoolean("startPagePermissionAlreadyConfigured", false)
            return permissionHelper.shouldShowRequestRationale(hostActivity, appSettings.permissions) &&
                    !isPermissionAlreadyConfigured
        }

    private fun resolveTitle(): CharSequence? {
        pageTitle?.let { return it }
        // the page title wins; a resource id is used only when positive, so 0 gives a null title.
        pageTitleResId.takeIf { it > 0 }?.let { return AppUtils.resString2(it) }
        return null
    }
}

/**
 * The start page's compose content, its own app bar: the drawer button opens the host activity's
 * navigation drawer, and the menu items go to the page's view model.
 */
@Composable
fun startPageContent(title: String?, fragment: StartPageFragment, state: StartPageState) {
    // The drawer lambda does nothing when the activity is null or not a BaseActivity. Menu clicks
    // become OnAppBarMenuItemClicked events carrying the clicked item.
    StartPageAppBar(
        title = title,
        state = state,
        openNavDrawer = { (fragment.activity as? BaseActivity)?.openNavDrawer() },
        onMenuItemClick = { fragment.viewEffectsViewModel.onEvent(StartPageEvent.OnAppBarMenuItemClicked(it)) },
    )
}
