/*
 * Shows the detail page of one entity: the fragment reads its Params from the arguments and builds
 * a view model keyed by that entity's class and id. It turns the view model's flows into UI: menu
 * visibility, the action bar title, a sticky header with logo and background, error placeholders
 * or dialogs, and one-off page events. In the other direction, menu taps, activity results,
 * permission grants and EventBus DateHolder posts all become DetailAction events sent to that view
 * model. Params must be set through setPageParams before onCreate, or the fragment logs an error
 * and closes itself. View-scoped resources are acquired in onCreateView and released in
 * onDestroyView: the binding, the EventBus registration, the menu provider and the toolbar
 * elevation.
 */
package detailpage

import app.ui.binding.DetailScreenBinding
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.load
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ContactUtils
import app.access.RequestCode
import app.event3.DateHolder
import banner.BannerHelper
import app.share.ShareManager
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import app.fragment3.PermissionCoordinatorFragment
import kotlinx.coroutines.launch
import app.permission2.PermissionTracker
import app.res.AppSettings
import app.res.R
import app.sharing.model.CalendarEventInfo
import app.sharing.model.ContactInfo
import app.sharing.model.ShareInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.sponsor2.SponsorBannerProvider
import app.detailpage.DetailAction
import app.detailpage.OptionItem
import app.detailpage.DetailPageOptions
import app.detailpage.PageEvent
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.extensions.getParcelableCompat
import app.extensions.setGone
import app.extensions.appBarElevation
import app.extensions.setTextOrGone
import app.extensions.addPlaceholderView
import app.extensions.setVisible

/**
 * Open class. It registers itself as a MenuProvider on the host activity in onCreateView and
 * removes itself in onDestroyView, so menu callbacks arrive only while a view exists.
 */
open class DetailPageFragment : HiltFragment(), MenuProvider {
	companion object {
		/**
		 * The returned fragment has no arguments. Callers must call setPageParams before it is
		 * created, or onCreate closes it.
		 */
		fun create(): DetailPageFragment {
			return DetailPageFragment()
		}
	}

	/**
	 * Passed together with pageParams.entityClass and entityId to
	 * DetailPageViewModel.provideFactory when the view model is first accessed.
	 */
	@Inject
	lateinit var viewModelFactory: DetailPageViewModel.AssistedFactory<Any>

	@Inject
	lateinit var shareManager: ShareManager

	@Inject
	lateinit var bannerHandler: SponsorBannerProvider

	@Inject
	lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory
	/**
	 * Created in onCreate with permissionLauncher as its grant callback. Calling hasPermission
	 * before onCreate throws because this lateinit is still unset.
	 */
	private lateinit var permissionHelper: PermissionTracker

	/**
	 * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
	 * window.
	 */
	private var viewBinding: DetailScreenBinding? = null

	@Inject
	lateinit var analytics: AppSettings

	/**
	 * Created by setupBanner. onStart starts it, onStop stops and clears it, and onDestroyView
	 * destroys it.
	 */
	private var bannerSession: BannerHelper? = null
	/**
	 * Set by the sticky-header observer. scrollToSection reads it to decide whether to move the
	 * app bar.
	 */
	private var compactHeaderShown = false
	/**
	 * The latest options emitted by the view model, starting from a default DetailPageOptions.
	 * onPrepareMenu reads it each time the menu is rebuilt.
	 */
	private var menuState = DetailPageOptions()
	private var isExpandable = false
	/**
	 * Null means no elevation has been saved. onDestroyView writes the saved value back and resets
	 * this to null.
	 */
	private var toolbarElevation: Float? = null

	/**
	 * Reads the same "pageParams" key that setPageParams writes. It yields null when arguments are
	 * missing, which onCreate checks.
	 */
	private val paramsLazy: DetailPageItem.Params? by lazy {
		arguments?.getParcelableCompat("pageParams", DetailPageItem.Params::class.java)
	}

	/**
	 * Throws if the arguments lack params, so it may only be read after onCreate's guard has
	 * passed.
	 */
	protected val pageParams: DetailPageItem.Params by lazy {
		paramsLazy!!
	}

