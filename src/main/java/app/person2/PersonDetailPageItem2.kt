/*
 * Describes a person detail page backed by a MatchRecord. It supplies the entity class and the
 * PERSON banner place name, and creates the page's fragment on request.
 */
package app.person2

import app.content3.MatchRecord
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import detailpage.DetailPageFragment
import javax.inject.Inject

class PersonDetailPageItem2 @Inject constructor() : DetailPageItem<MatchRecord>() {

    override val entityClass = MatchRecord::class.java
    override val bannerPlaceKind = EntityType.PERSON.bannerPlaceName

    /**
     * Each call returns a new fragment instance.
     */
    override fun createRequest(): DetailPageFragment {
        return PersonDetailPageFragment.newInstance()
    }
}
