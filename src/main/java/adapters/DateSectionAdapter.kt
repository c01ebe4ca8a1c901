/*
 * Binds one card per category, each listing up to three of its accounts as a date and a title.
 * Each bind splits the category's accounts into those dated today or later that have not ended,
 * then the rest, and fills three fixed rows in that order. Clicking the footer or a row passes an
 * id to a builder from the shared page manager and opens the built page. The data list must be
 * assigned before the RecyclerView asks for items.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Category
import app.event4.CachedAccount
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.ui.binding.CardItemBinding2
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateSectionAdapter : BaseItemAdapter<Pair<Category, List<CachedAccount>>, DateSectionAdapter.ItemViewHolder>() {

  class ItemViewHolder(private val binding: CardItemBinding2) : RecyclerView.ViewHolder(binding.root) {
    fun getBinding() = binding
  }

  /**
   * Must be set before the adapter is attached, because reading it uninitialized throws.
   */
  override lateinit var data: List<Pair<Category, List<CachedAccount>>>
  private val dateFormat = SimpleDateFormat("dd.MMM", Locale.getDefault())
  /**
   * Resolved once when the adapter is constructed, so the app service must already be available
   * then.
   */
  private val repository: PageManager2 = AppHolder.getService().pageManager

  private fun formatDate(date: Date): String {
    // Splits at the first dot so day and month sit on two lines, e.g. "05.Mar" becomes "05." above
    // "Mar".
    return dateFormat.format(date).run { "${substringBefore('.')}.\n${substringAfter('.')}" }

  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    val entry = data[position]
    val category = entry.first
    val accounts = entry.second
    val today = DateUtils2.today()
    val todayWithout = DateUtils2.resetDateToEpoch(Date())
    // Current dates first, followed by the remaining ones
    val filtered = accounts.filter {
      val date = it.date
      val endDate = it.endDate
      date != null && date >= today
        && (it.archived || endDate == null || endDate > todayWithout)
    }
    // Accounts that fail the filter keep their original order after the kept ones. With a
    // past-dated A and a future, unended B, the rows show B and then A.
    val date2 = accounts.filterNot { it in filtered }
    val dates = listOf(filtered, date2).flatten()
    val rows = listOf(holder.getBinding().rowOne, holder.getBinding().rowTwo, holder.getBinding().rowThree)
    with(holder.getBinding()) {
      titleText.setText(category.label)
      footerText.setOnClickListener {
        repository.inputHandler
            .setTitle(titleText.text.toString())
            .withCategories(category.id)
            .build()
            .open()
      }
      rows.forEachIndexed { index, cardTextBinding ->
        kotlin.with(cardTextBinding) {
          val get = dates.getOrNull(index)
          // Rows beyond the list are hidden, which also clears rows that a recycled holder showed
          // before.
          if (get == null) {
            root.setGone()
          } else {
            firstText.setText(get.date?.let { formatDate(it) })
            secondText.setText(get.title)
            root.setVisible()
            root.setOnClickListener {
              repository.textFormatter.itemId(get.realmId).build().open()
            }
          }
        }
      }
      (AppUtils.withAlpha(AppUtils.resColor(ColorValueIds.cardBackground), 0.25F)).also {
        contentCard.setCardBackgroundColor(it)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val binding = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
    return ItemViewHolder(binding)
  }
}
