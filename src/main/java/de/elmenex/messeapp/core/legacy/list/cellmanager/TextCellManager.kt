package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.extensions.isDarkColor
import app.extensions.setGone
import app.extensions.setVisible
import app.mapping3.ConfigHolder
import app.pages.PageItem
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary

/**
 * Subclasses may change how an item opens, but bind is final and only handles the bubble badge.
 */
open class TextCellManager : CellManager2<PageItem> {

    open fun openItem(view: View, item: PageItem) {
        item.open()
    }
    final override fun bind(view: View, item: PageItem) {
        val badgeText = view.findViewById<TextView>(ResourceIdsPrimary.badgeText)
        val bubbleBadgeText = item.bubbleBadgeText

        // Visibility is set on every bind because cells are recycled.
        if (bubbleBadgeText != null) {
            badgeText.setVisible()
            // white text on a dark badge background
            if (isDarkColor(AppHolder.service.imageLoader.context.resources.getColor(ColorValueIds.primary))) {
                badgeText.setTextColor(Color.WHITE)
            }
            badgeText.text = bubbleBadgeText
        } else {
            badgeText.setGone()
        }
    }

    private val viewType: Int
        get() = MainResourceIds.textCell

    override fun getLayoutId(): Int = viewType

    override fun getActionOptions(): ConfigHolder? = defaultOptions

    private val defaultOptions: ConfigHolder
    /**
     * Unlike JobOfferCellManager, the default options are created once per instance and shared by
     * all cells.
     */
    init {
        defaultOptions = ConfigHolder.create()
    }
}
