package app.notifications

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import app.ui.binding.ItemImageTextsBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.Either
import de.elmenex.messeapp.core.legacy.view.ActionSnackbarBuilder
import app.extensions.setGone
import app.extensions.setImageResOrGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.extensions.toPixels
import javax.inject.Inject
import app.list3.ItemCounter
import app.list3.ListSource
import app.listing.BaseListSource
import notificationbinding.NotificationItemBinding
import app.notifications2.LoadingState
import app.notifications2.NotificationListAction
import app.notifications2.NotificationListState
import app.notifications2.NotificationTab
import app.notifications2.NotificationUiDto
import notificationres.AppStrings
import notificationres.NotificationLayouts
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import app.res.ColorValueIds
import app.res.DrawableResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.mapping3.ConfigHolder

/**
 * Lists the notifications of one tab: the view model loads the data, applyState copies each new
 * state into the adapter, and the adapter sends load, page and click requests back to the view
 * model as events.
 */
@EFragment
open class ItemListFragment : HiltFragment<NotificationUiDto>() {
    @Inject
    lateinit var viewModelFactory: NotificationListViewModel.AssistedFactory

    /**
     * The view model factory reads this tab, so it must be set before viewModel is first accessed.
     */
    @FragmentArg
    lateinit var type: NotificationTab

    /**
     * The view model is created lazily on first access, either in onViewCreated or through an
     * adapter callback.
     */
    private val viewModel by viewModels<NotificationListViewModel> { createFactory() }
    /**
     * Holds the offline snackbar while it is shown; null means none is shown, so a new one may be
     * created.
     */
    private var snackbar: Snackbar? = null

    private fun createFactory(): ViewModelProvider.Factory {
        return NotificationListViewModel.provideFactory(viewModelFactory, type)
    }

