/*
 * Binds one card per category, showing up to eight exhibitor logos in fixed thumbnail slots.
 * Exhibitors fill the slots by index. Slots without an exhibitor are hidden, and a missing logo
 * URL shows a placeholder, while otherwise Picasso loads the image. The caption opens a page built
 * from the category id and title, and each logo opens a page for that exhibitor's id, both built
 * from the shared page manager.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Category
import app.exhibitor2.ExhibitorRealm
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import app.ui.binding.GalleryCardGridBinding
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class LogoAdapter : BaseItemAdapter<Pair<Category, List<ExhibitorRealm>>, LogoAdapter.LogoViewHolder>() {
  /**
   * Must be assigned before binding, because getItemCount reads it.
   */
  override lateinit var data: List<Pair<Category, List<ExhibitorRealm>>>

  private val repository: PageManager2 = AppHolder.getService().pageManager


  override fun onBindViewHolder(holder: LogoViewHolder, position: Int) {
    val entry = data[position]
    val category = entry.first
    val titleArray = entry.second
    val imageArray = listOf(
      holder.getBinding().thumbnail1,
      holder.getBinding().thumbnail2,
      holder.getBinding().thumbnail3,
      holder.getBinding().thumbnail4,
      holder.getBinding().thumbnail5,
      holder.getBinding().thumbnail6,
      holder.getBinding().thumbnail7,
      holder.getBinding().thumbnail8
    )
    with(holder.getBinding()) {
      title.text = category.label
      caption.setOnClickListener {
        repository.mediaPlayer
            .setTitle(title.text.toString())
            .withCategoryIds(category.id)
            .build()
            .open()
      }
      // Exhibitors past the eighth are not shown. A category with three exhibitors fills slots one
      // to three and hides the other five.
      imageArray.forEachIndexed { index, imageCardBinding ->
        with(imageCardBinding) {
          titleArray.getOrNull(index).also { exhibitor ->
            if (exhibitor != null) {
              if (exhibitor.logoUrl == null) {
                image.setImageResource(ResourceIds.placeholderImage)
              } else {
                Picasso.with(holder.getBinding().root.context).load(exhibitor.logoUrl).into(image)
              }
              root.setVisible()
              // The listener is replaced on every bind, so a recycled slot opens the exhibitor it
              // now shows.
              root.setOnClickListener {
                repository.imageCache.setOrganizationId(exhibitor.id).build().open()
              }
            } else {
              root.setGone()
            }
          }
        }
      }
      AppUtils.withAlpha(AppUtils.resColor(ColorValueIds.cardBackground), 0.25F).also {
        card.setCardBackgroundColor(it)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogoViewHolder {
    val binding = GalleryCardGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return LogoViewHolder(binding)
  }

  class LogoViewHolder(private val binding: GalleryCardGridBinding) : RecyclerView.ViewHolder(binding.root) {

    fun getBinding() = binding

  }
}
