/*
 * Binds each CachedAccount item into a list cell and handles taps and favorite actions for it. The
 * cell layout resource is chosen once at construction, from the CellLayout argument and the app's
 * timer style. bind then sends each item either to the sash binding or to the default binding. The
 * default binding fills the time area according to the timer style and then rebuilds the category
 * badges. The favorite action reads the item's state through the repository's insert result.
 * Toggling it runs a Realm transaction and posts a FavoritesChangedEvent, and only after that
 * schedules a sync and asks the adapter to reload.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import com.squareup.picasso.Picasso
import app.mapping3.ConfigHolder
import app.res.AppHolder
import app.res.AppSettings
import core.R
import app.event4.CachedAccount
import app.event4.EventDateRepository
import databinding.ChipCategoryBinding
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import de.elmenex.messeapp.core.legacy.view.PieView
import app.event3.FavoritesChangedEvent
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import io.realm.Realm
import java.io.FileInputStream
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import app.pages.PageManager2
import app.data.SyncMarker

/**
 * showDate adds a formatted date row to default cells, and layout picks between the default and
 * sash cell designs; both are fixed for the lifetime of the manager.
 */
class EventDateCellManager @JvmOverloads constructor(
        private val pageManager: PageManager2,
        private val persistenceHelper: EventDateRepository,
        private val showDate: Boolean = false,
        private val layout: CellLayout = CellLayout.DefaultLayout
) : CellManager2<CachedAccount> {

    /**
     * When true, bindBadges may add a favorite badge and configureOptions leaves out the favorite
     * action, so these two presentations of favorite state exclude each other.
     */
    private var showFavoriteBadge = false
    /**
     * Set by openDetailsFrom and kept afterwards, so later onItemClick calls also report
     * select-content tracking with this origin; while it is null, clicks are not tracked.
     */
    private var originPage: String? = null
    /**
     * Resolved once in init, so a timer style that changes after construction does not switch the
     * layout of this manager.
     */
    private val layoutResId: Int

    init {
        // Sash cells use one layout regardless of timer style; default cells use the box layout
        // only for TimerStyle.BOX and the plain event-date layout for every other style.
        this.layoutResId = when (layout) {
            is CellLayout.SashLayout -> R.layout.cell_sash_event_date
            is CellLayout.DefaultLayout -> when (AppHolder.getService().appConfig.timerStyle) {
                AppSettings.TimerStyle.BOX -> R.layout.cell_event_date_box
                else -> R.layout.cell_event_date
            }
        }
    }

    /**
     * Stores the origin page before delegating, so the click tracking in onItemClick can report
     * where the detail view was opened from.
     */
    fun openDetailsFrom(view: View, srEventDate: CachedAccount, originPage: String?) {
        this.originPage = originPage
        onItemClick(view, srEventDate)
    }

    /**
     * Tracks the selection with the item's id when an origin page is known, then always opens the
     * detail page addressed by realmId.
     */
    override fun onItemClick(view: View, srEventDate: CachedAccount) {
        originPage?.let {
            val tracking = TrackingParams(AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(),
                                          null,
                                          AnalyticsTracker.ContentType.EVENT_DATE.toString(),
                                          listOf(srEventDate.exhibitor),
                                          srEventDate.id,
                                          srEventDate.name)
            AnalyticsTracker.getInstance().trackSelectContent(it, tracking)
        }

        pageManager.textFormatter.itemId(srEventDate.realmId).build().open()
    }

    @SuppressWarnings("unchecked")
    private fun bindCellContent(view: View, srEventDate: CachedAccount) {

        // These three lookups are nullable because not every default layout variant contains them;
        // the safe calls below skip views a layout lacks, while the title, location, date and
        // old-image views must exist.
        val timeBadgeText: PieView? = view.findViewById(R.id.cell_evdt_time_badge_txt)
        val timeBadgeBox: TextView? = view.findViewById(R.id.cell_evdt_time_box_text)
        val timeBadgeString: TextView? = view.findViewById(R.id.cell_evdt_time_badge_string)
        val cellEvdtTitle = view.findViewById<TextView>(R.id.cell_evdt_title)
        val cellEvdtCurrentLocation: TextView = view.findViewById(R.id.cell_evdt_current_location)
        val cellEvdtDate: TextView = view.findViewById(R.id.cell_evdt_date)
        val cellEvdtOldImage: TextView = view.findViewById(R.id.cell_evdt_old_image)

        cellEvdtTitle.text = srEventDate.name
        cellEvdtCurrentLocation.setTextOrGone(srEventDate.location?.name)

        // Each timer style fills a different set of views; styles not listed leave the time area
        // as the layout inflated it.
        when (AppHolder.getService().appConfig.timerStyle) {
            AppSettings.TimerStyle.BOX -> {
                val timeBoxText = view.findViewById<TextView>(R.id.cell_evdt_time_box)
                val typeBadge = view.findViewById<TextView>(R.id.cell_evdt_type_badge)

                if (srEventDate.isAllDay) {
                    timeBoxText.setText(R.string.all_day)
                } else {
                    timeBoxText.setTextOrGone(EventTextFormatter.formatDateRange(srEventDate))
                }

                // the first tertiary category is shown as type badge
                val tertiary = srEventDate.categoryBindings.firstOrNull { it.category.typedItem?.itemKind == RealmTypedItem.ItemKind.TERTIARY }
                // Null when no binding has a tertiary typed item, in which case the type badge is
                // hidden.
                val categoryRealmObj = tertiary?.category?.typedItem

                if (categoryRealmObj == null) {
                    typeBadge.setGone()
                } else {
                    typeBadge.setVisible()
                    typeBadge.text = categoryRealmObj.label
                    // The category's rank and colorIndex are passed straight through as the
                    // badge's text and background color ints.
                    typeBadge.setTextColor(categoryRealmObj.rank)
                    typeBadge.setBackgroundColor(categoryRealmObj.colorIndex)
                }
            }
            // The pie view draws the start to end range, and the separate text shows either the
            // all-day label or the formatted range.
            AppSettings.TimerStyle.PIE -> {
                timeBadgeBox?.setGone()
                timeBadgeText?.setVisible()
                timeBadgeText?.setTimeRange(srEventDate.startTime, srEventDate.endTime)

                if (srEventDate.isAllDay) {
                    cellEvdtOldImage.setText(R.string.all_day)
                    cellEvdtOldImage.setVisible()
                } else {
                    // AppUtils.setTextOrHide hides the view when the formatted range is empty.
                    AppUtils.setTextOrHide(AppUtils.formatDateRange(
                            srEventDate.startTime, srEventDate.endTime), cellEvdtOldImage)
                }
            }
            AppSettings.TimerStyle.TEXT_ONLY_START_TIME -> {
                timeBadgeBox?.setVisible()
                timeBadgeText?.setGone()
                // Only the start time is shown; the duration string view is hidden if the layout
                // has one.
                timeBadgeBox?.text = EventTextFormatter.formatStartTime(srEventDate)
                timeBadgeString?.visibility = View.GONE
            }
            AppSettings.TimerStyle.TEXT_START_TIME_AND_DURATION -> {
                timeBadgeBox?.setVisible()
                timeBadgeText?.setGone()
                timeBadgeBox?.text = EventTextFormatter.formatStartTime(srEventDate)
                // Same start time as above, with the formatted duration written into the string
                // view.
                timeBadgeString?.text = EventTextFormatter.formatDurationText(srEventDate)
            }
            else -> {}
        }

        // The date row is made visible only here, so it appears only for managers built with
        // showDate set.
        if (showDate) {
            cellEvdtDate.setVisible()
            cellEvdtDate.text = DateUtils2.formatDate(srEventDate.date, false)
        }

        // Badges are bound last, after all timer-style views, for every default cell.
        bindBadges(view, srEventDate)
    }

    /**
     * Fills the sash layout using the colors and icon that SashLayout has already resolved, so no
     * null color reaches the views.
     */
    private fun bindSashCell(view: View, srEventDate: CachedAccount, config: CellLayout.SashLayout) {
        // title
        val cellEvdtTitle = view.findViewById<TextView>(R.id.cell_evdt_sash_title)
        cellEvdtTitle?.apply {
            text = srEventDate.name
            setTextColor(config.getTextColor())
        }

        // sash
        val cellEvdtSashView = view.findViewById<TextView>(R.id.cell_evdt_sash_view)
        cellEvdtSashView.setBackgroundColor(config.getSashColor())

        // sash icon
        val cellEvdtSashIcon = view.findViewById<ImageView>(R.id.cell_evdt_sash_icon)
        cellEvdtSashIcon?.apply {
            config.getSashIconResId().let {
                // A missing id or any id at or below zero, such as 0, hides the icon instead of
                // loading a resource.
                if (it == null || it <= 0) {
                    setGone()
                } else {
                    setVisible()
                    setImageResource(it)
                }
            }
        }

        // subtitle
        view.findViewById<TextView>(R.id.cell_evdt_sash_subtitle)?.let {
            // The subtitle combines the date, the time range and the all-day flag into one
            // formatted line.
            it.text = DateUtils2.formatEventInfo(srEventDate.date, srEventDate.startTime, srEventDate.endTime, srEventDate.isAllDay)
            it.setTextColor(config.getSubtitleColor())
        }

        // image
        val imageView = view.findViewById<ImageView>(R.id.cell_sash_image)
        // Items without an image URL get the small placeholder; the others are loaded
        // asynchronously by Picasso.
        if (srEventDate.imageUrl == null) {
            imageView.setImageResource(R.drawable.pi_placeholder_small)
        } else {
            Picasso.with(view.context).load(srEventDate.imageUrl).into(imageView)
        }

        // badges
        val sashProperties = view.findViewById<LinearLayout>(R.id.cell_evdt_badges)
        // Cells are recycled, so chips from a previously bound item are cleared before new ones
        // are added.
        sashProperties.removeAllViews()
        val categoryLoader = AppHolder.getService().categoryLoader
        val orderedBindings = srEventDate.categoryBindings
        val cats = categoryLoader.loadCategories(
                orderedBindings,
                CategoryType.EVENTDATE)

        val li = LayoutInflater.from(view.context)
        cats.forEach {
            val binding = ChipCategoryBinding.inflate(li)
            binding.txtChipLabel.text = it.label
            // The parent category's name is used as an image file name. A name containing "svg" is
            // read from the local files path, any other name is loaded from the files URL, and
            // chips without a parent name get no icon from this code.
            it.parent?.name?.let { imageName ->
                if (imageName.contains("svg")) {
                    imageName.loadSvgWithCallback(binding.imgChipIcon)
                } else {
                    Picasso.with(view.context)
                            .load(AppUtils.getFilesUrl() + imageName)
                            .noFade()
                            .into(binding.imgChipIcon)
                    binding.imgChipIcon.setVisible()
                }
            }
            sashProperties.addView(binding.root)
        }

    }

    /**
     * Reads the file at the files path plus this name and renders it into a PictureDrawable; `use`
     * closes the stream even when parsing fails.
     */
    private fun String.loadSvgWithCallback(imageView: ImageView) {
        try {
            FileInputStream(AppUtils.getFilesPath() + this).use {
                val drawable = PictureDrawable(com.caverock.androidsvg.SVG.getFromInputStream(it).renderToPicture())
                // Software rendering is set because PictureDrawable content is not drawn under
                // hardware acceleration on older Android versions.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                imageView.setImageDrawable(drawable)
                imageView.setVisible()
            }
        } catch (e: IOException) {
            // do nothing
        } catch (e: com.caverock.androidsvg.SVGParseException) {
            // do nothing
        }
    }

    @SuppressWarnings("unchecked")
    private fun bindBadges(itemView: View, srEventDate: CachedAccount) {

        // The layout must contain a BadgesLayout with this id; any other view type makes the cast
        // throw.
        val badges = itemView.findViewById<View>(R.id.cell_evdt_badges) as BadgesLayout
        badges.removeAllViews()

        val badgeColor = AppUtils.resColor(R.color.badge_favorite)

        if (showFavoriteBadge) {
            // The favorite badge is added only when the repository result for this item reports
            // isPending.
            if (persistenceHelper.insert(srEventDate).isPending) {
                badges.addResourceBadge(R.drawable.pi_badge_favorite, badgeColor, badgeColor)
            }
        }

        val categoryLoader = AppHolder.getService().categoryLoader
        val orderedBindings = srEventDate.categoryBindings
        val cats = categoryLoader.loadCategories(
                orderedBindings,
                CategoryType.EVENTDATE)

        // Splits the loaded categories by kind while keeping their order; categories of any other
        // kind get no badge.
        val primaryCategories = ArrayList<RealmTypedItem>()
        val secondaryCategories = ArrayList<RealmTypedItem>()

        cats.forEach {
            when (it.itemKind) {
                RealmTypedItem.ItemKind.PRIMARY -> primaryCategories.add(it)
                RealmTypedItem.ItemKind.SECONDARY -> secondaryCategories.add(it)
                else -> {}
            }
        }

        // Visibility is only switched on here, when at least one primary or secondary category
        // exists; otherwise it stays as it was.
        if (primaryCategories.size > 0 || secondaryCategories.size > 0 ) {
            badges.visibility = View.VISIBLE
        }

        // Primary categories come first: one with a parent becomes a path badge named after the
        // parent, and one without a parent becomes a styled text badge.
        for (primary in primaryCategories) {
            val category = primary.parent

            if (category == null) // no parent set: show a text badge
                badges.addTextBadgeStyled(primary.label, primary.rank, primary.sizeHint, primary.colorIndex)
            else
                badges.addPathBadge(category.name, primary.sizeHint, primary.colorIndex)
        }

        // Secondary categories always become text badges and follow all primary ones.
        for (secondary in secondaryCategories) {
            badges.addTextBadgeStyled(secondary.label,
                                      secondary.rank, secondary.sizeHint, secondary.colorIndex)
        }
    }

    override fun bind(view: View, srEventDate: CachedAccount) {
        // layout is a val, so the SashLayout branch smart-casts it and passes its configuration
        // straight to bindSashCell.
        when (layout) {
            is CellLayout.SashLayout -> bindSashCell(view, srEventDate, layout)
            else -> bindCellContent(view, srEventDate)
        }
    }

    override fun getLayoutId(): Int = layoutResId

    /**
     * Only default-layout cells get action options: a ConfigHolder whose config value is the
     * parallax dimension in pixels.
     */
    override fun getActionOptions(): ConfigHolder? {
        if (layout !is CellLayout.DefaultLayout) return null
        val favStateHolder = ConfigHolder.create()
        val parallax = AppUtils.resDimensionPx(R.dimen.cell_event_date_parallax)
        favStateHolder.config.value = parallax
        return favStateHolder
    }

    /**
     * Adds one favorite action with id 0 when favorites are enabled and the badge mode is off. If
     * isPending is true, the action is labeled remove_favorite and uses pi_action_favorite,
     * otherwise add_favorite with pi_action_unfavorite. R.id.action_event is returned in every
     * case.
     */
    fun configureOptions(optionsStore: RecyclerOptions, srEventDate: CachedAccount): Int {
        if (!AppHolder.getService().appConfig.isFavoritesDisabled && !showFavoriteBadge) {
            val source = persistenceHelper.insert(srEventDate)
            val favImageId = if (source.isPending) R.drawable.pi_action_favorite
            else R.drawable.pi_action_unfavorite
            optionsStore.addAction(0, if (source.isPending) R.string.remove_favorite else R.string.add_favorite, favImageId)
        }
        return R.id.action_event
    }

    /**
     * optionsId is not checked, so any selected option toggles the favorite. The synchronous
     * transaction finishes before the sync is scheduled and the list reloads, so both see the
     * change already committed.
     */
    fun onOptionSelected(optionsId: Int, srEventDate: CachedAccount, callback: SectionedListAdapter.ReloadCallback) {
        persistenceHelper.getRealm().executeTransaction { realm ->
            toggleFavorite(this, srEventDate, realm)
        }

        AppHolder.getService().favoriteManager.scheduleSync()
        callback.onChanged()
    }

    /**
     * Sealed, so every when over CellLayout must cover DefaultLayout and SashLayout.
     */
    sealed class CellLayout {

        object DefaultLayout : CellLayout()

        /**
         * Null arguments fall back when the layout is constructed. The sash color becomes white
         * and the text color becomes the cell_text resource. The subtitle takes the resolved text
         * color, which works because textColor is declared first; for example, textColor
         * 0xFF000000 with no subtitle color gives a black subtitle.
         */
        class SashLayout(@DrawableRes private val sashIconResId: Int? = null,
                         @ColorInt sashColor: Int? = null,
                         @ColorInt textColor: Int? = null,
                         @ColorInt subtitleColor: Int? = null) : CellLayout() {
            @ColorInt
            private val sashColor = sashColor ?: Color.WHITE
            @ColorInt
            private val textColor = textColor ?: AppHolder.getService().resourceProvider.resources
                    .getColor(R.color.cell_text)
            @ColorInt
            private val subtitleColor = subtitleColor ?: this.textColor
            @DrawableRes
            fun getSashIconResId() = sashIconResId
            @ColorInt
            fun getSashColor() = sashColor
            @ColorInt
            fun getSubtitleColor() = subtitleColor
            @ColorInt
            fun getTextColor() = textColor
        }
    }

    companion object {
        private const val TAG = "EventDateCellManager"

        /**
         * Lives in the companion object and takes the manager explicitly to reach its repository;
         * it must run inside the Realm transaction opened by onOptionSelected.
         */
        private fun toggleFavorite(cellManager: EventDateCellManager, srEventDate: CachedAccount, realm: Realm) {

            val source = cellManager.persistenceHelper.insert(srEventDate)

            // The tracked action comes from the state before the toggle: a pending result is
            // reported as FAVORITE_REMOVE, otherwise FAVORITE_ADD.
            val tracking = TrackingParams(AnalyticsTracker.PageKind.EVENT_DATE_LIST.toString(),
                                          (if (source.isPending) AnalyticsTracker.UserAction.FAVORITE_REMOVE else AnalyticsTracker.UserAction.FAVORITE_ADD).toString(),
                                          AnalyticsTracker.ContentType.EVENT_DATE.toString(),
                                          listOf(srEventDate.exhibitor),
                                          srEventDate.realmId,
                                          srEventDate.name)
            AnalyticsTracker.getInstance().trackAction(tracking)

            // The marker stores the current time together with the isPending value read before the
            // toggle, and the event is posted afterwards so listeners are notified of the favorite
            // change.
            source.setTrigger(SyncMarker(System.currentTimeMillis(), source.isPending))
            EventBus.getDefault().post(FavoritesChangedEvent())
        }
    }
}
