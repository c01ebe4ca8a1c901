/*
 * Shows a section whose container gets version text from the current activity and whose second
 * text view gets a DevMenuClickListener. hasContent returns true unconditionally.
 */
package app.sections2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary

import de.elmenex.messeapp.core.legacy.tools.DevMenuClickListener

class ActionSection(
    id: String? = null
) : SectionItem<ActionSection.ViewHolder>(id) {

    override val layoutRes = MainResourceIds.a_login_info_logo

    companion object;

    override fun bindContent(holder: ViewHolder) {
        // If no activity is current, the ?. call skips the version text and the container keeps
        // only what the layout inflated.
        AppHolder.service.activityProvider.currentActivity?.showVersionText(holder.container)
        holder.titleView.setOnClickListener(DevMenuClickListener(true))
    }

    override fun createViewHolder(view: View) = ViewHolder(view)

    class ViewHolder(view: View) : SectionViewHolder(view) {
        // Typed as ViewGroup because bindContent passes it to showVersionText as the container.
        val container: ViewGroup = view.findViewById(ResourceIdsPrimary.title)
        val titleView: TextView = view.findViewById(ResourceIdsPrimary.key)
    }

    override fun hasContent() = true
}
