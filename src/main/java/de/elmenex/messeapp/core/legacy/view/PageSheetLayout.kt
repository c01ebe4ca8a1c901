/*
 * Bottom-sheet view, driven by AnchorSheetBehavior, that embeds a page item in its content
 * container below a header showing a title and subtitle. Tapping the header cycles the sheet
 * state. init() or initWithClosedListener() must run before state, the state methods or pageItem
 * are used, since these rely on the lateinit behavior and embedder set there. init() sizes the
 * sheet to the screen, starts it hidden and posts a pass that sets the peek height and anchor
 * offset. State changes go through SheetCallbackAdapter to an optional listener.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.listing2.PageItemEmbedder
import app.extensions.setTextOrGone
import app.pages.PageItem
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StyleableResourceIds

open class PageSheetLayout@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Adapts an optional state listener to the behavior callback. Slide offsets are ignored.
     */
    class SheetCallbackAdapter(val stateChangedListener: ((View, Int) -> Unit)?) :
        AnchorSheetBehavior.SheetStateCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateChangedListener?.invoke(bottomSheet, newState)
        }
    }


    protected lateinit var lifecycleOwner: LifecycleOwner
    protected lateinit var behavior: AnchorSheetBehavior<FrameLayout>

    protected val titleTv: TextView
    protected val subtitleTv: TextView
    protected val headerView: View
    protected val spacerView: View
    protected val pageItemContainer: FrameLayout

    /**
     * Tag of the fragment embedded for the current pageItem, or null when pageItem is null.
     */
    protected var fragmentTag: String? = null
    var destination: LatLng? = null
    /**
     * A new item is embedded into the container under containerId, and its title and tag are
     * shown. Null clears fragmentTag but keeps the earlier title and subtitle, or empty strings if
     * none were set.
     */
    var pageItem: PageItem? = null
        set(value) {
            field = value
            fragmentTag = value?.let {
                pageItemEmbedder.embedPage(it, containerId).tag
            }
            title = value?.title ?: title ?: ""
            subtitle = value?.tag ?: subtitle ?: ""
            titleTv.setTextOrGone(title)
            subtitleTv.setTextOrGone(subtitle)
        }
    var title: String? = null
    var subtitle: String? = null

    private lateinit var pageItemEmbedder: PageItemEmbedder

    /**
     * Screen height minus the sheet's initial top margin, set in init().
     */
    private var sheetHeight = 0
    private var containerId = ResourceIdsPrimary.container


    val state get() = behavior.state

    init {
        // The XML title and subtitle are only displayed and are not stored in the title and
        // subtitle properties.
        val a = context.theme.obtainStyledAttributes(attrs, StyleableResourceIds.PageSheet, 0, 0)
        val title = a.getString(StyleableResourceIds.PageSheet_title)
        val subtitle = a.getString(StyleableResourceIds.PageSheet_subtitle)
        a.recycle()
        isClickable = false
        isFocusable = false
        // Inflates the sheet layout into this view, so the lookups below find its children.
        View.inflate(context, MainResourceIds.layout_page_sheet, this)
        titleTv = findViewById(ResourceIdsPrimary.title_tv)
        subtitleTv = findViewById(ResourceIdsPrimary.subtitle_tv)
        headerView = findViewById(ResourceIdsPrimary.headerView)
        spacerView = findViewById(ResourceIdsPrimary.spacer_view)
        pageItemContainer = findViewById(ResourceIdsPrimary.container)
        titleTv.text = title
        subtitleTv.text = subtitle
        headerView.setOnClickListener {
            toggleState()
        }
    }

    fun halfExpand() = behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    fun expand() = behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    fun anchor() = behavior.setState(AnchorSheetBehavior.STATE_ANCHOR)
    fun hide() = behavior.setState(BottomSheetBehavior.STATE_HIDDEN)

    open fun initWithClosedListener(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        contentContainerId: Int,
        closedListener: Runnable?
    ) {
        // The closed listener runs only on transitions into STATE_HIDDEN.
        init(lifecycleOwner, fragmentManager, contentContainerId) { view, state -> runOnHidden(closedListener, view, state) }
    }

    open fun init(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        contentContainerId: Int = ResourceIdsPrimary.container,
        stateChangedListener: ((View, Int) -> Unit)? = null
    ) {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
        containerId = contentContainerId
        // The container takes the caller's id, so embedded page fragments are placed inside this
        // sheet.
        pageItemContainer.id = contentContainerId
        pageItemEmbedder = PageItemEmbedder(lifecycleOwner, fragmentManager)
        behavior = AnchorSheetBehavior.from(this)
        // Posted, so applyPeekHeight runs later and already sees the sheetHeight computed below.
        scheduleLayout()
        // Turns the XML top margin into a shorter sheet. For example, a 2000 px screen with a 200
        // px margin gives an 1800 px sheet with margin 0. Requires CoordinatorLayout params.
        sheetHeight = AppUtils.getScreenHeight() - (layoutParams as CoordinatorLayout.LayoutParams).topMargin
        layoutParams.height = sheetHeight
        (layoutParams as CoordinatorLayout.LayoutParams).topMargin = 0
        // The sheet starts hidden, and this happens before the state callback is registered.
        hide()
        behavior.setSheetCallback(SheetCallbackAdapter(stateChangedListener))
    }

    /**
     * Cycles collapsed to half expanded to expanded to collapsed. Hidden, anchored and
     * intermediate states are left unchanged.
     */
    protected open fun toggleState() {
        when (behavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> collapse()
            BottomSheetBehavior.STATE_COLLAPSED -> halfExpand()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> expand()
        }
    }

    fun collapse() = behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)

    protected open fun scheduleLayout() {
        post { applyPeekHeight() }
    }

    /**
     * The peek height is the content container's y position, so a collapsed sheet shows what lies
     * above the content. The anchor sits at half the sheet, for example 900 px for an 1800 px
     * sheet.
     */
    private fun applyPeekHeight() {
        behavior.setPeekHeight(pageItemContainer.y.toInt())
        behavior.setAnchorOffset(sheetHeight / 2)
    }

    private fun runOnHidden(runnable: Runnable?, view: View, state: Int) {
        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            runnable?.run()
        }
    }
}
