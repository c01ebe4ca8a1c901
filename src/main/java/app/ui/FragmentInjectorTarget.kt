package app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.customentity.CustomEntity
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

/**
 * The detail page of a custom entity (detail.page.DetailPageFragment): the sections that the custom
 * entity file gives the entity's detail page, in their order, each under its title, each part as
 * its label with its text below. A part that names an action runs it through the action router when
 * tapped, with the part's action parameter (or else the id it refers to) as the parameter.
 */
class FragmentInjectorTarget : Fragment() {

    private class Part(val label: String?, val text: String?, val action: ActionType?, val param: String?)

    private class Section(val title: String?, val parts: List<Part>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        loadSections(arguments?.getString("detailPageId")).forEach { section ->
            section.title?.takeIf { it.isNotBlank() }?.let { column.addView(textView(it, 18f, bold = true)) }
            section.parts.forEach { part -> column.addView(partView(part)) }
        }
        return ScrollView(inflater.context).apply { addView(column) }
    }

    /**
     * The values are copied out of the realm before it closes. An unknown id or an entity without a
     * detail page gives no sections.
     */
    private fun loadSections(entityId: String?): List<Section> {
        if (entityId == null) return emptyList()
        return AppHolder.service.openRealm().use { realm ->
            val entity = realm.where(CustomEntity::class.java).equalTo("realmId", entityId).findFirst()
            entity?.settings?.sections.orEmpty().sortedBy { it.position }.map { section ->
                Section(
                    section.parentDetailPageId,
                    section.items.orEmpty().sortedBy { it.position }.map { part ->
                        Part(part.label, part.subtitle, part.contentTypeEnum, part.url ?: part.target)
                    },
                )
            }
        }
    }

    private fun partView(part: Part): View {
        val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        part.label?.let { row.addView(textView(it, 16f, bold = false)) }
        part.text?.let { row.addView(textView(it, 14f, bold = false)) }
        val action = part.action ?: return row
        row.isClickable = true
        row.setOnClickListener {
            AppHolder.service.actionRouter.createActionWithParam(
                AnalyticsTracker.PageKind.CUSTOM_ENTITY_DETAILS.toString(), action, part.param
            )
        }
        return row
    }

    private fun textView(text: String, sizeSp: Float, bold: Boolean) = TextView(requireContext()).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        if (bold) setTypeface(typeface, Typeface.BOLD)
        val padding = AppUtils.dpToPx(16f)
        setPadding(padding, padding / 2, padding, padding / 2)
    }
}