    /**
     * Runs for every state the view model emits, so it must handle the same loading state arriving
     * several times in a row.
     */
    private fun applyState(view: View, state: NotificationListState) {
        val list = state.notifications.toList()
        when (state.loadingState) {
            LoadingState.OFFLINE -> {
                // Repeated OFFLINE states reuse the shown snackbar instead of stacking new ones;
                // its action reloads the data.
                if (snackbar == null) {
                    snackbar = ActionSnackbarBuilder(requireContext(), view).showSnackbar {
                        reloadData()
                    }
                }
            }
            else -> {
                // Any non-offline state removes the snackbar and clears the reference, so the next
                // OFFLINE state shows a fresh one.
                snackbar?.dismiss()
                snackbar = null
            }
        }
        // Only these three states end a load; any other loading state leaves the refresh spinner
        // and the list as they are.
        if (state.loadingState in listOf(
                LoadingState.DONE,
                LoadingState.ERROR,
                LoadingState.OFFLINE
            )
        ) {
            swipeRefresh?.isRefreshing = false
            // These two fields are read back by applyCounts when the list recomputes its counts.
            adapter2.showEmpty = state.hasNextToken()
            adapter2.itemCount = list.size
            when (state.loadingState) {
                LoadingState.ERROR -> {
                    // keep already shown items and only flag the error
                    when (adapter2.itemCount) {
                        // itemCount was just set to list.size, so an error with no items clears
                        // the list; with items, for example 5, they stay and only the error flag
                        // is set.
                        0 -> adapter?.setItems(emptyList())
                        else -> adapter?.showError(true)
                    }
                }
                else -> {
                    adapter?.setItems(list)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the snackbar while the fragment is not in the foreground.
        snackbar?.dismiss()
    }

    /**
     * Pull-to-refresh, enabled in init, reloads through the base fragment.
     */
    override fun onRefresh() {
        reloadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // applyState never touches a dead view.
        viewModel.uiState.observe(viewLifecycleOwner) {
            applyState(view, it)
        }
    }

    /**
     * Both getters return the same lazy adapter, so the data and the counts come from one object.
     */
    override fun getDataManager(): ItemAdapter {
        return adapter2
    }

    override fun getListHelper(): ItemAdapter {
        return adapter2
    }

    private val adapter2: ItemAdapter by lazy { ItemAdapter() }

    init {
        // flag of the base fragment, always set for this list
        pullToRefresh = true
    }

    inner class ItemAdapter: BaseListSource<NotificationUiDto>() {
        var showEmpty : Boolean = false
        var itemCount: Int = 0

        override fun getLayoutRes(itemClass: Class<out NotificationUiDto>?): Int {
            return NotificationLayouts.notificationItem
        }

        /**
         * Reports the values that applyState last stored, not a count taken from loaded items.
         */
        override fun applyCounts(listInfo: ItemCounter) {
            listInfo.changed = showEmpty
            listInfo.baseCount = itemCount
        }

        override fun bindView(view: View, data: NotificationUiDto) {
            with(NotificationItemBinding.bind(view)) {
                when {
                    // A null read state hides the bubble. Read items use INVISIBLE, which keeps
                    // the bubble's space, and unread items show it.
                    data.isRead == null -> imgBubble.setGone()
                    else -> imgBubble.setVisibility(if (data.isRead) View.INVISIBLE else View.VISIBLE)
                }
                textView.text = data.text
                timeView.text = data.time
                when (val logo = data.logo) {
                    // With no logo, both logo views are hidden so that a recycled view shows no
                    // old image.
                    null -> {
                        containerSquareLogo.setGone()
                        imgRoundLogo.setGone()
                    }

                    else -> when {
                        // Left holds a drawable resource id and Right holds an image URL, for both
                        // the round and the square logo.
                        logo.roundLogo -> {
                            imgRoundLogo.setVisible()
                            when (val image = logo.logoResIdOrUrl) {
                                is Either.Left<Int> -> imgRoundLogo.setIcon(image.left)
                                is Either.Right<String> -> imgRoundLogo.setLogoWithText(
                                    image.right,
                                    ""
                                )
                            }
                        }

                        else -> {
                            containerSquareLogo.setVisible()
                            when (val image = logo.logoResIdOrUrl) {
                                is Either.Left<Int> -> imgSquareLogo.setImageResource(image.left)
                                is Either.Right<String> -> Picasso.with(view.context).load(image.right)
                                    .into(imgSquareLogo)
                            }
                        }
                    }
                }
            }
        }

        /**
         * The listener is not used. Results come back through uiState and applyState, not through
         * the callback.
         */
        override fun loadAsync(
            listener: ListSource.ItemsCallback<NotificationUiDto>?,
            filter: String?
        ) {
            viewModel.onEvent(NotificationListAction.LoadNotifications(filter))
        }

        /**
         * Asks for the next page, using the same filter as the first load.
         */
        override fun load(listener: ListSource.ItemsCallback<NotificationUiDto>?, filter: String?) {
            viewModel.onEvent(NotificationListAction.NextPage(filter))
        }

        /**
         * Every item gets the small padding on its left and top edges only.
         */
        override fun findViewHolderFactory(itemClass: Class<out NotificationUiDto>): ConfigHolder {
            return with(ConfigHolder.create()) {
                val smallPadding = AppUtils.resDimensionPx(DrawableResourceIds.paddingSmall)
                config.left = smallPadding
                config.top = smallPadding
                this
            }
        }

        override fun onItemClick(view: View, data: NotificationUiDto) {
            // A click removes any snackbar before the view model handles the click.
            snackbar?.dismiss()
            snackbar = null
            viewModel.onEvent(NotificationListAction.OnNotificationClick(data))
        }

        /**
         * Changes the empty view: clearing the content's bottom constraint lets it sit near the
         * top, 100 units down once converted by toPixels, over the empty background color.
         */
        override fun showTooltip(view: View, searchFilter: String?) {
            with(ItemImageTextsBinding.bind(view)) {
                with(ConstraintSet()) {
                    val layout = view.findViewById<View>(ResourceIdsPrimary.emptyIndicatorRoot) as ConstraintLayout
                    clone(layout)
                    clear(ResourceIdsPrimary.emptyIndicatorContent, ConstraintSet.BOTTOM)
                    applyTo(layout)
                }
                containerLayout.setBackgroundColor(AppUtils.resColor(ColorValueIds.emptyBackground))
                containerLayout.setPadding(0, 100.toPixels(), 0, 0)

                subtitleView.setTextOrGone(AppUtils.resString2(AppStrings.emptyListSubtitle))
                imageView.setImageResOrGone(ResourceIds.emptyIndicatorImage)

            }
        }

        /**
         * Always false, because loading progress is tracked in the view model state instead.
         */
        override fun isLoading(): Boolean = false
    }
}
