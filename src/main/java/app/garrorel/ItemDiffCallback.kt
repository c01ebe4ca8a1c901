/*
 * DiffUtil callback that matches items by id and counts contents as unchanged only for the very
 * same instance.
 */
package app.garrorel

import androidx.recyclerview.widget.DiffUtil

open class ItemDiffCallback<SP : BaseItem> : DiffUtil.ItemCallback<SP>() {

	override fun areItemsTheSame(oldItem: SP, newItem: SP) =
		oldItem.id == newItem.id

	override fun areContentsTheSame(oldItem: SP, newItem: SP) =
		oldItem === newItem

}
