/*
 * Base adapter whose item count always equals the size of its data list.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
  abstract var data: List<T>
  override fun getItemCount(): Int = data.size

}
