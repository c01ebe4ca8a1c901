/*
 * Opens one Realm under the name the app service reports, then runs a fixed series of cleanup
 * steps against it. Each step builds a repository bound to that Realm, calls its method for
 * removing invalid entries, and closes the repository before the next one is built. The steps run
 * one after another in the order written. Every step deletes rather than loads. The Realm is
 * closed only after the last repository.
 */
package app.content;

import app.article.ArticleRepository;
import app.catalog.BadgeRepository;
import app.catalog.CategoryBindingRepository;
import app.event4.EventDateRepository;
import app.geofence2.GeoFenceEventRepository;
import app.geofence2.GeoFenceRepository;
import app.joboffer.JobOfferStore;
import app.menu.item.FlexNaviBindingRepository;
import app.menu.item.FlexNaviItemRepository;
import app.model.PromotionRepository;
import app.news.NewsItemRepository;
import app.notification3.LocalNotificationRepository;
import app.res.AppHolder;
import app.route.EdgeStore;
import app.route.RoutingInfoRepository;
import app.section.SectionPartManager;
import app.section.SectionRealmRepository;
import app.sponsor.SponsorRepository;
import app.userdata2.UserAnswerOptionRepository;
import app.userdata2.UserQuestionRepository;
import app.content3.PersonBindingStore;
import io.realm.Realm;
import venue.StandPersistenceHelper;
import venue.StandRepository;

/**
 * Holds no fields, so nothing carries over from one call to the next.
 */
public final class RealmPrefetcher {

    /**
     * Runs on the calling thread. It opens its own Realm instance, so repeated calls share no
     * state, and it returns only after every cleanup has been invoked.
     */
    public static void prefetchAll() {

        // Realm instances are confined to the thread that opened them, so every repository below
        // is used on this same thread.
        final Realm realm = Realm.getInstance(AppHolder.getService().getRealmName());

        // every repository shares the same realm instance, which is closed at the end

        NewsItemRepository newsItemRepository = NewsItemRepository.builder().withRealm(realm).build();
        // Each block follows the same build, clean, close sequence, so at most one repository is
        // open at a time against the shared Realm.
        newsItemRepository.deleteInvalid();
        newsItemRepository.close();

        FlexNaviItemRepository navItemRepository = FlexNaviItemRepository.builder().withRealm(realm).build();
        navItemRepository.removeInvalid();
        navItemRepository.close();

        FlexNaviBindingRepository binding = FlexNaviBindingRepository.builder().withRealm(realm).build();
        binding.removeInvalid();
        binding.close();

        final EventDateRepository eventDateRepository = EventDateRepository.builder().withRealm(realm).build();
        eventDateRepository.deleteInvalidEntries();
        eventDateRepository.close();

        ArticleRepository articleRepository = ArticleRepository.builder().withRealm(realm).build();
        articleRepository.deleteInvalidEntries();
        articleRepository.close();

        final EdgeStore edgeStore = EdgeStore.builder().withRealm(realm).build();
        edgeStore.removeInvalid();
        edgeStore.close();

        final RoutingInfoRepository routingInfoRepository = RoutingInfoRepository.builder().withRealm(realm).build();
        routingInfoRepository.deleteInvalid();
        routingInfoRepository.close();

        // This store is obtained through create() rather than builder(), but it is used in the
        // same way.
        PersonBindingStore personBindingStore = PersonBindingStore.create()
                .withRealm(realm)
                .build();
        personBindingStore.deleteInvalidEntries();
        personBindingStore.close();

        SponsorRepository sponsorRepository = SponsorRepository.builder().withRealm(realm).build();
        sponsorRepository.deleteInvalidEntries();
        sponsorRepository.close();

        CategoryBindingRepository categoryBindingRepository = CategoryBindingRepository.builder().withRealm(realm).build();
        categoryBindingRepository.deleteInvalidEntries();
        categoryBindingRepository.close();

        // Built through newBuilder(). Section parts are cleaned before the sections themselves, in
        // the order written here.
        SectionPartManager sectionPartRepository = SectionPartManager.newBuilder().withRealm(realm).build();
        sectionPartRepository.deleteInvalidEntries();
        sectionPartRepository.close();

        SectionRealmRepository sectionRepository = SectionRealmRepository.newBuilder().withRealm(realm).build();
        sectionRepository.deleteInvalidSections();
        sectionRepository.close();

        // Stands are cleaned in two passes on the same Realm: first through the persistence
        // helper, then through the stand repository.
        StandPersistenceHelper standPersistenceHelper = StandPersistenceHelper.builder().withRealm(realm).build();
        standPersistenceHelper.deleteInvalidEntries();
        standPersistenceHelper.close();

        StandRepository standRepository = StandRepository.builder().withRealm(realm).build();
        standRepository.deleteInvalidStands();
        standRepository.close();

        booking.SourceFlaggedRepository<booking.Appointment> bookingRepository = app.booking.AppointmentEntity.builder().withRealm(realm).build();
        // This is the only cleanup in the method that is given arguments. The three strings are
        // passed to the generic cleanup of the booking repository, while every other store takes
        // none.
        bookingRepository.deleteInvalidEntries("userSnapshot", "demoProductId", "startDateTime");
        bookingRepository.close();

        UserQuestionRepository userQuestionRepository = UserQuestionRepository.builder().withRealm(realm).build();
        userQuestionRepository.deleteInvalidEntries();
        userQuestionRepository.close();

        UserAnswerOptionRepository userAnswerOptionRepository = UserAnswerOptionRepository.builder().withRealm(realm).build();
        userAnswerOptionRepository.deleteInvalidEntries();
        userAnswerOptionRepository.close();

        BadgeRepository badgeRepository = BadgeRepository.builder().withRealm(realm).build();
        badgeRepository.deleteInvalidBadges();
        badgeRepository.close();

        LocalNotificationRepository notificationRepository = LocalNotificationRepository.builder().withRealm(realm).build();
        notificationRepository.deleteInvalidEntries();
        notificationRepository.close();

        GeoFenceEventRepository geoFenceEventRepository = GeoFenceEventRepository.builder().withRealm(realm).build();
        geoFenceEventRepository.deleteInvalidEntries();
        geoFenceEventRepository.close();

        GeoFenceRepository geoFenceRepository = GeoFenceRepository.builder().withRealm(realm).build();
        geoFenceRepository.deleteInvalidEntries();
        geoFenceRepository.close();

        PromotionRepository promotionRepository = PromotionRepository.newBuilder().withRealm(realm).build();
        promotionRepository.deleteInvalidEntries();
        promotionRepository.close();

        JobOfferStore jobOfferStore = JobOfferStore.builder().withRealm(realm).build();
        jobOfferStore.deleteInvalidEntries();
        jobOfferStore.close();

        // Closed last, once every repository built on it has been closed, so opening and closing
        // are paired within this one method.
        realm.close();
    }
}
