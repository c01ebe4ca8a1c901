/*
 * Renders a detail page's action buttons in a Compose host view. The first two visible actions
 * become buttons and the rest go into an overflow dropdown. On construction the section hands
 * itself to an ActionButtonsCallback entry point. bindContent then builds the Compose tree, and
 * each action is sent by its type to a matching item composable that reports clicks through
 * data.onClickListener. One connection status is held as Compose state and shared by all items, so
 * a change made by one item reaches the others and can show a hint row while a request is pending.
 */
package app.sections2

import android.view.View

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.res.AppHolder
import app.res.AppSettings
import core.R
import app.di4.EntryPoints
import app.ui.binding.ComposeHostBinding
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import detailpage.DetailPageViewModel
import app.pages.PageManager
import app.runtime.ActivityTracker
import app.di3.CoroutineLogging.createLoggingScope
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import sectionblocks.ButtonListBlock
import app.extensions.isNotNullOrBlank
import app.dialog.AppTheme

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

class DetailPageActionButtonsSection(
    id: String? = null,
    val data: ButtonListBlock.Data
) : SectionItem<DetailPageActionButtonsSection.ViewHolder>(id), CoroutineScope {

    @Inject
    lateinit var activityTracker: ActivityTracker

    @Inject
    lateinit var settings: AppSettings

    @Inject
    lateinit var pageManager: PageManager

    /**
     * Each section instance gets its own scope, and coroutineContext below returns this scope's
     * context.
     */
    private val networkingScope = createLoggingScope("NetworkingSection")

    init {
        // Runs once per instance at construction, before any binding, so the callback receives the
        // section even if it is never shown.
        EntryPoints.entryPointOf(AppHolder.application, ActionButtonsCallback::class.java).setActionButtons(this)
    }

    override fun hasContent(): Boolean {
        // Goes by the filtered list, so a section whose buttons are all invisible reports no
        // content.
        return visibleActions.isNotEmpty()
    }

    override fun onResume() {
        super.onResume()
        // register is called only while the section is bound, so a resume before binding does
        // nothing here.
        if (isBound) {
            register()
        }
    }

    /**
     * The layout hosts the ComposeView that ViewHolder binds and bindContent fills.
     */
    override val layoutRes = R.layout.compose_host

    class ViewHolder(val viewBinding: ComposeHostBinding) :
        SectionViewHolder(viewBinding.composeView)

    /**
     * Only the visible actions are shown
     */
    private val visibleActions: List<ActionVisibility> by lazy {
        /**
         * Being lazy, the filter runs once on first access, and later calls reuse that list.
         */
        data.buttons.filter { it.isVisible() }
    }

    override fun bindContent(holder: ViewHolder) {
        // the first two actions are shown as buttons, the rest in the overflow menu
        val before = visibleActions.take(2)
        val after = visibleActions.drop(2)
        // Only the first networking action's status is used, and it is null when there is no
        // networking action.
        val networkingConnectionStatusOrNull =
            visibleActions.firstOrNull { it is ActionVisibility.NetworkingAction }
                ?.let { it as? ActionVisibility.NetworkingAction }
                ?.connectionStatus

        holder.viewBinding.composeView.setContent {
            AppTheme {
                val scope = rememberCoroutineScope()

                // Toggled by the overflow button, and cleared on dismiss or when a menu item
                // finishes its click.
                var expanded: Boolean by remember {
                    mutableStateOf(false)
                }

                // Keyed by the status read at bind time, so a rebind with a different status
                // resets it. Otherwise it keeps updates pushed by the items' callbacks.
                var connectionStatus by remember(networkingConnectionStatusOrNull) {
                    mutableStateOf(networkingConnectionStatusOrNull)
                }

                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            top = 8.dp,
                            bottom = 24.dp
                        )
                ) {
                    Row {
                        before.forEach {
                            scope.DetailPageActionItemForButtonConfig(
                                ButtonType.BUTTON,
                                it,
                                connectionStatus,
                                { status -> connectionStatus = status }
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                        }

                        Box {
                            DetailPageOverflowButton(
                                R.color.button_background,
                                { expanded = !expanded }
                            )
                            // The square corners apply only to the dropdown inside this nested
                            // theme, not to the rest of the screen.
                            MaterialTheme(
                                shapes = MaterialTheme.shapes.copy(
                                    medium = RoundedCornerShape(
                                        0.dp
                                    )
                                )
                            ) {
                                DropdownMenu(
                                    expanded = expanded,
                                    onDismissRequest = { expanded = false }
                                ) {
                                    after.forEach {
                                        // Menu items pass an onFinish that closes the menu once
                                        // the click handler has returned.
                                        scope.DetailPageActionItemForButtonConfig(
                                            ButtonType.MENU_ITEM,
                                            it,
                                            connectionStatus,
                                            { status -> connectionStatus = status },
                                            { expanded = false }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // The hint shows only while the status is REQUESTED or OPENREQUEST and a
                    // non-blank request message exists. A null status counts as not pending.
                    if (connectionStatus.isPending() && data.requestMessage.isNotNullOrBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // The blank case is already excluded above, so orEmpty only satisfies the
                        // non-null parameter type.
                        LocationHintRow(data.requestMessage.orEmpty())
                    }
                }
            }
        }
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(ComposeHostBinding.bind(view))
    }

    @Composable
    private fun CoroutineScope.DetailPageActionItemForButtonConfig(
        type: ButtonType,
        buttonConfig: ActionVisibility,
        currentConnectionStatus: MatchConnectionStatus?,
        onConnectionStatusChange: (MatchConnectionStatus) -> Unit,
        onFinish: (() -> Unit)? = null
    ) {
        // The listener is awaited before onFinish runs, so a menu closes only after the click work
        // has suspended to completion. With no listener, onFinish still runs.
        suspend fun handleClick(config: ActionVisibility) {
            data.onClickListener?.onButtonClick(config)
            onFinish?.invoke()
        }
        // Wrapping the handler means every item's clicks go through handleClick rather than
        // calling data.onClickListener directly.
        val clickListener = object : ButtonListBlock.ButtonClickListener {
            override suspend fun onButtonClick(button: ActionVisibility) = handleClick(button)
        }

        // Object cases are matched by equality and class cases with is. The option-based items
        // read the detail page's options flow.
        when (buttonConfig) {
            is ActionVisibility.NetworkingAction -> {
                NetworkingItem(
                    type,
                    currentConnectionStatus,
                    clickListener,
                    buttonConfig.networkingButtonConfig,
                    onConnectionStatusChange
                )
            }
            ActionVisibility.ChatAction -> {
                ChatItem(type, clickListener)
            }
            ActionVisibility.MeetingRequestAction -> {
                MeetingRequestItem(type, clickListener)
            }
            is ActionVisibility.FavoriteAction -> {
                // getDetailPage throws IllegalStateException when the section's viewModel is not a
                // DetailPageViewModel, so these four cases fail on other pages.
                FavoriteItem(type, getDetailPage().getOptionsFlow(), clickListener)
            }
            is ActionVisibility.VisitedAction -> {
                VisitedItem(type, getDetailPage().getOptionsFlow(), clickListener)
            }
            is ActionVisibility.AddressBookAction -> {
                AddressBookItem(type, getDetailPage().getOptionsFlow(), clickListener)
            }
            is ActionVisibility.NoteAction -> {
                NotesItem(type, getDetailPage().getOptionsFlow(), clickListener)
            }
            ActionVisibility.ShareAction -> {
                ShareItem(type, clickListener)
            }
            ActionVisibility.PlanAction -> {
                PlanItem(type, clickListener)
            }
            ActionVisibility.CalendarAction -> {
                CalendarItem(type, clickListener)
            }
        }
    }

    /**
     * Delegating to networkingScope ties coroutines launched on this section to that logging
     * scope.
     */
    override val coroutineContext: CoroutineContext
        get() = networkingScope.coroutineContext

    private fun MatchConnectionStatus?.isPending(): Boolean {
        // A null receiver is not in the list, so it returns false.
        return this in listOf(
            MatchConnectionStatus.REQUESTED,
            MatchConnectionStatus.OPENREQUEST
        )
    }

    /**
     * viewModel is inherited from SectionItem.
     */
    private fun getDetailPage(): DetailPageViewModel<*> =
        (viewModel as? DetailPageViewModel<*>)
            ?: throw IllegalStateException("this section can only be used on detail pages")

    companion object
}
