/*
 * Binds promotion rows in one of two layouts picked at construction. The list layout shows the
 * title, optional subtitle lines, an image and favorite badges; the sash layout shows a coloured
 * sash, an optional icon and an image. The entry returned by persistenceHelper.insert and its
 * isPending flag drive the badge, the bookmark option's icon and label, and the tracked favorite
 * action. Selecting the option toggles the favorite inside a Realm transaction, schedules a
 * favorites sync and reloads the list. trackAndOpen records a content selection and then opens the
 * promotion through the barcode scanner page.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.mapping3.ConfigHolder
import app.res.AppHolder
import core.R
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import app.event3.FavoritesChangedEvent
import app.extensions.loadImage
import app.extensions.setGone
import app.extensions.setVisible
import io.realm.Realm
import app.model.PromotionRepository
import app.model.RealmEntityModel
import org.greenrobot.eventbus.EventBus
import app.pages.PageManager2
import app.data.SyncMarker
import java.util.Date

class PromotionCellManager(
  private val pageManager: PageManager2,
  private val persistenceHelper: PromotionRepository,
  private val layout: Layout = Layout.DefaultLayout
) :
  CellManager2<RealmEntityModel> {


  /**
   * The layout decides both the inflated resource in getLayoutId and the binding path in
   * bindPromotion. Only DefaultLayout gets separator options.
   */
  sealed class Layout {

    object DefaultLayout : Layout()

    /**
     *
     *        +--------------------+
     *        |                    |
     *        |                    |
     *        |       image        |
     *        |                    |
     *        |                    |
     *        +------+#########%###+
     *        | mini | # sash # % |
     *        | icon |  title     |
     *        |      |            |  text
     *        |      | subtitle   |
     *        +------+#########%###+
     */
    class SashLayout(
      @DrawableRes val sashIconResId: Int? = null,
      @ColorInt sashColor: Int? = null,
      @ColorInt textColor: Int? = null,
      @ColorInt subtitleColor: Int? = null
    ) : Layout() {
      /**
       * Missing colours fall back: the sash to white and the text to the black colour resource,
       * which is resolved when the layout object is built.
       */
      @ColorInt val sashColor: Int = sashColor ?: Color.WHITE
      @ColorInt val textColor: Int = textColor ?: AppHolder.getService().getResourceProvider().getColor(
        R.color.black
      )
      /**
       * Defaults to the resolved text colour, so SashLayout(textColor = red) also gives a red
       * subtitle.
       */
      @ColorInt val subtitleColor: Int = subtitleColor ?: this.textColor
    }
  }


  private fun bindListLayout(
    view: View,
    item: RealmEntityModel,
    useExhibitorInSubtitle: Boolean
  ) {
    val titleText: TextView = view.findViewById(R.id.promotion_title)
    titleText.text = item.requireTitle()

    val subtitle1Text: TextView = view.findViewById(R.id.promotion_subtitle)
    val subtitle2Text: TextView = view.findViewById(R.id.promotion_description)
    val imageView: ImageView = view.findViewById(R.id.promotion_image)

    // bind always passes false, so only callers of bindPromotion can show this first subtitle
    // line.
    if (useExhibitorInSubtitle) {
      subtitle1Text.text = EventTextFormatter.getPromotionTitle(item)
      subtitle1Text.setVisible()
    } else {
      subtitle1Text.setGone()
    }

    val exhibitorNameText = EventTextFormatter.promotionName(item)
    // A null or empty exhibitor name hides the second line, so its space collapses.
    if (!exhibitorNameText.isNullOrEmpty()) {
      subtitle2Text.text = exhibitorNameText
      subtitle2Text.setVisible()
    } else {
      subtitle2Text.setGone()
    }

    val imageUrl = item.imageUrl
    imageView.loadImage(imageUrl, R.drawable.promotion_placeholder)

    // Only the list layout shows badges; bindSashLayout never calls updateBadges.
    updateBadges(view, item)
  }

  private fun bindSashLayout(
    view: View,
    item: RealmEntityModel,
    layoutConfig: Layout.SashLayout
  ) {
    // top text
    val titleText: TextView? = view.findViewById(R.id.sash_title)
    // The title and subtitle views may be missing from the sash layout. The sash and image views
    // are looked up without a null check, so the layout must contain them.
    titleText?.let {
      it.text = item.requireTitle()
      it.setTextColor(layoutConfig.textColor)
    }

    // bottom text
    val subtitleText: TextView? = view.findViewById(R.id.sash_subtitle)
    subtitleText?.let {
      it.text = item.subtitle
      it.setTextColor(layoutConfig.subtitleColor)
    }

    // sash
    val sashView = view.findViewById<TextView>(R.id.sash)
    sashView.setBackgroundColor(layoutConfig.sashColor)
    val sashIconView: ImageView? = view.findViewById(R.id.sash_icon)
    sashIconView?.let {
      val sashIcon = layoutConfig.sashIconResId
      // The icon is shown only for a positive resource id; a null or zero id hides it.
      if (sashIcon != null && sashIcon > 0) {
        it.setVisible()
        it.setImageResource(sashIcon)
      } else {
        it.setGone()
      }
    }

    // image view / top half
    val imageView = view.findViewById<ImageView>(R.id.sash_image)
    imageView.loadImage(item.imageUrl, R.drawable.sash_image_placeholder)
  }

  companion object {
    private val TAG: String = PromotionCellManager::class.java.simpleName
  }

  override fun getLayoutId(): Int = if (layout is Layout.SashLayout) {
    R.layout.promotion_sash_listitem
  } else {
    R.layout.promotion_listitem
  }

  private fun toggleFavorite(
    item: RealmEntityModel,
    realm: Realm
  ) {
    // A pending entry is treated as already bookmarked, so the tracked action is the removal, the
    // opposite of the current state.
    val favoriteEntry = persistenceHelper.insert(item)

    val analyticsAction =
      if (favoriteEntry.isPending()) AnalyticsTracker.UserAction.FAVORITE_REMOVE else
        AnalyticsTracker.UserAction.FAVORITE_ADD

    val params =
      TrackingParams(
        AnalyticsTracker.PageKind.PROMOTION_LIST.toString(),
        analyticsAction.toString(),
        AnalyticsTracker.ContentType.PROMOTION.toString(),
        listOf(item.requireExhibitor()),
        item.requireRealmId(),
        item.requireTitle()
      )

    AnalyticsTracker.getInstance().trackAction(params)
    // Stamps the entry with the current epoch millis and its pending state.
    favoriteEntry.setTrigger(SyncMarker(Date().time, favoriteEntry.isPending()))
    // notify listeners that the favorites changed
    EventBus.getDefault().post(FavoritesChangedEvent())
  }

  /**
   * When true, rows show a favorite badge for pending entries and populateOptions adds no bookmark
   * action.
   */
  private var showFavoriteBadge: Boolean = false

  private fun updateBadges(
    view: View,
    item: RealmEntityModel
  ) {
    val badgeContainer: BadgesLayout = view.findViewById(R.id.badges)
    // Clears badges left from an earlier bind, so recycled rows do not stack them.
    badgeContainer.removeAllViews()

    val favoriteBadgeColor = AppUtils.resColor(R.color.mine_shaft)
    if (showFavoriteBadge) {
      val favoriteEntry = persistenceHelper.insert(item)
      if (favoriteEntry.isPending()) {
        badgeContainer.addResourceBadge(
          R.drawable.ic_favorite_orange,
          favoriteBadgeColor,
          favoriteBadgeColor
        )
      }
    }
    // The container is hidden when no badge was added.
    badgeContainer.visibility = if (badgeContainer.childCount == 0) View.GONE else View.VISIBLE

  }

  override fun bind(
    view: View,
    item: RealmEntityModel
  ) {
    bindPromotion(view, item, false)
  }

  override fun getActionOptions(): ConfigHolder? {
      // Only DefaultLayout rows get the separator inset; sash rows get null.
      if (layout is Layout.DefaultLayout) {
        val config = ConfigHolder.create()
        config.config.left = AppUtils.resDimensionPx(R.dimen.row_separator_inset)
        return config
      }
      return null
    }

  fun bindPromotion(
    view: View,
    promotion: RealmEntityModel,
    useExhibitorInSubtitle: Boolean
  ) {
    val localLayout = layout
    if (localLayout is Layout.SashLayout) {
      bindSashLayout(view, promotion, localLayout)
    } else {
      bindListLayout(view, promotion, useExhibitorInSubtitle)
    }
  }

  fun navigateToPromotion(
    view: View,
    item: RealmEntityModel
  ) {
    // Opens the promotion by passing its realm id to the barcode scanner page builder.
    val pi = pageManager.barcodeScanner.setPromotionId(item.requireRealmId())
    pi.build().open()
  }

  fun trackAndOpen(
    view: View,
    item: RealmEntityModel,
    originPage: String
  ) {
    val params =
      TrackingParams(
        AnalyticsTracker.PageKind.PROMOTION_DETAILS.toString(),
        null,
        AnalyticsTracker.ContentType.PROMOTION.toString(),
        listOf(item.requireExhibitor()),
        item.getId(),
        item.requireTitle()
      )
    // The selection is tracked with the origin page before navigating.
    AnalyticsTracker.getInstance().trackSelectContent(originPage, params)

    navigateToPromotion(view, item)
  }

  fun populateOptions(
    options: RecyclerOptions,
    item: RealmEntityModel
  ): Int {
    // The bookmark action is added only when favorites are enabled in the app config and badge
    // mode is off. The options menu id is returned in every case.
    if (!AppHolder.getService().getAppConfig().isFavoritesDisabled && !showFavoriteBadge) {
      val favoriteEntry = persistenceHelper.insert(item)

      val icon = if (favoriteEntry.isPending()) R.drawable.ic_favorite_filled
      else R.drawable.ic_favorite
      val nameResId =
        if (favoriteEntry.isPending()) R.string.btn_unbookmark
        else R.string.btn_bookmark
      // Action id 0; onOptionSelected ignores the id it receives and always toggles the favorite.
      options.addAction(0, nameResId, icon)
    }

    return R.id.promotion_options
  }

  fun onOptionSelected(
    optionsId: Int,
    item: RealmEntityModel,
    callback: SectionedListAdapter.ReloadCallback
  ) {
    // The toggle runs inside a transaction on configRealm. The sync is scheduled and the reload
    // requested only after executeTransaction returns.
    persistenceHelper.configRealm.executeTransaction { realm ->
      toggleFavorite(item, realm)
    }
    AppHolder.getService().getFavoriteManager().scheduleSync()
    callback.onChanged()
  }
}
