/*
 * Tab layout that draws each tab with a rounded custom view and handles selection styling itself
 * instead of using Material's indicator and ripple. Colours and gravity are read once from the
 * standard TabLayout attributes. addTab gives each tab the custom layout in unselected colours.
 * The layout listens to its own selection events and swaps the text, card and label colours.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ui.binding.CardItemBinding3
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary

class RoundTabLayout@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr), TabLayout.OnTabSelectedListener {

    private val textColor: Int
    private val selectedTextColor: Int
    private val indicatorColor: Int
    private val tabGravity: Int

    init {
        // Defaults when an attribute is missing: black text, white selected text, the app's tab
        // indicator colour, and fill gravity.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, 0)
        textColor = a.getColor(R.styleable.TabLayout_tabTextColor, Color.BLACK)
        selectedTextColor = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, Color.WHITE)
        indicatorColor = a.getColor(R.styleable.TabLayout_tabIndicatorColor, AppUtils.resColor(ColorValueIds.tab_indicator))
        tabGravity = a.getInt(R.styleable.TabLayout_tabGravity, TabLayout.GRAVITY_FILL)
        a.recycle()

        // Indicator and ripple are removed because selection is shown by recolouring each tab's
        // custom view.
        clipToPadding = false
        setSelectedTabIndicator(null)
        tabRippleColor = null
        addOnTabSelectedListener(this)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        tab.setCustomView(MainResourceIds.layout_tab_round)
        val binding = tab.customView?.let { CardItemBinding3.bind(it) }
        binding?.apply {
            textLabel.setTextColor(textColor)
            labelText.setTextColor(selectedTextColor)
            labelText.backgroundTintList = ColorStateList.valueOf(indicatorColor)
            // With fill gravity, the content and card stretch to the full tab width. Otherwise
            // they keep the sizes from the layout.
            if (tabGravity == TabLayout.GRAVITY_FILL) {
                contentLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                card.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        super.addTab(tab, position, setSelected)
    }

    override fun onTabReselected(tab: Tab) {
    }

    /**
     * A selected tab shows the selected text colour on a card filled with the indicator colour.
     * Its label_text inverts to normal text on a selected-colour tint. onTabUnselected reverses
     * this and makes the card transparent.
     */
    override fun onTabSelected(tab: Tab) {
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(selectedTextColor)
        tab.customView?.findViewById<CardView>(ResourceIdsPrimary.card)?.setCardBackgroundColor(indicatorColor)
        tab.customView?.findViewById<TextView>(ResourceIdsPrimary.label_text)?.apply {
            setTextColor(textColor)
            backgroundTintList = ColorStateList.valueOf(selectedTextColor)
        }
    }

    override fun onTabUnselected(tab: Tab) {
        tab.customView?.findViewById<TextView>(android.R.id.text1)?.setTextColor(textColor)
        tab.customView?.findViewById<CardView>(ResourceIdsPrimary.card)?.setCardBackgroundColor(Color.TRANSPARENT)
        tab.customView?.findViewById<TextView>(ResourceIdsPrimary.label_text)?.apply {
            setTextColor(selectedTextColor)
            backgroundTintList = ColorStateList.valueOf(indicatorColor)
        }
    }
}
