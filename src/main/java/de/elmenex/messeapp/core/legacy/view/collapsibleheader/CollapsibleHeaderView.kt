package de.elmenex.messeapp.core.legacy.view.collapsibleheader

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.CircleTransform
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setTextOrGone
import app.extensions.setVisible
import kotlin.math.abs
import app.res.MainResourceIds
import app.res.ResourceIds

/**
 * Base class for a collapsible header with an icon, a title and a subtitle.
 *
 * A [CollapsibleHeaderView] needs to be a direct child of a [CoordinatorLayout] because it depends
 * on an [AppBarLayout] inside that [CoordinatorLayout].
 *
 * It uses a [CollapsibleHeaderBehavior], which is set up by [attachBehavior].
 *
 * Call [setTitle], [setSubtitle], [setIcon] to set content.
 */
open class CollapsibleHeaderView protected constructor(
    context: Context, attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), AppBarLayout.OnOffsetChangedListener {

    companion object

    @get:LayoutRes
    open val layoutResId: Int get() = MainResourceIds.collapsibleHeader
    /**
     * Each read builds a new behavior from collapseMode, so read it only where a behavior is being
     * attached.
     */
    open val behavior: CollapsibleHeaderBehavior get() = CollapsibleHeaderBehavior(collapseMode)
    open val roundIcon: Boolean = false

    var appBarLayout: AppBarLayout? = null

    /**
     * loadIcon assigns this (state restore defaults it to expanded when unset), and attachBehavior
     * reads it, so setIcon must run before a direct attachBehavior call or the lateinit read throws.
     */
    lateinit var collapseMode: CollapsibleHeaderBehavior.CollapseMode
    private var collapsedState: Boolean = false
    /**
     * Tracked by onOffsetChanged and saved as collapsedState, so a header scrolled past halfway is
     * restored collapsed.
     */
    private var pastHalfway: Boolean = false

    lateinit var iconView: View
    lateinit var iconViewStart: View
        private set
    lateinit var iconViewEnd: View
        private set
    lateinit var spaceBelowIcon: Space
        private set

    lateinit var titleView: TextView
        private set
    lateinit var titleViewStart: TextView
        private set
    lateinit var titleViewEnd: TextView
        private set

    lateinit var subtitleView: TextView
        private set
    lateinit var subtitleViewStart: TextView
        private set
    lateinit var subtitleViewEnd: TextView
        private set

    var hasIcon = false
    var hasTitle = false
    var hasSubtitle = false

    lateinit var bottomSpacerStart: Space
        private set
    lateinit var bottomSpacerEnd: Space
        private set

    /**
     * Hook to render icons.
     *
     * @param iconResId a local integer resource id
     */
    fun setIcon(iconResId: Int) {
        loadIcon(iconResId, null)
    }

    /**
     * String resource version of [setSubtitle].
     */
    fun setSubtitle(@StringRes subtitleResId: Int) {
        setSubtitle(AppUtils.resString2(subtitleResId))
    }

    /**
     * String resource version of [setTitle].
     */
    fun setTitle(@StringRes titleResId: Int) {
        setTitle(AppUtils.resString2(titleResId))
    }

    /**
     * Hook to load external icons.
     *
     * @param iconUrl an external URL
     */
    fun setIcon(iconUrl: String?) {
        loadIcon(0, iconUrl)
    }

    /**
     * Hook to render subtitles.
     *
     * @param subtitle the text to show, or null to hide the subtitle
     */
    fun setSubtitle(subtitle: String?) {
        subtitleView.setTextOrGone(subtitle)
        subtitleViewStart.apply {
            this.text = subtitle
            // The start and end copies stay invisible rather than gone so they still take their
            // space in the layout. They are gone only when there is no text.
            if (subtitle == null) setGone() else setInvisible()
        }
        subtitleViewEnd.apply {
            this.text = subtitle
            if (subtitle == null) setGone() else setInvisible()
        }
        hasSubtitle = subtitle != null
        updateSpacerVisibility()
    }

    /**
     * Hook to render titles. Line breaks are replaced by spaces.
     *
     * @param title the text to show, or null to hide the title
     */
    fun setTitle(title: String?) {
        // "a\nb" becomes "a b". Visibility still depends on the unadjusted title being non-null.
        val adjusted = title?.replace("\n", " ")
        titleView.setTextOrGone(adjusted)
        titleViewStart.apply {
            this.text = adjusted
            if (title == null) setGone() else setInvisible()
        }
        titleViewEnd.apply {
            this.text = adjusted
            if (title == null) setGone() else setInvisible()
        }
        hasTitle = title != null
        updateSpacerVisibility()
    }

    fun attachBehavior() {
        appBarLayout?.getChildAt(0)?.let { view ->
            view.minimumHeight = 500
        }
        // Throws ClassCastException unless this view sits directly in a CoordinatorLayout.
        val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
        // An existing behavior is reused and must be a CollapsibleHeaderBehavior. isInitialized is
        // cleared so it picks up the current mode and collapse state.
        if (layoutParams.behavior == null) {
            layoutParams.behavior = behavior.apply {
                collapseMode = this@CollapsibleHeaderView.collapseMode
                collapseOnInit = collapsedState
            }
        } else {
            (layoutParams.behavior as CollapsibleHeaderBehavior).apply {
                initialized = false
                collapseMode = this@CollapsibleHeaderView.collapseMode
                collapseOnInit = collapsedState
            }
        }
    }

    protected fun loadIcon(iconResId: Int, iconUrl: String?) {
        // A nonzero resource id wins over the URL. With id 0 and a null URL there is no icon.
        hasIcon = false
        (iconView as? ImageView)?.also { imageView ->
            val picasso = Picasso.with(context)
            val request =
                if (iconResId != 0) picasso.load(iconResId).also { hasIcon = true }
                else iconUrl?.let { picasso.load(it).also { hasIcon = true } }
            if (roundIcon) {
                request?.transform(CircleTransform())
                imageView.setPadding(0, 0, 0, 0)
                imageView.setBackgroundResource(ResourceIds.roundIconBackground)
            }
            request?.into(imageView)
        }
        setIconVisibility(iconView)
        updateSpacerVisibility()
        // Only a header with an icon may collapse. Without one it stays expanded.
        collapseMode =
            if (hasIcon) CollapsibleHeaderBehavior.CollapseMode.DEFAULT
            else CollapsibleHeaderBehavior.CollapseMode.ALWAYS_EXPANDED
    }

    /**
     * Hides the spacers if [predicate] is set and there is neither icon, title nor subtitle.
     */
    protected fun updateSpacerVisibility(predicate: Boolean = true) {
        // With predicate false the spacers stay visible even without content. bottomSpacerEnd is
        // never changed here.
        if (predicate && !hasIcon && !hasTitle && !hasSubtitle) {
            bottomSpacerStart.setGone()
            spaceBelowIcon.setGone()
        } else {
            bottomSpacerStart.setVisible()
            spaceBelowIcon.setVisible()
        }
    }

    /**
     * Subclasses may exchange visibility:gone views with something else.
     */
    protected open fun setIconVisibility(iconView: View) {
        if (hasIcon) {
            iconView.setVisible()
            iconViewStart.setInvisible()
            iconViewEnd.setInvisible()
        } else {
            iconView.setGone()
            iconViewStart.setGone()
            iconViewEnd.setGone()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requires a CoordinatorLayout parent with an AppBarLayout child. first throws
        // NoSuchElementException otherwise.
        val coordinatorLayout = parent as CoordinatorLayout
        appBarLayout = (0 until coordinatorLayout.childCount)
            .map { coordinatorLayout.getChildAt(it) }
            .first { it is AppBarLayout } as AppBarLayout
        appBarLayout?.addOnOffsetChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        appBarLayout?.removeOnOffsetChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Integer division, e.g. totalScrollRange 401 gives 200, so an offset of -201 counts as
        // past halfway.
        pastHalfway = abs(verticalOffset) > appBarLayout.totalScrollRange / 2
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            collapsedState = state.getBoolean("collapsedState")
            // The behavior is reattached only when something is shown. The restored collapsedState
            // reaches it through collapseOnInit.
            val viewMightBeVisible = hasIcon || hasTitle || hasSubtitle
            if (viewMightBeVisible && !this::collapseMode.isInitialized) {
                collapseMode = CollapsibleHeaderBehavior.CollapseMode.ALWAYS_EXPANDED
            }
            if (viewMightBeVisible) attachBehavior()
            // Unwraps the keys written by onSaveInstanceState.
            super.onRestoreInstanceState(state.getParcelable("superState"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? = Bundle().apply {
        putParcelable("superState", super.onSaveInstanceState())
        putBoolean("collapsedState", pastHalfway)
    }
}
