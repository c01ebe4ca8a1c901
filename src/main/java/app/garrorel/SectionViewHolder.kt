package app.garrorel

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 部分看法持有者。
 */
open class SectionViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
