package app.fetch

import app.catalog.Category
import app.catalog.CategoryBindingRepository
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.SubCategory
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.result.Contact
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserCategoryRef
import io.realm.Realm
import java.util.Locale

/**
 * Unknown ref type strings are dropped, and a null list adds nothing.
 */
private fun Realm.addCategories(
    matchRecord: MatchRecord,
    apiCategories: List<ApiFeUserCategoryRef>?
) {
    if (apiCategories == null) return
    // `associate` keeps the last ref for a repeated id. For example, a ref "c1" with types
    // ["FE_USER", "INTEREST", "X"] becomes "c1" -> [SOTUSER, MATCH].
    apiCategories.associate { ref ->
        ref.id to ref.refTypes.mapNotNull {
            it.toCategoryType()
        }
    }.let { categories ->
        saveCategories(matchRecord, categories, this)
    }
}

public fun saveCategories(sotUser: MatchRecord, categories: Map<String, List<CategoryType>>, realm: Realm) {
    CategoryRepository.builder().withRealm(realm).build().use { categoryRepository ->
        CategoryBindingRepository.builder().withRealm(realm).build().use { categoryBindingRepository ->
            for ((categoryId, categoryTypes) in categories) {
                for (categoryType in categoryTypes) {
                    // Looks up the category by id and type; if there is no match, that id/type
                    // pair is skipped.
                    categoryRepository.findCategory(categoryId) {
                        category -> category.matchesCategory(categoryType)
                    }?.let { category ->
                        val categoryBinding = SubCategory().apply {
                            this.category = category
                            // The binding key is the record's `realmId`, so the caller must set
                            // `realmId` before calling this.
                            key = sotUser.realmId
                        }
                        categoryBindingRepository.assignHashId(categoryBinding)
                        // SOTUSER bindings go into `pages` and MATCH bindings into
                        // `subCategories`; any other type gets a hash id but is not attached to
                        // the record.
                        when (categoryType) {
                            CategoryType.SOTUSER -> sotUser.pages.add(categoryBinding)
                            CategoryType.MATCH -> sotUser.subCategories.add(categoryBinding)
                            else -> {}
                        }
                    }
                }
            }
        }
    }
}

private fun Category.matchesCategory(categoryType: CategoryType): Boolean {
    return this.categoryType == categoryType
}

/**
 * These are the only two backend strings that map to a category type.
 */
private fun String.toCategoryType(): CategoryType? {
    return when (this) {
        "FE_USER" -> CategoryType.SOTUSER
        "INTEREST" -> CategoryType.MATCH
        else -> null
    }
}

context(RealmUserDataSource)
fun ApiFeUser.toSotUser(): MatchRecord {
    return MatchRecord().apply {
        realmId = this@toSotUser.id
        this.firstName = this@toSotUser.firstName
        this.lastName = this@toSotUser.lastName
        this.logoUrl = logo?.url
        this.company = this@toSotUser.company
        this.phone = this@toSotUser.phone
        this.email = this@toSotUser.email
        this.linkedin = socialMedia?.linkedin
        this.youtube = socialMedia?.youtube
        this.twitter = socialMedia?.twitter
        this.pinterest = socialMedia?.pinterest
        this.instagram = socialMedia?.instagram
        this.tiktok = socialMedia?.tiktok
        this.countryCode = this@toSotUser.countryCode
        this@toSotUser.languages?.also { this.languages.addAll(it) }
        this.areaOfResponsibility = this@toSotUser.areaOfResponsibility
        this.salutation = this@toSotUser.salutation
        this.fax = this@toSotUser.fax

        val locale = Locale.getDefault()
        // Uses the language code, such as "de", of the default locale. If `localized` is null or
        // has no entry for that language, `it` is null and the unlocalized value is used.
        localized?.get(locale.language).let {
            this.position = it?.position ?: this@toSotUser.position
            this.infoText = it?.infoText ?: this@toSotUser.infoText
        }

        val matchRecord = this
        // `use` closes this Realm once the config lookup and the category binding are done.
        realmProvider.get().use { realm ->
            config = personId?.let {
                realm.where(ContentEntityRealm::class.java).equalTo("realmId", it).findFirst()
            }

            // This runs after `realmId` is assigned above, because `saveCategories` keys each
            // binding by it.
            realm.addCategories(matchRecord, this@toSotUser.categories)
        }
    }
}

/**
 * `config` is optional, so the second argument is null when no entity was linked. Both binding
 * lists are reduced to their categories' keys.
 */
fun MatchRecord.toDomainUser(): Contact {
    return Contact(
        realmId,
        config?.requireRealmId(),
        firstName,
        lastName,
        position,
        company,
        logoUrl,
        false,
        pages.map { categoryBinding -> categoryBinding.category.key },
        subCategories.map { categoryBinding -> categoryBinding.category.key },
        countryCode,
        languages,
        null, null, null, null,
        isInitialized,
        null,
        null,
        null
    )
}
