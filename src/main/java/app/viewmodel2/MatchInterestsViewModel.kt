/*
 * Holds the user's choice of match interests while it is edited and writes it back to the user
 * profile. Its behaviour depends on isMatchEnabled, which is true when Realm holds MATCH
 * categories with a non-synthetic parent. In that mode the choice has two levels: root ids from
 * the parents of the profile's categories, plus sub-interests grouped by root, and only the
 * sub-interests under selected roots are saved. Otherwise the flat set of roots is saved. init
 * reads the profile once; the other calls change only memory until saveInterests stores the
 * profile, and when logged in it also sends it to the backend and posts a FlagHolder.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.catalog.Category
import app.content.RealmUtils
import app.event3.FlagHolder
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import query.QueryBuilder
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

open class MatchInterestsViewModel @Inject constructor() : ViewModel() {
    protected val userProfileHelper: UserProfileRepository

    /**
     * Computed on first read, which happens during init; false when no current activity supplies a
     * Realm.
     */
    private val matchEnabled by lazy { hasMatchCategories() }

    val isMatchEnabled get() = matchEnabled

    /** root interests derived from the user profile */
    private val interests: Set<String>

    /**
     * The profile's raw interest ids; used to find which sub-interests under the selected roots
     * were already chosen.
     */
    private val profileInterests: Set<String>

    /** all root selected interests */
    val rootInterests: MutableSet<String>

    /** key = root interest id, value = set of selected subInterests of the rootInterest */
    private val subInterestsByRoot: MutableMap<String, MutableSet<String>>

    /**
     * Order matters: userProfileHelper is needed before the profile reads, and rootInterests must
     * be filled before findSubInterestsByRoot, whose query uses it.
     */
    init {
        userProfileHelper = AppHolder.getInstance().getUserProfileRepository()
        val profile = userProfileHelper.getProfile()
        interests = profile?.let {
            // In match mode, each profile category is replaced by its parent's Y9 value,
            // categories without a parent are dropped, and toSet merges duplicates.
            val collection = if (isMatchEnabled) {
                val res = ArrayList<String>()
                userProfileHelper.findCategories(profile)
                    .forEach { c ->
                        c.parentCategory?.Y9()?.let { res.add(it) }
                    }
                res
            } else {
                profile.interests
            }
            collection?.toSet() ?: emptySet()
        } ?: emptySet()
        profileInterests = userProfileHelper.getProfile()?.interests ?: emptySet()
        rootInterests = interests.toMutableSet()
        // A null result, when no Realm is available in match mode, becomes an empty map.
        subInterestsByRoot = findSubInterestsByRoot() ?: mutableMapOf()
    }

    /**
     * Keeps sub-interests only under roots still selected, e.g. map {A:{a1}, B:{b1}} with roots
     * {A} gives {a1}; deselecting a root keeps its entries, so selecting it again brings them
     * back.
     */
    fun selectedSubInterests(): Set<String> =
        subInterestsByRoot.filter { rootInterests.contains(it.key) }.values.flatten().toSet()

    /**
     * With the filter on and roots selected, results are limited to those root ids; with no roots,
     * no id condition is added. Match mode then keeps categories whose parent is synthetic or
     * missing, and the other mode keeps categories without children.
     */
    fun fetchInterests(withSelectedSubInterestsFilter: Boolean = true): List<Category> {
        val realm = AppHolder.getInstance().getActivityTracker().currentActivity?.getRealm() ?: return emptyList()
        val query = realm.where(Category::class.java)
            .equalTo("categoryTypeName", "MATCH")
            .equalTo("synthetic", false)
        if (withSelectedSubInterestsFilter && rootInterests.isNotEmpty()) {
            QueryBuilder.whereIn(
                query, "categoryId",
                rootInterests.toTypedArray()
            )
        }
        val res = query.sort("orderKey").findAll()
        if (isMatchEnabled) {
            return res.filterTo(ArrayList()) {
                // true if parent category is missing
                it.parentCategory?.isSynthetic ?: true
            }
        } else {
            return res.filterTo(ArrayList()) { it.childCategories.isEmpty() }
        }
    }

    /**
     * Ignores categories without a parent and creates the root's set on its first sub-interest.
     */
    fun addSubInterest(interest: Category) {
        interest.parentCategory?.Y9()?.let {
            subInterestsByRoot.getOrPut(it) { mutableSetOf() }.add(interest.Y9())
        }
    }

    /**
     * Does nothing when there is no parent or no set for that root.
     */
    fun removeSubInterest(interest: Category) {
        interest.parentCategory?.Y9()?.let {
            subInterestsByRoot[it]
        }?.remove(interest.Y9())
    }

    fun containsSubInterest(interest: Category) =
        interest.parentCategory?.Y9()
            ?.let { subInterestsByRoot[it] }?.contains(interest.Y9()) ?: false

    fun isRootInterestSelected(rootInterest: Category) = rootInterests.contains(rootInterest.Y9())

    fun selectRootInterest(rootInterest: Category) {
        rootInterests.add(rootInterest.Y9())
    }

    fun deselectRootInterest(rootInterest: Category) {
        rootInterests.remove(rootInterest.Y9())
    }

    /**
     * Starts from the stored profile, or a new UserProfile when there is none, and replaces only
     * its interests.
     */
    fun saveInterests() {
        val profile = (userProfileHelper.getProfile() ?: UserProfile()).copy(
            interests = if (isMatchEnabled) {
                selectedSubInterests()
            } else {
                rootInterests
            }
        )

        this.userProfileHelper.saveProfile(profile)
        // When not logged in, the profile is stored locally only and no event is posted.
        if (!BackendHelper.isLoggedIn()) {
            return
        }

        BackendHelper.updateProfile(profile) { userProfile: UserProfile? ->
            postProfileChanged(
                userProfile
            )
        }
    }

    private fun postProfileChanged(profile: UserProfile?) {
        EventBus.getDefault().post(FlagHolder(profile != null))
    }

    /**
     * Replaces the root selection; the sub-interest map is left unchanged.
     */
    fun setRootInterests(rootInterestIds: List<String>) {
        rootInterests.clear()
        rootInterests.addAll(rootInterestIds)
    }

    /**
     * Finds MATCH categories whose id is among the profile interests and whose parent id is a
     * selected root, and groups their Y9 values by the parent's Y9, dropping null keys; outside
     * match mode this is an empty map, and it is null only when there is no Realm.
     */
    private fun findSubInterestsByRoot(): MutableMap<String, MutableSet<String>>? {
        if (!isMatchEnabled) {
            return mutableMapOf()
        }
        val realm = AppHolder.getInstance().getActivityTracker().currentActivity?.getRealm() ?: return null
        val res = realm.where(Category::class.java)
            .equalTo("categoryTypeName", "MATCH")?.let {
                QueryBuilder.whereIn(
                    it, "categoryId", profileInterests.toTypedArray()
                )
            }
            ?.let {
                QueryBuilder.whereIn(
                    it,
                    RealmUtils.joinWithDots("parentCategory", "categoryId"),
                    rootInterests.toTypedArray()
                )
            }
            ?.findAll()
            ?.groupBy { it.parentCategory?.Y9() }
            ?.mapNotNull { entry ->
                entry.key?.let { rootCategoryId ->
                    rootCategoryId to entry.value.map { category -> category.Y9() }.toMutableSet()
                }
            }?.toMap()

        return res?.toMutableMap()
    }

    /**
     * True when at least one MATCH category has a parent whose synthetic flag is false.
     */
    private fun hasMatchCategories(): Boolean = AppHolder.getInstance().getActivityTracker().currentActivity?.getRealm()?.let { realm ->
        realm.where(Category::class.java).equalTo("categoryTypeName", "MATCH")
            .isNotNull("parentCategory").equalTo(
                RealmUtils.joinWithDots("parentCategory", "synthetic"),
                false
            )
            .findFirst() != null
    } ?: false
}
