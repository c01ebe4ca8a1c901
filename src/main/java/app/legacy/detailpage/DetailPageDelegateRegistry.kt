/*
 * Resolves the detail-page delegate for an entity class. Each delegate sits behind its own
 * ServiceProvider, and a provider's get is called only in the branch whose class matches, so no
 * other delegate is requested. Callers pass the Class of the entity they show and receive a
 * delegate typed for that entity.
 */
package app.legacy.detailpage

import booking.BookingRecord
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import pelnenex.DemoProductDetailPageDelegate
import app.event.EventDetailPageConfigurator
import app.event4.CachedAccount
import app.event4.CachedProfile
import eventdate.EventDateDetailPage
import app.exhibitor2.ExhibitorRealm
import javax.inject.Inject
import app.joboffer.MyScheduleEntry
import app.galsanex.JobOfferPresenter
import app.model.RealmEntityModel
import news.NewsDetailPage
import app.news.NewsItem
import organization.detail.OrganizationDetailPageDelegate
import app.person2.PersonLoader
import app.person2.PersonRealmLoader
import app.product.data.RealmProduct
import productdetail.ProductDetailPageDelegate
import promotion.PromotionDetailContent
import provider.ServiceProvider
import app.ticket.TicketDetailDelegate
import app.model3.Event
import trademark.Trademark
import app.trademark2.TrademarkDetailSections
import userprofile.UserProfileDetailDataSource

class DetailPageDelegateRegistry @Inject internal constructor(
    private val exhibitorDelegate: ServiceProvider<OrganizationDetailPageDelegate>,
    private val trademarkDelegate: ServiceProvider<TrademarkDetailSections>,
    private val productDelegate: ServiceProvider<ProductDetailPageDelegate>,
    private val eventDateDelegate: ServiceProvider<EventDateDetailPage>,
    private val eventDelegate: ServiceProvider<EventDetailPageConfigurator>,
    private val personDelegate: ServiceProvider<PersonRealmLoader>,
    private val sotUserDelegate: ServiceProvider<PersonLoader>,
    private val newsItemDelegate: ServiceProvider<NewsDetailPage>,
    private val jobOfferDelegate: ServiceProvider<JobOfferPresenter>,
    private val promotionDelegate: ServiceProvider<PromotionDetailContent>,
    private val ticketDelegate: ServiceProvider<TicketDetailDelegate>,
    private val userProfileDelegate: ServiceProvider<UserProfileDetailDataSource>,
    private val demoProductDelegate: ServiceProvider<DemoProductDetailPageDelegate>,
) {
    /**
     * The branches yield differently typed delegates, so the result is cast to
     * DetailPageDelegate<E>. Generics are erased at runtime, so a class paired with a delegate for
     * another entity type is not caught by this cast and would surface later as a
     * ClassCastException when the delegate handles an entity.
     */
    @Suppress("UNCHECKED_CAST")
    fun <E : Any> get(entityClass: Class<E>): DetailPageDelegate<E> {
        // Matching compares Class objects for equality, so only the exact classes listed hit a
        // branch. A subclass or any other class, for example String::class.java, falls through to
        // else and throws NotImplementedError.
        return when (entityClass) {
            // Each branch pairs one entity class with one provider, so supporting a new entity
            // type means adding both a provider parameter and a branch here.
            ExhibitorRealm::class.java -> exhibitorDelegate.get()
            Trademark::class.java -> trademarkDelegate.get()
            RealmProduct::class.java -> productDelegate.get()
            CachedAccount::class.java -> eventDateDelegate.get()
            CachedProfile::class.java -> eventDelegate.get()
            ContentEntityRealm::class.java -> personDelegate.get()
            MatchRecord::class.java -> sotUserDelegate.get()
            NewsItem::class.java -> newsItemDelegate.get()
            MyScheduleEntry::class.java -> jobOfferDelegate.get()
            RealmEntityModel::class.java -> promotionDelegate.get()
            Event::class.java -> ticketDelegate.get()
            UserProfile::class.java -> userProfileDelegate.get()
            BookingRecord::class.java -> demoProductDelegate.get()
            else -> throw NotImplementedError()
        } as DetailPageDelegate<E>
    }
}