	/**
	 * Created on first access and scoped to this fragment. The factory needs pageParams, so it is
	 * subject to the same precondition.
	 */
	private val viewModelLazy: DetailPageViewModel<Any> by viewModels {
		DetailPageViewModel.provideFactory(viewModelFactory, pageParams.entityClass, pageParams.entityId)
	}

	/** The permission that the last permission dialog asked for. */
	private var requestedPermission: PermissionType? = null

	/**
	 * Runs after a permission grant and replays the action that asked for that permission.
	 */
	private val permissionLauncher: () -> Unit = {
		if (requestedPermission == PermissionType.CALENDAR && hasPermission(PermissionType.CALENDAR)) {
			// Replays the calendar click now that access is granted, so the view model can
			// continue the flow that was blocked by the permission request.
			requireViewModel().onEvent(DetailAction.CalendarEventOptionClicked)
		} else if (requestedPermission == PermissionType.CONTACT && hasPermission(PermissionType.CONTACT)) {
			requireViewModel().onEvent(DetailAction.ContactOptionClicked)
		}
	}

	protected val binding: DetailScreenBinding
		get() = viewBinding!!

	/**
	 * Visibility follows the style: MENU shows only the overflow entry, ACTION only the toolbar
	 * action, and ACTION_AND_MENU both. A selected option swaps the title and icon; otherwise the
	 * ones from the inflated menu resource stay.
	 */
	private fun applyMainOption(menu: Menu, option: OptionItem.Favorite) {
		val menuItem = menu.findItem(R.id.menu_item_main)
		val actionItem = menu.findItem(R.id.menu_item_main_action)

		menuItem?.isVisible = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)
		actionItem?.isVisible = listOf(OptionItem.ItemStyle.ACTION, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)

