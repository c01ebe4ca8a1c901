/*
 * Fills a job offer list cell from a MyScheduleEntry and drives the cell's favorite toggle. bind
 * sets the texts and the image, then calls bindBadges. bindBadges, addFavoriteOption and
 * toggleFavorite all read the favorite state from the isPending flag of the record that
 * persistenceHelper.insert returns for the item. A selected option runs toggleFavorite inside a
 * secondaryRealm transaction, which tracks the action, writes a SyncMarker and posts
 * FavoritesChangedEvent. After that, a sync is scheduled and the list callback reloads.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.data.SyncMarker
import app.event3.FavoritesChangedEvent
import app.extensions.loadImage
import app.extensions.loadImageInto
import app.extensions.setGone
import app.extensions.setVisible
import app.joboffer.JobOfferStore
import app.joboffer.MyScheduleEntry
import app.mapping3.ConfigHolder
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.DimenIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.TimeZone

class JobOfferCellManager(
    private val pageManager: PageManager2,
    private val persistenceHelper: JobOfferStore
) : CellManager2<MyScheduleEntry> {

    companion object {
        private val TAG: String = JobOfferCellManager::class.java.simpleName
    }

    /**
     * When false, bind hides the image card instead of loading an image.
     */
    private var showImages = true
    /**
     * When true, bindBadges leaves out the favorite badge and addFavoriteOption leaves out the
     * favorite action.
     */
    private var hideFavoriteBadge = false

    private val viewType: Int
        get() = MainResourceIds.jobOfferCell

    override fun getLayoutId(): Int = viewType

    /**
     * Builds a new ConfigHolder on each call, with the option icon size converted from a dimension
     * resource to pixels.
     */
    override fun getActionOptions(): ConfigHolder? {
            val actions = ConfigHolder.create()
            actions.config.iconRes = AppUtils.resDimensionPx(DimenIds.optionsIconSize)
            return actions
        }

    override fun bind(view: View, item: MyScheduleEntry) {
        val title: TextView = view.findViewById(ResourceIdsPrimary.title)
        title.text = item.title

        val subtitle = view.findViewById<TextView>(ResourceIdsPrimary.subtitle)
        val date = view.findViewById<TextView>(ResourceIdsPrimary.date)
        val image = view.findViewById<ImageView>(ResourceIdsPrimary.image)
        val badgeView = view.findViewById<MaterialCardView>(ResourceIdsPrimary.imageCard)

        // Each branch sets the date's visibility explicitly, so a view bound again for another
        // item never keeps the earlier state. The date is always rendered in the UTC zone, not the
        // device zone.
        if (item.validFrom == null) {
            date.setGone()
        } else {
            date.setVisible()
            date.text =
                DateUtils2.formatDateInZone(
                    item.validFrom, false, true, TimeZone.getTimeZone("UTC")
                )
        }

        if (showImages) {
            badgeView.setVisible()
            // The image source is item.location first, then the exhibitor's logoUrl, then the
            // placeholder. For example, a null location with a set logoUrl loads the logo. The
            // same placeholder is passed for both drawable arguments of loadImageInto.
            if (item.location != null) {
                image.loadImageInto(item.location,
                    ResourceIds.jobOfferPlaceholder,
                    ResourceIds.jobOfferPlaceholder
                )
            } else if (item.exhibitor.logoUrl != null) {
                image.loadImageInto(item.exhibitor.logoUrl,
                    ResourceIds.jobOfferPlaceholder,
                    ResourceIds.jobOfferPlaceholder
                )
            } else {
                image.setImageResource(ResourceIds.jobOfferPlaceholder)
            }
        } else {
            badgeView.setGone()
        }

        subtitle.text = EventTextFormatter.jobOfferTitle(item)
        subtitle.setVisible()

        bindBadges(view, item)
    }

    private fun bindBadges(view: View, item: MyScheduleEntry) {
        val badgeLayout: BadgesLayout = view.findViewById(ResourceIdsPrimary.badges)
        // Clears badges from an earlier bind of the same view before any are added.
        badgeLayout.removeAllViews()


        val badgeColorStyle = AppUtils.resColor(ColorValueIds.primary)
        // A favorite badge is added only when hideFavoriteBadge is false and the pending state is
        // true.
        if (!hideFavoriteBadge && persistenceHelper.insert(item).isPending) {
            badgeLayout.addResourceBadge(
                ResourceIds.favoriteBadge,
                badgeColorStyle,
                badgeColorStyle
            )
        }

        val services = mutableListOf<RealmTypedItem>()
        val brands = mutableListOf<RealmTypedItem>()
        // Items are split by kind so that PRIMARY badges always come before SECONDARY ones,
        // whatever order loadCategories returns. Any other kind gets no badge.
        for (typedItem in AppHolder.service.categoryLoader.loadCategories(
            item.categoryBindings,
            CategoryType.JOBOFFER
        )) {
            if (typedItem.itemKind == RealmTypedItem.ItemKind.PRIMARY) {
                services.add(typedItem)
            } else if (typedItem.itemKind == RealmTypedItem.ItemKind.SECONDARY) {
                brands.add(typedItem)
            }
        }

        for (service in services) {
            // A PRIMARY item without a parent becomes a text badge. With a parent, it becomes a
            // path badge drawn from the parent's url, keeping the child's size hint and color
            // index. For example, categories [SECONDARY A, PRIMARY B] give badge B before A.
            if (service.parent == null) {
                badgeLayout.addTextBadgeStyled(
                    service.label,
                    service.rank,
                    service.sizeHint,
                    service.colorIndex
                )
            } else {
                // The !! relies on the null check just above.
                val person = service.parent!!
                badgeLayout.addPathBadge(
                    person.url,
                    service.sizeHint,
                    service.colorIndex
                )
            }
        }

        for (brand in brands) {
            badgeLayout.addTextBadgeStyled(
                brand.label,
                brand.rank,
                brand.sizeHint,
                brand.colorIndex
            )
        }

        // Hides the whole row when neither a favorite nor a category badge was added.
        if (badgeLayout.childCount == 0) {
            badgeLayout.visibility = View.GONE
        } else {
            badgeLayout.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(view: View, item: MyScheduleEntry) {
        pageManager.theme.setJobOfferId(item.realmId).build().open()
    }

    /**
     * Records a select-content event for the detail page with originPage as its source, then opens
     * the item the same way a plain click does. This event carries item.id, while the tracking in
     * toggleFavorite carries item.realmId.
     */
    fun trackAndOpen(view: View, item: MyScheduleEntry, originPage: String?) {
        AnalyticsTracker.getInstance().trackSelectContent(
            originPage, TrackingParams(
                AnalyticsTracker.PageKind.JOB_OFFER_DETAILS.toString(),
                null,
                AnalyticsTracker.ContentType.JOB_OFFER.toString(),
                listOf(item.exhibitor),
                item.id,
                item.title
            )
        )
        onItemClick(view, item)
    }

    /**
     * Adds the favorite toggle as action 0 only when the agenda setting is off and the badge is
     * not hidden. A pending entry gets the remove label and the active icon; any other entry gets
     * the add label and the normal icon. The cell options resource id is returned whether or not
     * an action was added.
     */
    fun addFavoriteOption(options: RecyclerOptions, item: MyScheduleEntry): Int {
        if (!AppHolder.service.settings.isShowAgenda && !hideFavoriteBadge) {
            val entry = persistenceHelper.insert(item)

            // schedule entry is favored when it is marked as pending for synchronisation
            val icon =
                if (entry.isPending) ResourceIds.favoriteActive else ResourceIds.favoriteNormal
            val label =
                if (entry.isPending) StringIds.actionFavoriteRemove else StringIds.actionFavoriteAdd

            options.addAction(0, label, icon)
        }
        return ResourceIdsPrimary.cellOptions
    }

    fun onOptionSelected(
        optionsId: Int,
        item: MyScheduleEntry,
        callback: SectionedListAdapter.ReloadCallback
    ) {
        // executeTransaction runs and commits on this thread before the sync is scheduled and the
        // list is told to reload, so both act on the updated entry.
        persistenceHelper.secondaryRealm.executeTransaction { toggleFavorite(item, it) }

        AppHolder.service.favoriteManager.scheduleSync()
        callback.onChanged()
    }

    private fun toggleFavorite(entry: MyScheduleEntry, realm: Realm) {
        // pending means that element was already favored
        // -> track favorite removal
        val scheduledEntry =
            persistenceHelper.insert(entry)
        val action =
            if (scheduledEntry.isPending) AnalyticsTracker.UserAction.FAVORITE_REMOVE else AnalyticsTracker.UserAction.FAVORITE_ADD
        // A null exhibitor gives an empty list rather than a list holding null.
        val exhibitors = listOfNotNull(entry.exhibitor)

        AnalyticsTracker.getInstance().trackAction(
            TrackingParams(
                AnalyticsTracker.PageKind.JOB_OFFER_LIST.toString(),
                action.toString(),
                AnalyticsTracker.ContentType.JOB_OFFER.toString(),
                exhibitors,
                entry.realmId,
                entry.title
            )
        )

        // store a sync marker with the current favorite state
        val marker = SyncMarker(Date().time, scheduledEntry.isPending)
        // This write and the event post below both run inside the transaction opened in
        // onOptionSelected.
        scheduledEntry.trigger = marker

        EventBus.getDefault().post(FavoritesChangedEvent())
    }
}
