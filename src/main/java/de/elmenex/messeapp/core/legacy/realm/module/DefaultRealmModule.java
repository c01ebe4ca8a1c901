/*
 * Declares the Realm model classes that make up one Realm schema, covering content, catalog,
 * exhibitor, news, routing, venue, sponsor, geofence, notification, user question and booking
 * data. A realm configured with this module can store and query only the listed classes; querying
 * any other RealmObject type on it fails because that class is not in its schema.
 * PersonPageItemList reads PersonBinding, ExhibitorRealm, CachedProfile, CachedAccount and
 * NewsItem from its default realm, and all of these are listed here. SyncRecord and ScheduleEntry
 * belong to UserContentRealmModule instead.
 */
package de.elmenex.messeapp.core.legacy.realm.module;

import app.article.Article;
import app.article.ArticleEdition;
import app.model4.BaseRealmObject;
import booking.Appointment;
import booking.BookingRecord;
import booking.UserSnapshot;
import app.catalog.Category;
import app.catalog.RealmTypedItem;
import app.catalog.SubCategory;
import app.realm.model.ConfigEntry;
import app.realm.model.ElementGroup;
import app.realm.model.RootElement;
import app.content3.ContentEntityRealm;
import app.content3.MatchRecord;
import app.content3.PersonBinding;
import app.content3.PersonFunction;
import conversion.LocalConversionRecord;
import app.customentity.CustomEntity;
import app.model.RealmEntityModel;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.event4.SettingsRecord;
import app.model3.Event;
import app.model3.ItemRecord;
import app.exhibitor2.ExhibitorRealm;
import lanlera.DateRangeRecord;
import lanlera.FeedCardRecord;
import app.geofence2.Geofence;
import app.geofence2.GeofenceEvent;
import app.geofence2.MessageEntity;
import io.realm.annotations.RealmModule;
import links.JobOfferLink;
import app.menu.item.FlexNaviItem;
import app.menu.item.FlexNaviItemBinding;
import app.news.NewsItem;
import app.news.NewsSource;
import app.notification3.LocalNotification;
import app.notification3.NotificationTemplate;
import filemanager.PersonDetailsEntity;
import filemanager.PersonEntity;
import app.product.data.RealmProduct;
import app.realm.CalendarContext;
import app.realm.ShareContext;
import app.repository.Channel;
import app.route.Details;
import app.route.Edge;
import app.route.Itinerary;
import app.route.LocalizedText;
import app.route.Node;
import app.joboffer.MyScheduleEntry;
import app.section.DetailPage;
import app.section.Section;
import app.section.SectionPart;
import app.sponsor.CategoryItem;
import app.sponsor.RealmSimpleItem;
import app.sponsor.SponsorSettings;
import app.model2.Subscription;
import app.sync.SyncEntry;
import trademark.Trademark;
import app.userdata2.AnswerOption;
import app.userdata2.UserQuestion;
import venue.Hall;
import venue.Stand;
import venue.StandPlacement;

/**
 * library = true makes this a library module, which is meant to be named explicitly in a Realm
 * configuration's modules. Adding or removing a class here changes the schema of every realm
 * opened with the module, and existing realm files then need a migration or a reset.
 * app.sponsor.Category is written fully qualified because the simple name Category already refers
 * to the imported app.catalog.Category.
 */
@RealmModule(
        classes = {
                Article.class,
                RealmTypedItem.class,
                Category.class,
                SubCategory.class,
                CalendarContext.class,
                Channel.class,
                CustomEntity.class,
                DetailPage.class,
                Edge.class,
                ArticleEdition.class,
                SyncEntry.class,
                CachedProfile.class,
                CachedAccount.class,
                ExhibitorRealm.class,
                FlexNaviItem.class,
                FlexNaviItemBinding.class,
                BaseRealmObject.class,
                Geofence.class,
                GeofenceEvent.class,
                Hall.class,
                MyScheduleEntry.class,
                JobOfferLink.class,
                LocalConversionRecord.class,
                PersonEntity.class,
                LocalNotification.class,
                SettingsRecord.class,
                NewsItem.class,
                NewsSource.class,
                NotificationTemplate.class,
                Node.class,
                Itinerary.class,
                ContentEntityRealm.class,
                PersonBinding.class,
                PersonFunction.class,
                LocalizedText.class,
                RealmProduct.class,
                RealmEntityModel.class,
                PersonDetailsEntity.class,
                RootElement.class,
                ConfigEntry.class,
                ElementGroup.class,
                Details.class,
                Stand.class,
                StandPlacement.class,
                Section.class,
                SectionPart.class,
                MatchRecord.class,
                ShareContext.class,
                app.sponsor.Category.class,
                CategoryItem.class,
                SponsorSettings.class,
                MessageEntity.class,
                Subscription.class,
                Event.class,
                ItemRecord.class,
                DateRangeRecord.class,
                FeedCardRecord.class,
                Trademark.class,
                AnswerOption.class,
                UserQuestion.class,
                RealmSimpleItem.class,
                BookingRecord.class,
                Appointment.class,
                UserSnapshot.class
        },
        library = true
)
public class DefaultRealmModule {
}
