/*
 * Groups exhibitor entries under the interest categories a user selected, reading both from the
 * Realm of the current activity. getCategoriesByInterest runs both private queries with the same
 * id set and links their results through each exhibitor's subcategory keys.
 */
package profile.edit

import app.catalog.Category
import app.content.RealmUtils
import app.exhibitor2.ExhibitorRealm
import app.res.AppHolder
import app.viewmodel2.BaseViewModel
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import javax.inject.Inject

class InterestRepository @Inject constructor() : BaseViewModel<Nothing>() {
   
   private fun queryRootCategories(selectedRootInterestIds: Set<String>): List<ExhibitorRealm> {
      // Without a current activity there is no Realm, so the query returns an empty list instead
      // of failing.
      val realm: Realm? = AppHolder.getService().getActivityHolder().getCurrentActivity()?.getRealm()
      return if (realm != null) {
         val fieldPath: Array<String> = listOf("categoryBindings", "category", "categoryId").toTypedArray()
         val query: RealmQuery<ExhibitorRealm> = realm.where(ExhibitorRealm::class.java)
         val field: String = RealmUtils.joinWithDots(*fieldPath)
         val ids: Array<String> = selectedRootInterestIds.toTypedArray()
         // An exhibitor matches if any bound category has one of the ids, and results run by level
         // descending, then orderKey ascending, which is also the order inside each bucket.
         query.`in`(field, ids).sort(arrayOf("level", "orderKey"), arrayOf(Sort.DESCENDING, Sort.ASCENDING)).findAll()
      } else {
         emptyList()
      }
      
   }
   
   private fun queryInterestCategories(selectedInterestIds: Set<String>): List<Category> {
      val realm: Realm? = AppHolder.getService().getActivityHolder().getCurrentActivity()?.getRealm()
      return if (realm != null) {
         // Only non-synthetic categories of type MATCH can become buckets.
         val query: RealmQuery<Category> = realm.where(Category::class.java).equalTo("categoryTypeName", "MATCH").equalTo("synthetic", false)
         val ids: Array<String> = selectedInterestIds.toTypedArray()
         query.`in`("categoryId", ids).sort("orderKey").findAll()
      } else {
         emptyList()
      }
      
   }
   
   fun getCategoriesByInterest(interests: Set<String>): Map<String, Pair<String, List<ExhibitorRealm>>> {
      // associate keeps the query's orderKey order, and a later category with the same key
      // replaces the earlier one.
      val result = queryInterestCategories(interests).associate { interest ->
         interest.key to Pair(interest.label, arrayListOf<ExhibitorRealm>())
      }
      for(rootCategory in queryRootCategories(interests)) {
         // An exhibitor joins one bucket per matching subcategory key, so a repeated key adds it
         // twice, and subcategories without a category are skipped.
         for(key in rootCategory.subCategories.mapNotNull {
            it.category?.key
         }) {
            // Keys with no selected interest are ignored.
            val bucket = result.get(key)
            if (bucket != null) {
               bucket.second.add(rootCategory)
            }
         }
      }
      // Only interests that received at least one root category are returned
      return result.filter { !(it.value.second.isEmpty()) }
   }
   
   companion object {
   }
}
