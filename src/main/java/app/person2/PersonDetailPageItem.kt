package app.person2

import app.content3.ContentEntityRealm
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import detailpage.DetailPageFragment
import javax.inject.Inject

/**
 * Person pages use ContentEntityRealm entities and the PERSON banner place. Each request is a new
 * PersonDetailPageFragment.
 */
class PersonDetailPageItem @Inject constructor() : DetailPageItem<ContentEntityRealm>() {
    override val entityClass: Class<ContentEntityRealm> get() = ContentEntityRealm::class.java
    override val bannerPlaceKind: String? get() = EntityType.PERSON.bannerPlaceName

    override fun createRequest(): DetailPageFragment {
        return PersonDetailPageFragment.newInstance()
    }
}