		if (option.selected) {
			menuItem?.setTitle(R.string.menu_main_selected)
			actionItem?.setIcon(R.drawable.ic_menu_main_selected)
		}
	}

	/**
	 * Only an overflow entry exists for this option. A missing item is ignored.
	 */
	private fun applyBookmarkOption(menu: Menu, option: OptionItem.Visited) {
		val favouriteItem = menu.findItem(R.id.menu_item_bookmark)

		favouriteItem?.let {
			val shouldShowMenuItem = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)
			it.isVisible = shouldShowMenuItem

			if (option.selected) {
				favouriteItem.setTitle(R.string.menu_bookmark_selected)
			}
		}
	}

	/**
	 * The result of findItem is used without a null check, so menu_detail_fragment must contain
	 * this id.
	 */
	private fun applyCalendarOption(menu: Menu, option: OptionItem.Calendar) {
		val calendarItem = menu.findItem(R.id.menu_item_calendar)

		calendarItem.isVisible = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)

		if (option.selected) {
			calendarItem.setTitle(R.string.menu_calendar_selected)
		}
	}

	/**
	 * When selected, only the action icon changes; the overflow entry keeps its title.
	 */
	private fun applyShareOption(menu: Menu, option: OptionItem.Planning) {
		val menuItem = menu.findItem(R.id.menu_item_share)
		val actionItem = menu.findItem(R.id.menu_item_share_action)

		menuItem.isVisible = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)
		actionItem.isVisible = listOf(OptionItem.ItemStyle.ACTION, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)

		if (option.selected) {
			actionItem.setIcon(R.drawable.ic_menu_share_selected)
		}
	}

	private fun applyContactOption(menu: Menu, option: OptionItem.Contact) {
		val contactItem = menu.findItem(R.id.menu_item_contact)
		contactItem.isVisible = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)

		if (option.selected) {
			contactItem.setTitle(R.string.menu_contact_selected)
		}
	}

	/**
	 * Notes has no selected state; only visibility is applied.
	 */
	private fun applyNoteOption(menu: Menu, option: OptionItem.Notes) {
		val notesItem = menu.findItem(R.id.menu_item_note)

		notesItem?.isVisible = listOf(OptionItem.ItemStyle.MENU, OptionItem.ItemStyle.ACTION_AND_MENU).contains(option.style)
	}

	/**
	 * Opens the system calendar insert screen filled from calendarInfo. The result returns to
	 * onActivityResult under CALENDAR_REQUEST_CODE.
	 */
	private fun addToCalendar(calendarInfo: CalendarEventInfo) {
		val now = Date().time

		val intent = Intent(Intent.ACTION_INSERT)
		intent.data = CalendarContract.Events.CONTENT_URI
		intent.putExtra(CalendarContract.Events.TITLE, calendarInfo.title)
		intent.putExtra(CalendarContract.Events.DESCRIPTION, calendarInfo.description)
		intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
		intent.putExtra(CalendarContract.Events.ALL_DAY, calendarInfo.allDay)
		// A missing begin or end falls back to the current time, so an event with neither starts
		// and ends at the moment of the call.
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarInfo.begin ?: now)
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarInfo.end ?: now)
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, calendarInfo.location)

		@Suppress("DEPRECATION")
		startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.requestCode)
	}

	/**
	 * The result returns to onActivityResult under ADD_CONTACT_REQUEST_CODE and is handled by
	 * handleContactPickResult.
	 */
	private fun addToContacts(contactInfo: ContactInfo) {
		@Suppress("DEPRECATION")
		ContactUtils.insertContact(this, contactInfo, RequestCode.ADD_CONTACT_REQUEST_CODE.requestCode)
	}

	/**
	 * Delegates to getSectionsViewModel, which subclasses may override to supply the view model.
	 */
	protected fun requireViewModel(): DetailPageViewModel<Any> {
		return getSectionsViewModel()
	}

	/**
	 * With no data, a ContactDataChanged with a null key is sent after 500 ms. Otherwise the
	 * returned URI is queried for its _ID and the first row's value is sent as the key. Nothing is
	 * sent if the activity, the URI or the first row is missing.
	 */
	private fun handleContactPickResult(resultCode: Int, data: Intent?) {
		if (data == null) {
			Handler(Looper.getMainLooper()).postDelayed({
				dispatchContactCancelled()
			}, 500L)
			return
		} else {
			val contactURI = data.data
			val c: Context? = activity
			if (c != null && contactURI != null) {
				val cursor = c.contentResolver.query(contactURI, arrayOf(ContactsContract.Contacts._ID), null, null, null)
				if (cursor != null && cursor.moveToFirst()) {
					val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
					val rLookupKey = cursor.getString(idIndex)
					Log.i("DetailPageFragment", rLookupKey)
					requireViewModel().onEvent(DetailAction.ContactDataChanged(pageParams.entityId, rLookupKey))
				}
				// Reached whether or not a row was found, so the cursor is closed in both cases.
				cursor?.close()
			}
		}
	}

	private fun dispatchContactCancelled() {
		requireViewModel().onEvent(DetailAction.ContactDataChanged(pageParams.entityId, null))
	}

	/**
	 * Maps each one-off PageEvent from the view model to a UI action such as an intent, a dialog,
	 * a share or a scroll.
	 */
	private fun handleViewEffect(viewEffect: PageEvent) {
		when (viewEffect) {
			is PageEvent.FocusNotesInput -> {
				scrollToSectionAndFocus(viewEffect.notesSectionIndex)
			}

			is PageEvent.CreateContact -> {
				addToContacts(viewEffect.contactInfo)
			}

			is PageEvent.OpenContact -> {
				openContact(viewEffect)
			}

			is PageEvent.CreateCalendarEvent -> {
				addToCalendar(viewEffect.calendarInfo)
			}

			is PageEvent.OpenCalendarEvent -> {
				openCalendarEvent(viewEffect)
			}

			is PageEvent.ShareContent -> {
				shareContent(viewEffect.shareInfo)
			}

			is PageEvent.ShowPermissionsDialog -> {
				requestPermissions(viewEffect.permissions)
			}
		}
	}

	/**
	 * Checks against the host activity through the helper created in onCreate.
	 */
	private fun hasPermission(permissionType: PermissionType): Boolean {
		return permissionHelper.isPermissionGranted(hostActivity, permissionType)
	}

	/**
	 * Applies a header config to the binding's views.
	 */
	private fun DetailScreenBinding.applyStickyHeader(headerConfig: DetailPageStickyHeaderConfig) {
		val toolbar = hostActivity.toolbar
		if (toolbar != null) {
			// Saved once, before it is first flattened to 0 here, so onDestroyView can restore it.
			if (toolbarElevation == null) toolbarElevation = toolbar.appBarElevation
			toolbar.appBarElevation = 0.0f
		}

		when (headerConfig.logoMode) {
			DetailPageStickyHeaderConfig.LogoMode.DEFAULT -> {
				constraintMap.setVisible()
				spaceCenter.setGone()
			}

			DetailPageStickyHeaderConfig.LogoMode.ROUND -> {
				constraintMap.setVisible()
				spaceCenter.setGone()
				// Half the card width gives a circle: a width of 200 px gives a radius of 100.
				cardMap.radius = cardMap.layoutParams.width / 2.0f
				cardMap.strokeWidth = AppUtils.dpToPx(5.0f)
			}

			DetailPageStickyHeaderConfig.LogoMode.NONE -> {
				constraintMap.setGone()
				(imageHeader.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
				spaceCenter.setVisible()
			}
		}

		imagePoi.scaleType = headerConfig.logoScaleType
		if (headerConfig.logoUrl == null) {
			imagePoi.setImageResource(headerConfig.defaultLogoResId)
		} else {
			imagePoi.load(headerConfig.logoUrl)
		}

		val backgroundSize: DetailPageStickyHeaderConfig.BackgroundSize
		// Without a background URL, the size is forced to SMALL whatever
		// headerConfig.backgroundSize says, and the default drawable is shown.
		if (headerConfig.backgroundUrl == null) {
			backgroundSize = DetailPageStickyHeaderConfig.BackgroundSize.SMALL
			imageHeader.setImageResource(headerConfig.defaultBackgroundResId)
		} else {
			backgroundSize = headerConfig.backgroundSize
			imageHeader.load(headerConfig.backgroundUrl)
		}

		val screenWidth = AppUtils.getScreenWidth()
		// Height derives from screen width. For width 1080: SMALL gives 540, MEDIUM gives 1080 /
		// 1.618 = 667.49, truncated to 667, and LARGE gives 1036.8, truncated to 1036.
		val headerHeight = when (backgroundSize) {
			DetailPageStickyHeaderConfig.BackgroundSize.SMALL -> screenWidth / 2
			DetailPageStickyHeaderConfig.BackgroundSize.MEDIUM -> (screenWidth / 1.618).toInt()
			DetailPageStickyHeaderConfig.BackgroundSize.LARGE -> (screenWidth * 0.96).toInt()
		}
		val backgroundParams = imageHeader.layoutParams as FrameLayout.LayoutParams
		backgroundParams.height = headerHeight
		// The params are reassigned so the new height is applied on the next layout pass.
		imageHeader.layoutParams = backgroundParams

		textCity.setTextOrGone(headerConfig.supertitle)
		// collapse line breaks and their surrounding whitespace into single spaces
		textRegion.text = headerConfig.title?.replace(Regex("\\s*\n\\s*"), " ") ?: ""
		textCountry.setTextOrGone(headerConfig.subtitle?.replace(Regex("\\s*\n\\s*"), " "))
		// The compact header receives the same config, so both headers show the same entity.
		compactDetailHeaderView.applyConfig(headerConfig)
	}

	/**
	 * An empty string hides the title; otherwise the page's own title stands.
	 */
	override fun getPageTitle(): CharSequence? {
		// When the view model reports any enabled section, the title is blanked.
		if (requireViewModel().hasEnabledSection()) {
			return ""
		}
		return super.getPageTitle()
	}

	fun isPageExpandable(): Boolean {
		return isExpandable
	}

	@Suppress("OVERRIDE_DEPRECATION")
	@Deprecated("Deprecated in Java")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Both inserting and opening a contact use this request code, so both return through
		// handleContactPickResult.
		if (requestCode == RequestCode.ADD_CONTACT_REQUEST_CODE.requestCode) {
			handleContactPickResult(resultCode, data)
		} else if (requestCode == RequestCode.CALENDAR_REQUEST_CODE.requestCode) {
			// The calendar status is refreshed 1000 ms after return, whatever the resultCode. Both
			// insert and view intents share this code.
			Handler(Looper.getMainLooper()).postDelayed({
				dispatchCalendarDone()
			}, 1000L)
		}
		@Suppress("DEPRECATION")
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Without params the fragment closes before permissionHelper is created, and nothing later
		// may touch pageParams.
		if (paramsLazy == null) {
			Log.e("DetailPageFragment", "DetailPage.Params must be set")
			closeFragment()
			return
		}

		permissionHelper = permissionHelperFactory.create(permissionLauncher)
	}

	override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
		// The menu is cleared first so that repeated inflation does not duplicate items.
		menu.clear()
		menuInflater.inflate(R.menu.menu_detail_fragment, menu)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// Paired with the unregister in onDestroyView, so the fragment is registered only once per
		// view.
		EventBus.getDefault().register(this)

		viewBinding = DetailScreenBinding.inflate(inflater, container, false)

		hostActivity.addMenuProvider(this)
		hostActivity.bindLifecycle(viewLifecycleOwner)

		// banner setup
		try {
			// A banner setup failure closes the fragment, but the inflated root is still returned.
			setupBanner()
		} catch (e: Exception) {
			Log.e("DetailPageFragment", "init banner helpers failed", e)
			closeFragment()
		}

		return binding.root
	}

	/**
	 * Builds a banner helper for the host activity and shows a splash banner. The placement id is
	 * built from the place kind and entity id: kind "hall" and id "42" give
	 * "hall_details_42_SponsorSplashscreen".
	 */
	private fun setupBanner() {
		run {
			val category = pageParams.bannerPlaceKind
			val identifier = pageParams.entityId
			val bannerPlaceholder = "${category}_details_${identifier}_SponsorSplashscreen"

			this.bannerSession = BannerHelper.builder()
				.activity(hostActivity)
				// pass banner provider
				.provider(bannerHandler)
				// build
				.build()

			// start session with the banner placeholder as banner id
			val bannerRequest = bannerHandler.createSplashBannerPlace(bannerPlaceholder)

			this.bannerSession?.showSplash(bannerRequest)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// After this, binding throws, so no callback that runs later may read it.
		viewBinding = null
		bannerSession?.destroy()
		EventBus.getDefault().unregister(this)

		// Restores the elevation saved by applyStickyHeader, so the toolbar returns to its earlier
		// look when this page's view goes.
		toolbarElevation?.let { hostActivity.toolbar.appBarElevation = it }
		toolbarElevation = null
		hostActivity.removeMenuProvider(this)
	}

	/**
	 * Each handled id becomes a DetailAction for the view model. The main and share options each
	 * have an overflow id and an action id that map to the same action. Unknown ids return false
	 * so other providers can handle them.
	 */
	override fun onMenuItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.menu_item_note -> {
				requireViewModel().onEvent(DetailAction.NotesOptionClicked)
				true
			}

			R.id.menu_item_main, R.id.menu_item_main_action -> {
				requireViewModel().onEvent(DetailAction.FavoriteOptionClicked)
				true
			}

			R.id.menu_item_bookmark -> {
				requireViewModel().onEvent(DetailAction.VisitedOptionClicked)
				true
			}

			R.id.menu_item_calendar -> {
				requireViewModel().onEvent(DetailAction.CalendarEventOptionClicked)
				true
			}

			R.id.menu_item_contact -> {
				requireViewModel().onEvent(DetailAction.ContactOptionClicked)
				true
			}

			R.id.menu_item_share, R.id.menu_item_share_action -> {
				requireViewModel().onEvent(DetailAction.PlanningOptionClicked)
				true
			}

			else -> false
		}
	}

	/**
	 * Options absent from menuState stay hidden because every item is hidden before the present
	 * ones are applied.
	 */
	override fun onPrepareMenu(menu: Menu) {
		// hide all items before applying the current options
		for (i in 0 until menu.size()) {
			menu.getItem(i).isVisible = false
		}

		menuState.favorite?.let { applyMainOption(menu, it) }
		menuState.calendar?.let { applyCalendarOption(menu, it) }
		menuState.contact?.let { applyContactOption(menu, it) }
		menuState.notes?.let { applyNoteOption(menu, it) }
		menuState.planning?.let { applyShareOption(menu, it) }
		menuState.visited?.let { applyBookmarkOption(menu, it) }
	}

	override fun onResume() {
		super.onResume()
		// Each resume asks the view model to re-emit the sticky header, which
		// observeStickyHeaderState then applies.
		requireViewModel().onEvent(DetailAction.RequestStickyHeaderUpdate)
	}

	/**
	 * Any DateHolder posted on the default EventBus triggers a planning-option refresh. The
	 * event's content is ignored and it may be null.
	 */
	@Subscribe
	fun onScheduledStatusChangedEvent(event: DateHolder?) {
		requireViewModel().onEvent(DetailAction.PlanningOptionChanged)
	}

	override fun onStart() {
		super.onStart()
		bannerSession?.start()
	}

	override fun onStop() {
		super.onStop()
		bannerSession?.stop()
		// Cleared right after stopping, so each onStart restarts the session from a cleared state.
		bannerSession?.clear()
	}

	/**
	 * Collects while at least CREATED, so failures are handled even when the page is not resumed.
	 * NotInitializedError adds a placeholder view. Any other failure shows a dialog whose
	 * dismissal closes the fragment. Any non-failure state removes the placeholder.
	 */
	private fun observeEntityResult() = lifecycleScope.launch {
		var errorResource: View? = null

		viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
			requireViewModel().getResultFlow().collect { state ->
				if (state is Result.Failure) {
					if (state.error == ErrorDescriptor.NotInitializedError) {
						errorResource = binding.root.addPlaceholderView(true)
					} else {
						// Without a context this state is skipped, and collection continues with
						// the next one.
						val c = context ?: return@collect
						val alertDialog = AlertDialog.Builder(c)
							.setTitle(R.string.entity_load_error_title)
							.setMessage(R.string.entity_load_error_message)
							.setPositiveButton(R.string.dialog_ok) { _, _ -> }
							.setOnDismissListener {
								closeFragment()
							}
						alertDialog.show()
					}
				} else {
					errorResource?.let {
						binding.root.removeView(it)
					}
					errorResource = null
				}
			}
		}
	}

	/**
	 * Each emission replaces menuState and invalidates the menu, which leads to onPrepareMenu
	 * applying it.
	 */
	private fun observeOptionsState() = lifecycleScope.launch {
		viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			requireViewModel().getOptionsFlow().collect {
				menuState = it
				hostActivity.invalidateOptionsMenu()
			}
		}
	}

	/**
	 * Each emission from the entity id flow is passed to setActionBarTitle while the page is
	 * resumed.
	 */
	private fun observePageTitleState() = lifecycleScope.launch {
		viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			requireViewModel().getEntityIdFlow().collect {
				setActionBarTitle(it)
			}
		}
	}

	/**
	 * A null config hides both the app bar and the compact header. A non-null one shows them and
	 * applies the config.
	 */
	private fun observeStickyHeaderState() = lifecycleScope.launch {
		viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			requireViewModel().getStickyHeaderFlow().collect { sticky ->
				compactHeaderShown = sticky != null
				val viewBinding = binding

				viewBinding.appBarLayout.visibility = if (compactHeaderShown) View.VISIBLE else View.GONE
				viewBinding.compactDetailHeaderView.visibility = if (compactHeaderShown) View.VISIBLE else View.GONE

				if (sticky != null) {
					viewBinding.applyStickyHeader(sticky)
				}
			}
		}
	}

	/**
	 * Sends the entity id so the view model can recheck the calendar entry after the calendar
	 * screen returns.
	 */
	private fun dispatchCalendarDone() {
		requireViewModel().onEvent(DetailAction.CalendarEventStatusChanged(pageParams.entityId))
	}

	/**
	 * Events are handled only while resumed, and collection stops below that state.
	 */
	private fun observeViewEffect() = lifecycleScope.launch {
		viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			requireViewModel().getEventsFlow().collect {
				handleViewEffect(it)
			}
		}
	}

	private fun openCalendarEvent(viewEffect: PageEvent.OpenCalendarEvent) {
		if (viewEffect.exists) {
			val intent = Intent(Intent.ACTION_VIEW)
			// lookupKey is appended as a numeric event id to the Events content URI.
			intent.data = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, viewEffect.lookupKey)

			@Suppress("DEPRECATION")
			startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.requestCode)
		} else {
			AppUtils.showToastResource(R.string.calendar_event_not_found)
		}
	}

	private fun openContact(viewEffect: PageEvent.OpenContact) {
		if (viewEffect.exists) {
			val intent = Intent(Intent.ACTION_VIEW)
			// The key is URI-encoded before being appended to the Contacts content URI.
			intent.data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(viewEffect.lookupKey))

			@Suppress("DEPRECATION")
			startActivityForResult(intent, RequestCode.ADD_CONTACT_REQUEST_CODE.requestCode)
		} else {
			AppUtils.showToastResource(R.string.contact_not_found)
		}
	}

	override fun scrollToSection(sectionIndex: Int, callback: (() -> Unit)?) {
		super.scrollToSection(sectionIndex, callback)
		if (compactHeaderShown) {
			// When the compact header is shown, the app bar expands for section 0 and collapses
			// for any other section.
			binding.appBarLayout.setExpanded(sectionIndex == 0, true)
		}
	}

	/**
	 * Scrolls to the notes section, then focuses the input once the scroll's callback runs.
	 */
	private fun scrollToSectionAndFocus(sectionIndex: Int) {
		val callback: () -> Unit = {
			focusLater()
		}
		scrollToSection(sectionIndex, callback)
	}

	private fun focusLater() {
		// Posting defers the focus to a later main-loop pass, after the scroll callback has
		// returned.
		Handler(Looper.getMainLooper()).post {
			focusSearchField()
		}
	}

	/**
	 * If search_input is not in the view, focus is skipped and showSoftInput receives null.
	 */
	private fun focusSearchField() {
		val view = view
		if (view == null) {
			Log.e("DetailPageFragment", "cannot find detail page fragment view")
			return
		}
		val searchInput = view.findViewById<EditText>(R.id.search_input)
		val inputMethodManager = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
		searchInput?.requestFocus()
		inputMethodManager?.showSoftInput(searchInput, 0)
	}

	private fun shareContent(shareInfo: ShareInfo) {
		shareManager.shareText(shareInfo.subject, shareInfo.text, shareInfo.trackingParams)
	}

	private fun requestPermissions(permissions: List<PermissionCoordinatorItem>) {
		// Only the first item's type is remembered for replay. An empty list leaves it null, so
		// permissionLauncher then does nothing.
		requestedPermission = permissions.firstOrNull()?.permissionType
		hostActivity?.also { activity ->
			val fragmentManager = activity.supportFragmentManager
			PermissionCoordinatorFragment.PermissionDialogLauncher.showPermissionDialogWithOptions(fragmentManager, permissions)
		}
	}

	/**
	 * The lazily created view model; every requireViewModel call goes through here.
	 */
	override fun getSectionsViewModel(): DetailPageViewModel<Any> {
		return viewModelLazy
	}

	fun setPageParams(params: DetailPageItem.Params) {
		// Replaces the whole arguments bundle, so it must be called before onCreate reads the
		// params.
		arguments = bundleOf(Pair("pageParams", params))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The observers start before super.onViewCreated. They run in the fragment's scope but are
		// bound to the view lifecycle through repeatOnLifecycle.
		observeViewEffect()
		observeEntityResult()
		observePageTitleState()
		observeStickyHeaderState()
		observeOptionsState()

		super.onViewCreated(view, savedInstanceState)

		// A page view is requested once for each view created.
		requireViewModel().onEvent(DetailAction.RequestTrackPageView)
	}
}
