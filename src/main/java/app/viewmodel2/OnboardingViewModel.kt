package app.viewmodel2

import android.util.Log
import app.content.RealmUtils
import app.content.UserContentType
import app.data.SyncMarker
import app.event3.MarkerN
import app.catalog.Category
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import io.realm.kotlin.oneOf
import app.res.R2.AppHolder
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import io.realm.Sort
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * A ViewModel for handling the onboarding flow.
 *
 * Responsibilities include:
 * - Holding the selected persona and saving it to the user profile.
 * - Retrieving the organizations linked to the selected root interests.
 * - Collecting the user's selected organizations and saving them as favorites.
 */
class OnboardingViewModel @Inject constructor() : MatchInterestsViewModel() {
  data class PersonaItem(
      val id: String,
      val icon: Int,
      val iconInactive: Int,
      val title: String,
      val description: String?,
      val linkedRootInterestIds: List<String>,
  )

  /** The persona chosen during onboarding, saved to the user profile. */
  var selectedPersona: PersonaItem? = null

  /** The ids of the organizations favorited before onboarding. */
  private val initialOrganizationIds: Set<String> =
      AppHolder.service.activityTracker.currentActivity
          ?.secondaryRealm
          ?.let { realm -> RealmUtils.findFavoriteNames(realm, UserContentType.EXHIBITOR) }
          ?.toSet()
          .orEmpty()

  /** The ids of the currently selected [ExhibitorRealm]s. */
  val selectedOrganizationIds: MutableSet<String> = initialOrganizationIds.toMutableSet()

  /**
   * Only persona is replaced, so other profile fields are kept. A null selection clears the saved
   * persona, and a default profile is used when none exists.
   */
  private fun saveUserProfile() {
    userProfileHelper
        .also { repository ->
          (repository.getProfile() ?: UserProfile())
              .copy(persona = selectedPersona?.id)
              .also { newProfile -> repository.saveProfile(newProfile) }
        }
  }

  /**
   * Profile and interests are saved before the realm check, so they persist even when the
   * favorites step is skipped. In that case the completion flag below is not written.
   */
  fun completeOnboarding() {
    saveUserProfile()
    saveInterests()

    val activity = AppHolder.service.activityTracker.currentActivity
    val realm = activity?.realm
    if (realm == null) {
      Log.w("OnboardingViewModel", "Organization favorites not saved, activity was null.")
      return
    }
    val repository = ExhibitorRepository.builder().withRealm(realm).build()
    // Only ids passing getRelatedOrganizationIds are written. When matching is enabled, selections
    // outside the chosen root interests are left untouched.
    repository.secondaryRealm.executeTransaction { realm ->
      getRelatedOrganizationIds(selectedOrganizationIds).forEach { it ->
        repository.findById(it).setTrigger(SyncMarker(Date().time, false))
      }
    }
    // For example, initial {a, b} and selected {b, c} give {a}, which is written with true. b and
    // c are both written with false.
    val unselectedOrganizationIds = initialOrganizationIds.toMutableSet().apply {
      removeAll(selectedOrganizationIds)
    }
    repository.secondaryRealm.executeTransaction { realm ->
      getRelatedOrganizationIds(unselectedOrganizationIds).forEach { id ->
        repository.findById(id).setTrigger(SyncMarker(Date().time, true))
      }
    }
    // Posted only after both transactions have committed, so listeners see the written markers.
    EventBus.getDefault().post(MarkerN())
    AppHolder.service.favoriteManager.scheduleSyncDelayed()
    AppUtils.getPreferences().edit().putBoolean("OnboardingCompleted", true).apply()
  }

  /**
   * Retrieves the [ExhibitorRealm]s linked to the selected root interests, sorted by level and
   * order key.
   */
  val organizationCategories: List<ExhibitorRealm>
    get() = AppHolder.service.activityTracker.currentActivity
        ?.realm
        ?.let { realm ->
          realm.where(ExhibitorRealm::class.java)
              .oneOf(
                  RealmUtils.joinWithDots(
                      *listOfNotNull(
                          "categoryBindings",
                          "category",
                          if (isMatchEnabled) "parentCategory" else null,
                          "categoryId",
                      )
                          .toTypedArray()
                  ),
                  rootInterests.toTypedArray(),
              )
              .sort(arrayOf("level", "orderKey"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))
              .findAll()
        }
        .orEmpty()

  /**
   * Keeps the given organization ids that are linked to the selected root interests. Returns them
   * unchanged when matching is disabled.
   */
  fun getRelatedOrganizationIds(organizationIds: Set<String>): Set<String> {
    // With matching off, ids pass through unfiltered and without a query. organizationCategories
    // likewise drops parentCategory from its path in that case.
    if (!isMatchEnabled) {
      return organizationIds
    }
    // With no current activity this returns an empty set, so no favorites are written.
    return AppHolder.service.activityTracker.currentActivity
        ?.realm
        ?.let { realm ->
          realm.where(ExhibitorRealm::class.java)
              .oneOf("realmId", organizationIds.toTypedArray())
              .oneOf(
                  RealmUtils.joinWithDots("categoryBindings", "category", "parentCategory", "categoryId"),
                  rootInterests.toTypedArray(),
              )
              .findAll()
              .map { it.id }
              .toSet()
        }
        .orEmpty()
  }

  /**
   * The categories the organizations step groups its pages by: the selected root interests, in
   * their order.
   */
  fun getCategories(): List<Category> = fetchInterests()

  /**
   * With matching enabled, an organization belongs to the root of each category it is bound to, as
   * [organizationCategories] finds it; otherwise to the category itself.
   */
  fun useParentCategories(): Boolean = isMatchEnabled

  /**
   * Without matching, the root interests are the interests themselves and nothing is left to
   * choose; with matching, the sub-interests of the chosen roots come next.
   */
  fun isRootInterestsComplete(): Boolean = !isMatchEnabled

  companion object
}
