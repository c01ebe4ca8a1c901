/*
 * Binds organization detail pages to ExhibitorRealm entities and the organization banner place,
 * and creates a new fragment for each request.
 */
package organization.detail

import app.exhibitor2.ExhibitorRealm
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

class OrganizationDetailPageItem @Inject constructor(
) : DetailPageItem<ExhibitorRealm>() {

    override val entityClass: Class<ExhibitorRealm> = ExhibitorRealm::class.java
    override val bannerPlaceKind: String = EntityType.ORGANIZATION.bannerPlaceName

    override fun createRequest() = OrganizationDetailPageFragment.newInstance()
}
