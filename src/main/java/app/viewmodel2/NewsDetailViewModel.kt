/*
 * Loads one news item from the current activity's primary Realm and keeps a cursor into its media
 * list, publishing each cursor change through LiveData for the screen to observe. selectNewsItem
 * must succeed before any other member that reads newsItem is used. showPreviousMedia and
 * showNextMedia move the cursor one step and post an edge flag instead of moving when the cursor
 * is already at either end. markAsOpened writes to the secondary Realm.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.RealmUtils
import app.news.NewsItem
import io.realm.kotlin.oneOf
import app.res.R2.AppHolder
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import filemanager.PersonDetailsEntity
import io.realm.Realm

class NewsDetailViewModel : ViewModel() {
  var mediaIndex: Int = 0
    private set

  /**
   * Holds the index paired with an edge flag: null after a selection or a move, false when
   * stepping back from 0, true when stepping past the last media.
   */
  private val mutableMediaIndex = MutableLiveData<Pair<Int, Boolean?>>(mediaIndex to null)
  val mediaIndexState: LiveData<Pair<Int, Boolean?>> = mutableMediaIndex
  /**
   * Until selectNewsItem succeeds, reading this throws UninitializedPropertyAccessException.
   */
  lateinit var newsItem: NewsItem

  /**
   * Items without media are dropped, so the result can be shorter than the id list; with no
   * activity or Realm it is empty.
   */
  fun getFirstMediaForNewsItems(newsItemIds: List<String>) =
      primaryRealm?.where(NewsItem::class.java)
          ?.oneOf("realmId", newsItemIds.toTypedArray())
          ?.findAll()
          ?.mapNotNull { it.media.firstOrNull() }
          .orEmpty()

  val currentMedia: PersonDetailsEntity?
    get() = newsItem.media.getOrNull(mediaIndex)

  val nextMedia: PersonDetailsEntity?
    get() = newsItem.media.getOrNull(mediaIndex + 1)

  val primaryRealm: Realm?
    get() = AppHolder.service.activityTracker.currentActivity?.realm

  val secondaryRealm: Realm?
    get() = AppHolder.service.activityTracker.currentActivity?.secondaryRealm

  fun selectNewsItem(
      newsItemId: String,
      mediaIndex: Int,
  ): Boolean {
    // On a miss, or with no activity or Realm, this returns false and leaves the previous item and
    // index untouched.
    val newsItem = this@NewsDetailViewModel.primaryRealm
        ?.where(NewsItem::class.java)
        ?.equalTo("realmId", newsItemId)
        ?.findFirst() ?: return false
    this.newsItem = newsItem
    this.mediaIndex = mediaIndex
    // postValue delivers later on the main thread, and several quick posts may reach observers
    // only as the latest.
    mutableMediaIndex.postValue(mediaIndex to null)
    return true
  }

  fun markAsOpened() {
    // The secondary-Realm entry found for this item is enabled inside a transaction; when no entry
    // is found nothing is written.
    RealmUtils.findEntityOf(this.secondaryRealm, newsItem, false)
        ?.also { entry ->
          this.secondaryRealm?.executeTransaction { entry.enabled = true }
        }
  }

  fun showPreviousMedia() {
    if (mediaIndex > 0) {
      mediaIndex -= 1
      mutableMediaIndex.postValue(mediaIndex to null)
    } else {
      mutableMediaIndex.postValue(mediaIndex to false)
    }
  }

  fun showNextMedia() {
    // With 3 media at index 1 the cursor moves to 2; at index 2 the test 3 < 3 fails, so it posts
    // (2, true).
    if (mediaIndex + 1 < newsItem.media.size) {
      mediaIndex += 1
      // Screen views are tracked only on forward steps, not on backward steps or on selection.
      AnalyticsTracker.getInstance().trackScreenView(
          TrackingParams(
              AnalyticsTracker.PageKind.NEWS_STORY.toString(),
              AnalyticsTracker.ScreenType.NEWS_STORY.toString(),
              AnalyticsTracker.ContentType.NEWS_STORY.toString(),
              listOfNotNull(newsItem.H()),
              newsItem.id,
              newsItem.headline
          )
      )
      mutableMediaIndex.postValue(mediaIndex to null)
    } else {
      mutableMediaIndex.postValue(mediaIndex to true)
    }
  }
}
