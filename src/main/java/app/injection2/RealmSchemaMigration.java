/*
 * Upgrades the app's Realm database schema from whatever version is stored on the device to the
 * current one, and tells the app's update controller when stored content has to be loaded again.
 * migrate compares the stored version with each threshold in ascending order and calls one private
 * helper per step; the helpers all edit the same RealmSchema (creating classes, adding, removing,
 * renaming or re-typing fields), and a few also rewrite existing rows through transform or delete
 * rows through the DynamicRealm. Later steps rely on classes and fields made by earlier ones, so
 * the blocks in migrate must keep their order and new steps belong at the end. addCommonFields
 * gives most new classes the same primary key and bookkeeping fields, and reportNoData raises the
 * NO_DATA pending status after steps whose changes leave fields empty or rows deleted.
 */
package app.injection2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.res.AppHolder;
import app.update.UpdateController.PendingStatus;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A single instance is built by the dependency injector through the constructor below.
 */
@Singleton
public class RealmSchemaMigration implements RealmMigration {

    private static final String TAG = "DefaultRealmMigration";
    @Inject PreferenceStore2  tools;

    @Inject RealmSchemaMigration() {}

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i(TAG, "Executing migration. Old version: " + oldVersion + " -> new version: " + newVersion);
        // Fetched once and passed to every helper, so each helper sees the classes and fields left
        // by the helpers before it in this same call.
        RealmSchema  schema           = realm.getSchema();
        if(oldVersion < 2){
            createNodeEdgeSchema(schema);
            // Deletes every stored FlexNaviItem row; the reportNoData call that follows flags that
            // this content has to be fetched again.
            realm.delete("FlexNaviItem");
            reportNoData();
        }
        if(oldVersion < 3){
            createRootItemSchema(schema);
            reportNoData();
        }
        if(oldVersion < 4){
            addRootItemIconSelectedName(schema);
        }
        if(oldVersion < 5){
            addStandBindingCategoryBindings(schema);
        }
        if( oldVersion < 6 ) {
            addPersonMatchCategories(schema);
            reportNoData();
        }
        if( oldVersion < 7 ) {
            // Article is created here, and step 13 adds lowerCaseSearchString to it, so this step
            // must stay ahead of that one.
            createEditionAndArticle(schema);
        }
        if( oldVersion < 8 ) {
            addStandBindingExhibitorMaster(schema);
            reportNoData();
        }
        if( oldVersion < 9 ) {
            addCategorySynthetic(schema);
            reportNoData();
        }
        if( oldVersion < 10 ) {
            createSponsorMultiBindingContent(schema);
        }
        if( oldVersion < 11 ) {
            createPoiAndRoutingInfo(schema);
        }
        if( oldVersion < 12 ) {
            addFlexNaviItemBindingMenuGroup( schema );
            reportNoData();
        }
        if( oldVersion < 13 ) {
            addLowerCaseSearchStrings( schema );
            reportNoData();
        }
        if( oldVersion < 14 ) {
            createBadge( schema );
            reportNoData();
        }
        if( oldVersion < 15 ) {
            addPersonIsMatchPerson( schema );
        }
        if ( oldVersion < 16 ) {
            addEventDateIsSerial( schema );
        }
        if ( oldVersion < 17 ) {
            // Links Category and Badge to Image; step 38 later swaps these links to LocalFile and
            // removes the Image class, so the two steps depend on each other's order.
            linkIconImages( schema, realm );
            reportNoData();
        }
        if ( oldVersion < 18 ) {
            addExhibitorInstagramText( schema );
        }
        if ( oldVersion < 19 ) {
            addUserProfileDataPrivacyDocUrl(schema);
        }
        if ( oldVersion < 20) {
            addExhibitorSubname(schema);
        }
        if(oldVersion < 21){
            // LocalFile and Ticket created here are used by steps 33, 38, 41, 43, 47, 51 and 54.
            createLocalFileAndTicket(schema);
        }
        if(oldVersion < 22){
            addPersonContactFields(schema);
        }
        if(oldVersion < 23){
            addPersonMatchFields(schema);
        }
        if(oldVersion < 24){
            addExhibitorRequestFields(schema);
        }
        if(oldVersion < 25){
            addNodeClosed(schema);
        }
        if(oldVersion < 26){
            // Path lists Node and Edge objects, both created in step 2.
            createPath(schema);
        }
        if(oldVersion < 27){
            addPathSignificantNodeIds(schema);
        }
        if(oldVersion < 28){
            addPathStale(schema);
        }
        if(oldVersion < 29){
            migrateFlexNaviSortOrder(schema);
        }
        if(oldVersion < 30){
            addPersonCategoryBindings(schema);
        }
        if(oldVersion < 31){
            addFlexNaviItemEntityFields(schema);
        }
        if(oldVersion < 32){
            createTopicSchemas(schema);
        }
        if(oldVersion < 33){
            migrateTopicFileReferences(schema, realm);
        }
        if(oldVersion < 34){
            addFlexNaviAutoRotate(schema);
        }
        if(oldVersion < 35){
            migrateTopicAccessible(schema);
        }
        if(oldVersion < 36){
            // ChatMessage and the Person fields pointing to it are created here and taken out
            // again in step 49.
            createChatMessage(schema);
        }
        if(oldVersion < 37){
            addExhibitorBackgroundPicture(schema);
        }
        if(oldVersion < 38){
            createRemoteFileAndMediaLinks(schema);
            reportNoData();
        }
        if(oldVersion < 39){
            addBadgeFields(schema);
            reportNoData();
        }
        if(oldVersion < 40){
            addBackgroundPictureUrls(schema);
            reportNoData();
        }
        if(oldVersion < 41){
            addTicketGradeName(schema);
        }
        if(oldVersion < 42){
            addProductCustomData(schema);
            reportNoData();
        }
        if(oldVersion < 43){
            addTicketValidity(schema);
        }
        if(oldVersion < 44){
            addEventDateExhibitor( schema );
            reportNoData();
        }
        if(oldVersion < 45){
            addEventDateLang(schema);
            reportNoData();
        }
        if(oldVersion < 46){
            addStandCoordinates(schema);
            reportNoData();
        }
        if(oldVersion < 47){
            createTicketGuard(schema);
        }
        if(oldVersion < 48){
            addCategoryBindingDirect(schema);
            reportNoData();
        }
        if(oldVersion < 49){
            removeChatFieldsFromPerson(schema);
        }
        // No block is keyed on 50, so a realm stored at version 49 or 50 continues here with the
        // same remaining work.
        if(oldVersion < 51) {
            createChannelSchema(schema);
            reportNoData();
        }
        if(oldVersion < 52) {
            renameFlexNaviCalendarType(schema);
        }
        if(oldVersion < 53) {
            addEventDateVideoOnDemandUrl(schema);
            reportNoData();
        }
        if(oldVersion < 54) {
            addTicketCustomFields(schema);
        }
        if(oldVersion < 55) {
            addProductStands(schema);
        }
        if(oldVersion < 56) {
            // Exhibitor.jobOffers added in this step is removed again in step 59, where the
            // relation is stored the other way round as JobOffer.exhibitor.
            createJobOfferSchema(schema);
        }
        if(oldVersion < 57) {
            createLocalNotificationConfig(schema);
        }
        if(oldVersion < 58) {
            createLocalNotification(schema);
        }
        if(oldVersion < 59) {
            createPromotionSchema(schema);
            reportNoData();
        }
        if(oldVersion < 60) {
            createSeriesOfTopicsUser(schema);
            reportNoData();
        }
        if(oldVersion < 61) {
            // LocalSelector created here is dropped in step 63, where the selector becomes a plain
            // string.
            createLocalGeoFenceAndSelector(schema);
        }
        if(oldVersion < 62) {
            removeChannelUrl(schema);
        }
        if(oldVersion < 63) {
            migrateLocalNotificationConfigSelector(schema);
        }
        if(oldVersion < 64) {
            addLocalNotificationConfigRelatedIds(schema);
        }
        if(oldVersion < 65) {
            createUserQuestion(schema);
        }
        if(oldVersion < 66) {
            addUserAnswerOptionUserDefined(schema);
        }
        if(oldVersion < 67) {
            // traceId enters as a required field here, becomes nullable in step 75 and is renamed
            // to logId in step 76.
            addLocalGeoFenceTraceId(schema);
        }
        if(oldVersion < 68) {
            addHallShortName(schema);
        }
        if(oldVersion < 69) {
            createLocalConversion(schema);
        }
        if(oldVersion < 70) {
            renameJobOfferDisplayFields(schema);
            reportNoData();
        }
        if(oldVersion < 71) {
            addStandLogo(schema);
        }
        if(oldVersion < 72) {
            addNewsItemExternalUrl(schema);
            reportNoData();
        }
        if(oldVersion < 73) {
            addRemoteFileThumbnail(schema);
            reportNoData();
        }
        if(oldVersion < 74) {
            addEntityPropertyAndProductType(schema);
            reportNoData();
        }
        if(oldVersion < 75) {
            makeLocalGeoFenceTraceIdNullable(schema);
            reportNoData();
        }
        if(oldVersion < 76) {
            // Needs the realm as well as the schema because it deletes LocalGeoFence rows before
            // renaming that class.
            createGeoFenceSchema(realm, schema);
            reportNoData();
        }
        if(oldVersion < 77) {
            addExhibitorTiktokText(schema);
            reportNoData();
        }
        if(oldVersion < 78) {
            makeGeoFenceEventDateTimeRequired(schema);
            reportNoData();
        }
        if(oldVersion < 79) {
            // Renames LocalNotificationConfig to NotificationTemplate; steps 80, 81 and 84 look
            // the class up by its new name.
            createNotificationLogSchema(realm, schema);
            reportNoData();
        }
        if(oldVersion < 80) {
            addLocalConversionPremium(schema);
        }
        if(oldVersion < 81) {
            // Renames LocalNotification's and NotificationTemplate's entityType to entityTypeName,
            // and step 84 renames that field again to actionTypeName, so these two steps must run
            // in this order.
            uppercaseEntityTypeNames(schema);
            reportNoData();
        }
        if(oldVersion < 82) {
            addPersonVisibilityFlags(schema);
            reportNoData();
        }
        if(oldVersion < 83) {
            addProductDisplayDates(schema);
            reportNoData();
        }
        if(oldVersion < 84) {
            migrateLocalNotificationActions(schema);
            reportNoData();
        }
        if(oldVersion < 85) {
            // Deletes every Sponsor row before linking Sponsor to the new Advertiser class.
            createAdvertiserSchema(realm, schema);
            reportNoData();
        }
        if(oldVersion < 86) {
            addSeriesOfTopicsUserSocialLinks(schema);
        }
        if(oldVersion < 87) {
            // Fixes the casing of EntityProperty.orderkey, the field added in step 74.
            renameEntityPropertyOrderKey(schema);
            reportNoData();
        }
        if(oldVersion < 88) {
            addEventDateAdditionalExhibitors(schema);
            reportNoData();
        }
        if(oldVersion < 89) {
            addStandAlternativeName(schema);
            reportNoData();
        }
        if(oldVersion < 90) {
            addJobOfferLinks(schema);
        }
        if(oldVersion < 91) {
            addPersonSocialLinks(schema);
        }
        if(oldVersion < 92) {
            addStandBindingSortName(schema);
            reportNoData();
        }
        if(oldVersion < 93) {
            addSeriesOfTopicsUserLanguages(schema);
        }
        if(oldVersion < 94) {
            addRemoteFileTitles(schema);
            reportNoData();
        }
        if(oldVersion < 95) {
            addExhibitorCompanyName(schema);
        }
        if(oldVersion < 96) {
            addEventDateCurated(schema);
            reportNoData();
        }
        if(oldVersion < 97) {
            addSeriesOfTopicsUserConnectionCreated(schema);
        }
        if(oldVersion < 98) {
            createDemoProductSchema(schema);
        }
        if(oldVersion < 99) {
            addDemoProductSessionUser(schema);
        }
        if(oldVersion < 100) {
            addEventDateTags(schema);
        }
        if(oldVersion < 101) {
            addSeriesOfTopicsUserCountryCode(schema);
        }
    }

    /**
     * Swaps image fields from the Image class to LocalFile links and RemoteFile lists. Each
     * removeField is chained to an addField or addRealmObjectField on the same class, because
     * removeField returns that class schema; the re-added fields hold nothing for existing rows,
     * which is why migrate reports NO_DATA after this step.
     */
    private void createRemoteFileAndMediaLinks(RealmSchema schema){
        RealmObjectSchema newsItemSchema = schema.get("NewsItem");
        newsItemSchema.addField("typeName", String.class);

        RealmObjectSchema remoteFileSchema = schema.create("RemoteFile");
        addCommonFields(remoteFileSchema);
        // Unlike the boxed nullable fields, both strings are REQUIRED, so RemoteFile objects can't
        // have a null url or contentType.
        remoteFileSchema.addField("url", String.class, FieldAttribute.REQUIRED)
                .addField("contentType", String.class, FieldAttribute.REQUIRED)
        ;

        RealmObjectSchema localFileSchema = schema.get("LocalFile");
        // sourceUrl was created nullable in step 21; setRequired makes it non-null from here on.
        localFileSchema.addField("contentType", String.class, FieldAttribute.REQUIRED)
                .setRequired("sourceUrl", true);

        schema.get("Category").removeField("iconImage")
                .addRealmObjectField("iconImage", localFileSchema);
        schema.get("Sponsor").removeField("image")
                .addRealmObjectField("image", localFileSchema);
        schema.get("Badge").removeField("iconImage")
                .addRealmObjectField("iconImage", localFileSchema);

        // Exhibitor, Trademark, Product and NewsItem each trade their images field for a media
        // list of RemoteFile, without copying any old entries.
        schema.get("Exhibitor").removeField("images")
                .addRealmListField("media", remoteFileSchema);
        schema.get("Trademark").removeField("images")
                .addRealmListField("media", remoteFileSchema);
        schema.get("Product").removeField("images")
                .addRealmListField("media", remoteFileSchema);
        newsItemSchema.removeField("images")
                .addRealmListField("media", remoteFileSchema);

        schema.get("FlexNaviItem").removeField("file")
                .addRealmObjectField("file", localFileSchema);

        // Image and FlexNaviFile are removed at the end, after the fields above have been
        // replaced.
        schema.remove("Image");
        schema.remove("FlexNaviFile");
    }

    private void addBadgeFields(RealmSchema schema){
        // Badge.primary, a boolean from step 14, gives way to a nullable typeName string; the old
        // flag values aren't carried over.
        schema.get("Badge").removeField("primary")
                .addField("typeName", String.class);
        schema.get("EventDate")
                .addField("topOfTheListRank", Integer.class);
    }

    private void addBackgroundPictureUrls(RealmSchema schema){
        schema.get("EventDate")
                .addField("backgroundPictureUrl", String.class);
        // logoVersion is dropped on Event, Product and Trademark only; EventDate, Person and
        // NewsItem just gain the new URL field.
        schema.get("Event").removeField("logoVersion")
                .addField("backgroundPictureUrl", String.class);
        schema.get("Person")
                .addField("backgroundPictureUrl", String.class);
        schema.get("Product").removeField("logoVersion")
                .addField("backgroundPictureUrl", String.class);
        schema.get("Trademark").removeField("logoVersion")
                .addField("backgroundPictureUrl", String.class);
        schema.get("NewsItem")
                .addField("backgroundPictureUrl", String.class);
    }

    private void addTicketGradeName(RealmSchema schema){
        schema.get("Ticket")
                .addField("gradeName", String.class);
    }

    private void addCategorySynthetic(RealmSchema schema){
        // A primitive boolean is a non-null field in Realm, so existing Category rows read false
        // here.
        schema.get("Category")
                .addField("synthetic", boolean.class);
    }

    private void addProductCustomData(RealmSchema schema){
        schema.get("Product")
                .addField("customData", String.class);
    }

    private void addJobOfferLinks(RealmSchema schema){
        // Adds a list of Link objects to JobOffer, which step 56 created.
        schema.get("JobOffer")
                .addRealmListField("links", schema.get("Link"));
    }


    private void addTicketValidity(RealmSchema schema){
        // Boxed Date fields are nullable, so tickets without a validity window keep null in both.
        schema.get("Ticket")
                .addField("validStart", Date.class)
                .addField("validEnd", Date.class);
    }

    private void addPersonSocialLinks(RealmSchema schema){
        // One nullable string per social network; the same set is added to SeriesOfTopicsUser in
        // step 86.
        schema.get("Person")
                .addField("facebook", String.class)
                .addField("linkedin", String.class)
                .addField("youtube", String.class)
                .addField("twitter", String.class)
                .addField("xing", String.class)
                .addField("pinterest", String.class)
                .addField("instagram", String.class)
                .addField("tiktok", String.class);
    }

    private void addSeriesOfTopicsUserSocialLinks(RealmSchema schema){
        schema.get("SeriesOfTopicsUser")
                .addField("facebook", String.class)
                .addField("twitter", String.class)
                .addField("instagram", String.class)
                .addField("xing", String.class)
                .addField("linkedin", String.class)
                .addField("youtube", String.class)
                .addField("pinterest", String.class)
                .addField("tiktok", String.class);
    }

    private void addEventDateExhibitor( RealmSchema schema ) {
        RealmObjectSchema eventDateSchema = schema.get( "EventDate" );
        RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        // A single Exhibitor link per EventDate; step 88 adds the additionalExhibitors list beside
        // it.
        eventDateSchema.addRealmObjectField("exhibitor", exhibitorSchema);
    }

    private void addStandBindingSortName(RealmSchema schema){
        schema.get("StandBinding")
                .addField("sortName", String.class);
    }

    private void addEventDateLang(RealmSchema schema){
        RealmObjectSchema eventDateSchema = schema.get("EventDate");
        eventDateSchema.addField("lang", String.class);
    }

    private void addSeriesOfTopicsUserLanguages(RealmSchema schema){
        RealmObjectSchema sotUserSchema = schema.get("SeriesOfTopicsUser");
        // A list of primitive strings rather than of linked objects.
        sotUserSchema.addRealmListField("languages", String.class);
    }

    private void addStandCoordinates(RealmSchema schema){
        RealmObjectSchema standSchema = schema.get("Stand");
        // Boxed Double keeps both coordinates nullable, so stands without a known position keep
        // null.
        standSchema.addField("longitude", Double.class)
                .addField("latitude", Double.class);
    }

    private void addRemoteFileTitles(RealmSchema schema){
        RealmObjectSchema fileSchema = schema.get("RemoteFile");
        // orderKey is a REQUIRED boxed Integer and so can't be null, while title, subtitle and
        // size stay nullable.
        fileSchema.addField("title", String.class)
                .addField("subtitle", String.class)
                .addField("orderKey", Integer.class, FieldAttribute.REQUIRED)
                .addField("size", Integer.class);
        RealmObjectSchema eventSchema = schema.get("EventDate");
        // Gives EventDate the same RemoteFile media list that step 38 gave exhibitors, products
        // and news.
        eventSchema.addRealmListField("media", fileSchema);
    }

    private void createTicketGuard(RealmSchema schema){
        // The class is created under the name SyviRia with the shared key fields and a link to one
        // Ticket.
        RealmObjectSchema guardSchema = schema.create("SyviRia");
        addCommonFields(guardSchema);
        guardSchema.addField("typeName", String.class, FieldAttribute.REQUIRED)
                .addField("unlockDateTime", Date.class)
                .addField("hardLock", boolean.class)
                .addField("localizedStatusText", String.class);

        guardSchema.addRealmObjectField("ticket", schema.get("Ticket"));
    }

    private void addExhibitorCompanyName(RealmSchema schema){
        schema.get("Exhibitor")
                .addField("companyName", String.class);
    }

    private void addCategoryBindingDirect(RealmSchema schema){
        // Primitive boolean, so existing CategoryBinding rows read false.
        schema.get("CategoryBinding")
                .addField("direct", boolean.class);
    }

    private void addEventDateCurated(RealmSchema schema){
        RealmObjectSchema eventSchema = schema.get("EventDate");
        eventSchema.addField("isCurated", boolean.class);
        // The same step also adds the nullable curatedModeString to FlexNaviItem.
        schema.get("FlexNaviItem")
                .addField("curatedModeString", String.class);
    }

    private void removeChatFieldsFromPerson(RealmSchema schema){
        // The two Person fields that point at ChatMessage are removed before the ChatMessage class
        // itself, so no field is left linking to a class that no longer exists.
        RealmObjectSchema personSchema = schema.get("Person");
        personSchema.removeField("isChatMuted");
        personSchema.removeField("lastChatMessage");

        schema.remove("ChatMessage");
    }

    private void addSeriesOfTopicsUserConnectionCreated(RealmSchema schema){
        schema.get("SeriesOfTopicsUser")
                .addField("connectionCreated", Date.class);
    }

    private void addStandBindingCategoryBindings(RealmSchema schema){
        // Alongside the list of CategoryBinding objects, this step also gives FlexNaviItem an
        // iconName string.
        schema.get("StandBinding")
                .addRealmListField("categoryBindings", schema.get("CategoryBinding"));
        schema.get("FlexNaviItem")
                .addField("iconName", String.class);
    }

    /**
     * DemoProduct and DemoProductSession refer to each other through id strings such as
     * currentDemoProductSessionId, demoProductSessionIds and demoProductId rather than through
     * Realm links; Product holds demoProductIds the same way.
     */
    private void createDemoProductSchema(RealmSchema schema) {
        RealmObjectSchema demoProductSchema = schema.create("DemoProduct");
        addCommonFields(demoProductSchema);

        RealmObjectSchema demoProductSessionSchema = schema.create("DemoProductSession");
        addCommonFields(demoProductSessionSchema);

        demoProductSchema
                .addField("name", String.class, FieldAttribute.REQUIRED)
                .addField("statusName", String.class, FieldAttribute.REQUIRED)
                .addField("serialNumber", String.class)
                .addField("productId", String.class, FieldAttribute.REQUIRED)
                .addField("currentDemoProductSessionId", String.class)
                .addRealmListField("demoProductSessionIds", String.class)
                .addField("note", String.class)
                .addField("active", boolean.class);

        demoProductSessionSchema
                .addField("demoProductId", String.class, FieldAttribute.REQUIRED)
                .addField("checkOutSotUserId", String.class, FieldAttribute.REQUIRED)
                .addField("checkInSotUserId", String.class)
                .addField("userId", String.class, FieldAttribute.REQUIRED)
                .addField("plannedDuration", Long.class)
                .addField("startDateTime", Date.class)
                .addField("endDateTime", Date.class)
                .addField("note", String.class);

        schema.get("Product")
                .addField("demoDurationMinutes", long.class)
                .addRealmListField("demoProductIds", String.class);
    }

    private void createChannelSchema(RealmSchema schema){
        // Channel and its EventDate fields are only added when no Channel class exists yet, so an
        // existing Channel class is left untouched.
        if(!schema.contains("Channel")){
            RealmObjectSchema objectSchema = schema.create("Channel");
            addCommonFields(objectSchema);
            objectSchema.addField("name", String.class)
                    .addField("url", String.class, FieldAttribute.REQUIRED);

            RealmObjectSchema eventDateSchema = schema.get("EventDate");
            eventDateSchema.addRealmObjectField("channel", objectSchema)
                    .addField("accessProviderTypeName", String.class)
                    .addField("startDateTime", Date.class)
                    .addField("endDateTime", Date.class);
        }

        // rename the ticket's pdfFile field to file
        RealmObjectSchema ticketSchema = schema.get("Ticket");
        // Skips the rename when Ticket has no pdfFile field; on the normal path the field exists
        // from step 21.
        if(ticketSchema.hasField("pdfFile")){
            ticketSchema.renameField("pdfFile", "file");
        }
    }

    private void addDemoProductSessionUser(RealmSchema schema){
        RealmObjectSchema demoProductSessionSchema = schema.get("DemoProductSession");

        // Removing and re-adding checkOutSotUserId and userId turns them from REQUIRED into
        // nullable strings, and existing sessions lose their old values, so these rows read null
        // afterwards.
        demoProductSessionSchema.removeField("checkOutSotUserId").addField("checkOutSotUserId", String.class);
        demoProductSessionSchema.removeField("userId").addField("userId", String.class);

        // SessionUserSnapshot gets no addCommonFields, and so no primary key, which Realm doesn't
        // allow on embedded classes.
        RealmObjectSchema userProfileSchema = schema.create("SessionUserSnapshot")
                .addField("firstName", String.class)
                .addField("lastName", String.class);
        // Embedded objects exist only inside the object that owns them, here one
        // DemoProductSession through userSnapshot.
        userProfileSchema.setEmbedded(true);
        demoProductSessionSchema.addRealmObjectField("userSnapshot", userProfileSchema);
    }

    private void renameFlexNaviCalendarType(RealmSchema schema){
        RealmObjectSchema flexNaviItem = schema.get("FlexNaviItem");

        // transform visits every FlexNaviItem row. The value is dereferenced directly, so every
        // row is expected to hold a non-null flexNaviItemTypeName; only the exact value
        // CALENDAR_ENTRY_LIST_ITEM is rewritten.
        flexNaviItem.transform(obj -> {
            String s = obj.getString("flexNaviItemTypeName");
            if(s.equals("CALENDAR_ENTRY_LIST_ITEM")) {
                obj.setString("flexNaviItemTypeName", "CALENDAR_ITEM_LIST_ITEM");
            }
        });
    }

    private void addEventDateVideoOnDemandUrl(RealmSchema schema){
        RealmObjectSchema eventDateSchema = schema.get("EventDate");
        eventDateSchema.addField("videoOnDemandUrl", String.class);
    }


    private void addTicketCustomFields(RealmSchema schema){
        RealmObjectSchema ticketSchema = schema.get("Ticket");
        ticketSchema.addField("customInfo", String.class)
                .addField("typeShort", String.class)
                .addField("color", String.class);
    }

    // primary key and bookkeeping fields shared by all synced entities
    private void addCommonFields( RealmObjectSchema objectSchema ) {
        // realmId is both the primary key and REQUIRED, so each object of these classes needs a
        // unique non-null id; dataSources and confirmed are primitives that start at 0 and false.
        objectSchema.addField( "realmId", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED )
                    .addField( "dataSources", int.class )
                    .addField( "confirmed", boolean.class );
    }

    // marks the local data as missing so that it gets loaded again
    private void reportNoData( ){
        // Goes through the static AppHolder service, so that service has to be available while
        // Realm runs the migration.
        AppHolder.getService().getUpdateController().addPendingStatus( PendingStatus.NO_DATA );
    }


    private void addProductStands(RealmSchema schema){
        RealmObjectSchema productSchema = schema.get("Product");
        // A list of Stand links per Product.
        productSchema.addRealmListField("stands", schema.get("Stand"));
    }

    /**
     * Creates JobOffer with lists of CategoryBinding, RemoteFile and PersonBinding links and hangs
     * it off Exhibitor. displayStart and displayStop become showFrom and showUntil in step 70, and
     * Exhibitor.jobOffers is replaced in step 59.
     */
    private void createJobOfferSchema(RealmSchema schema) {
        RealmObjectSchema jobOfferSchema = schema.create("JobOffer");
        addCommonFields( jobOfferSchema );

        jobOfferSchema
                .addField( "title", String.class, FieldAttribute.REQUIRED )
                .addField( "location", String.class )
                .addField( "employment", String.class )
                .addField( "careerLevel", String.class )
                .addField( "descriptionShort", String.class )
                .addField( "descriptionLong", String.class )
                .addField( "requirements", String.class )
                .addField( "order", String.class )
                .addField( "logoUrl", String.class )
                .addField( "backgroundImageUrl", String.class )
                .addField( "start", Date.class )
                .addField( "updated", Date.class )
                .addField( "displayStart", Date.class )
                .addField( "displayStop", Date.class )
                .addField( "homeOffice", Boolean.class)
                .addField( "lowerCaseSearchString", String.class );

        jobOfferSchema
                .addRealmListField( "categoryBindings", schema.get( "CategoryBinding") )
                .addRealmListField( "media", schema.get( "RemoteFile" ) )
                .addRealmListField( "personBindings", schema.get( "PersonBinding" ) );

        RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        // schema.get returns the JobOffer class created a few lines above in this same method.
        exhibitorSchema.addRealmListField( "jobOffers", schema.get( "JobOffer" ) );
    }

    private void createSponsorMultiBindingContent( RealmSchema schema ) {
        final RealmObjectSchema sponsorMultiBindingContentSchema = schema.create( "SponsorMultiBindingContent" );

        addCommonFields( sponsorMultiBindingContentSchema );

        sponsorMultiBindingContentSchema.addField( "sponsorPlacePattern", String.class, FieldAttribute.REQUIRED );
        sponsorMultiBindingContentSchema.addField( "sponsorPlaceKind", String.class, FieldAttribute.REQUIRED );

        final RealmObjectSchema sponsorSchema = schema.get( "Sponsor" );

        // includes and excludes both list SponsorMultiBindingContent objects; which list an entry
        // sits in is the only thing that tells them apart.
        sponsorSchema.addRealmListField( "includes", sponsorMultiBindingContentSchema );
        sponsorSchema.addRealmListField( "excludes", sponsorMultiBindingContentSchema );
    }

    private void createLocalNotificationConfig( RealmSchema schema) {
        // Adds the class only when it isn't there yet, and leaves an existing
        // LocalNotificationConfig as it is.
        if(!schema.contains( "LocalNotificationConfig" )) {
            final RealmObjectSchema localNotificationConfigRealmObjectSchema = schema.create("LocalNotificationConfig");

            addCommonFields(localNotificationConfigRealmObjectSchema);

            localNotificationConfigRealmObjectSchema.addField("organizationId", String.class, FieldAttribute.REQUIRED)
                                                    .addField("geofenceId", String.class, FieldAttribute.REQUIRED)
                                                    .addField("entityId", String.class)
                                                    .addField("entityType", String.class)
                                                    .addField("text", String.class);
        }
    }

    private void addEventDateTags( RealmSchema schema ) {
        RealmObjectSchema eventDateSchema = schema.get("EventDate" );
        eventDateSchema.addRealmListField("tags", schema.get("Tag" ) );
    }

    private void createLocalNotification(RealmSchema schema) {
        // Same guard as for LocalNotificationConfig: an existing LocalNotification class is left
        // as it is.
        if(!schema.contains( "LocalNotification" )) {
            final RealmObjectSchema localNotificationRealmObjectSchema = schema.create("LocalNotification");

            addCommonFields(localNotificationRealmObjectSchema);

            // The REQUIRED boxed Long and Booleans can't be null; isRead is later replaced by
            // readStatusName in step 84.
            localNotificationRealmObjectSchema.addField("notificationTimestamp", Long.class, FieldAttribute.REQUIRED)
                                              .addField("isRead", Boolean.class, FieldAttribute.REQUIRED)
                                              .addField("pending", Boolean.class, FieldAttribute.REQUIRED)
                                              .addField("organizationId", String.class)
                                              .addField("entityId", String.class)
                                              .addField("entityType", String.class)
                                              .addField("notificationText", String.class);
        }
    }

    private void addSeriesOfTopicsUserCountryCode(RealmSchema schema){
        RealmObjectSchema sotUserSchema = schema.get("SeriesOfTopicsUser");
        // A nullable string; the format of the code isn't enforced here.
        sotUserSchema.addField("countryCode", String.class);
    }

    /**
     * Creates Promotion linked to one Exhibitor plus Stand and RemoteFile lists, then moves the
     * exhibitor-to-job relation from Exhibitor.jobOffers onto JobOffer.exhibitor.
     */
    private void createPromotionSchema(RealmSchema schema){
        RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        RealmObjectSchema promotionSchema = schema.create( "Promotion" );
        addCommonFields( promotionSchema );
        promotionSchema.addField( "title", String.class, FieldAttribute.REQUIRED )
                       .addField( "descriptionTitle", String.class )
                       .addField( "descriptionShort", String.class )
                       .addField( "descriptionLong", String.class )
                       .addField( "order", String.class )
                       .addField( "logoUrl", String.class )
                       .addField( "backgroundImageUrl", String.class )
                       .addField( "url", String.class )
                       .addField( "validStart", Date.class )
                       .addField( "validEnd", Date.class)
                       .addField( "promotedEntityTypeName", String.class )
                       .addField( "promotedEntityId", String.class )
                       .addField( "lowerCaseSearchString", String.class );

        promotionSchema.addRealmObjectField("exhibitor", exhibitorSchema);
        promotionSchema.addRealmListField("stands", schema.get("Stand"));
        promotionSchema.addRealmListField("media", schema.get("RemoteFile"));

        // Dropping Exhibitor.jobOffers loses the stored links, and the JobOffer.exhibitor field
        // added below starts empty; no row data is copied across.
        exhibitorSchema.removeField("jobOffers");
        final RealmObjectSchema jobOfferSchema = schema.get( "JobOffer" );
        // Returns before touching JobOffer if the class is absent; on the migrate path step 56 has
        // created it.
        if(jobOfferSchema == null) return;
        jobOfferSchema.addRealmObjectField("exhibitor", exhibitorSchema);
    }

    private void createPoiAndRoutingInfo(RealmSchema schema){
        // Poi objects are listed by Node through pois; RoutingInfo has no links at all, only
        // strings and string lists of navigation ids.
        final RealmObjectSchema poiSchema = schema.create("Poi");
        addCommonFields(poiSchema);
        poiSchema.addField( "iconUrl", String.class, FieldAttribute.REQUIRED )
                .addField( "sub1", String.class )
                .addField( "sub2", String.class );

        final RealmObjectSchema nodeSchema = schema.get("Node");
        nodeSchema.addField( "opening", String.class );
        // schema.get("Poi") returns the class created at the top of this method.
        nodeSchema.addRealmListField("pois", schema.get("Poi"));

        final RealmObjectSchema routingInfoSchema = schema.create("RoutingInfo");
        addCommonFields(routingInfoSchema);
        routingInfoSchema.addField( "name", String.class );
        routingInfoSchema.addField( "street", String.class );
        routingInfoSchema.addField( "zip", String.class );
        routingInfoSchema.addField( "city", String.class );
        routingInfoSchema.addField( "country", String.class );
        routingInfoSchema.addField( "exitNavigationId", String.class );
        routingInfoSchema.addField( "entryNavigationId", String.class );
        routingInfoSchema.addRealmListField( "arrivalNavigationIds", String.class );
        routingInfoSchema.addRealmListField( "departureNavigationIds", String.class );
    }

    private void addPersonMatchCategories(RealmSchema schema){
        RealmObjectSchema personSchema = schema.get( "Person" );
        // matchCategories is dropped and replaced by a list of CategoryBinding links; no old
        // values are converted.
        personSchema.removeField("matchCategories");
        personSchema.addRealmListField("matchCategoryBindings", schema.get("CategoryBinding"));
    }

    private void addFlexNaviItemBindingMenuGroup( RealmSchema schema ) {
        final RealmObjectSchema flexNaviItemBindingSchema = schema.get( "FlexNaviItemBinding" );
        flexNaviItemBindingSchema.addField( "menuGroupPosition", int.class );
    }

    /**
     * Moves the matching-profile data from Person into the new SeriesOfTopicsUser class, which
     * links back to one Person. Only the function-to-position rename keeps Person values; every
     * removed field loses its data, and migrate reports NO_DATA after this step.
     */
    private void createSeriesOfTopicsUser(RealmSchema schema){
        RealmObjectSchema personSchema = schema.get("Person");
        RealmObjectSchema categoryBindingSchema = schema.get("CategoryBinding");

        RealmObjectSchema sotUserSchema = schema.create("SeriesOfTopicsUser");

        addCommonFields( sotUserSchema );

        sotUserSchema.addField("firstName", String.class)
                 .addField("lastName", String.class)
                 .addField("displayName", String.class)
                 .addField("orderKey", String.class)
                 .addField("company", String.class)
                 .addField("phone", String.class)
                 .addField("mail", String.class)
                 .addField("infoText", String.class)
                 .addField("position", String.class)
                 .addField("areaOfResponsibility", String.class)
                 .addField("pictureUrl", String.class)
                 .addField("backgroundPictureUrl", String.class)
                 .addField("connectionStatusName", String.class)
                 .addField("requestMessage", String.class)
                 .addField("lowerCaseSearchString", String.class);

        sotUserSchema.addRealmObjectField("person", personSchema);
        sotUserSchema.addRealmListField("userProfileCategoryBindings", categoryBindingSchema);
        sotUserSchema.addRealmListField("matchCategoryBindings", categoryBindingSchema);
        // connectedProfiles points at SeriesOfTopicsUser itself, so profiles can list each other.
        sotUserSchema.addRealmListField("connectedProfiles", sotUserSchema);

        // These Person fields come from earlier steps: matchCategoryBindings from 6,
        // connectionStatus from 21, mobile and areaOfResponsibility from 22, requestMessage,
        // relatedPerson, connectedProfiles and isMatchProfile from 23, and
        // userProfileCategoryBindings from 30.
        personSchema.removeField("areaOfResponsibility")
                    .removeField("connectionStatus")
                    .removeField("requestMessage")
                    .removeField("isMatchProfile")
                    .removeField("mobile")
                    .removeField("userProfileCategoryBindings")
                    .removeField("matchCategoryBindings")
                    .removeField("relatedPerson")
                    .removeField("connectedProfiles")
                    .renameField("function", "position");
    }

    private void addLowerCaseSearchStrings( RealmSchema schema ) {
        // Adds the same nullable lowerCaseSearchString field to twelve classes; existing rows hold
        // null until the data is loaded again.
        schema.get( "Exhibitor" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Trademark" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Product" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "EventDate" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Event" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "CustomEntity" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Stand" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Hall" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "NewsItem" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Article" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Person" ).addField( "lowerCaseSearchString", String.class );
        schema.get( "Category" ).addField( "lowerCaseSearchString", String.class );
    }

    private void createLocalGeoFenceAndSelector(RealmSchema schema){
        // geoFenceId, direction and name are REQUIRED, while dateTime stays nullable until step
        // 78.
        RealmObjectSchema geofenceSchema = schema.create("LocalGeoFence");
        addCommonFields( geofenceSchema );
        geofenceSchema
            .addField("geoFenceId", String.class, FieldAttribute.REQUIRED)
            .addField("direction", String.class, FieldAttribute.REQUIRED)
            .addField("name", String.class, FieldAttribute.REQUIRED)
            .addField("dateTime", Date.class);

        RealmObjectSchema selectorSchema = schema.create("LocalSelector");
        addCommonFields( selectorSchema );
        selectorSchema.addRealmListField("geoFenceIds", String.class);

        // The selector link added here is replaced in step 63 by a string field of the same name.
        schema.get("LocalNotificationConfig").addRealmObjectField("selector", schema.get("LocalSelector"));
    }

    private void createBadge(RealmSchema schema){
        RealmObjectSchema badgeSchema = schema.create("Badge");
        addCommonFields( badgeSchema );
        // The colors are primitive ints, and the three icon URL fields are removed again in step
        // 17.
        badgeSchema.addField("name", String.class)
                   .addField("primary", boolean.class)
                   .addField("colorText", int.class)
                   .addField("colorFill", int.class)
                   .addField("colorBorder", int.class)
                   .addField("colorBooth", int.class)
                   .addField("iconSmallUrl", String.class)
                   .addField("iconMediumUrl", String.class)
                   .addField("iconLargeUrl", String.class);
        schema.get("Category")
              .addRealmObjectField("badge", badgeSchema);
    }

    private void removeChannelUrl(RealmSchema schema){
        RealmObjectSchema channelSchema = schema.get("Channel");
        // Removes the url field that was REQUIRED when Channel was created in step 51.
        channelSchema.removeField("url");
    }

    private void addPersonIsMatchPerson(RealmSchema schema){
        RealmObjectSchema personSchema = schema.get("Person");
        // Added as a primitive boolean here and removed again in step 23.
        personSchema.addField("isMatchPerson", boolean.class);
    }

    private void migrateLocalNotificationConfigSelector(RealmSchema schema){
        RealmObjectSchema notConfigSchema = schema.get("LocalNotificationConfig");
        // The selector link is removed before a string field named selector is added, because both
        // can't exist under the same name at once.
        notConfigSchema.removeField("geofenceId");
        notConfigSchema.removeField("selector");
        notConfigSchema.addField("selector", String.class);

        // LocalSelector is removed only after the link to it is gone, and only if the class
        // exists.
        if(schema.contains("LocalSelector")){
            schema.remove("LocalSelector");
        }
    }

    private void addEventDateIsSerial(RealmSchema schema){
        RealmObjectSchema eventDateSchema = schema.get("EventDate");
        eventDateSchema.addField("isSerial", boolean.class);
    }

    private void addLocalNotificationConfigRelatedIds(RealmSchema schema){
        RealmObjectSchema notConfigSchema = schema.get("LocalNotificationConfig");
        notConfigSchema.addRealmListField("relatedIds", String.class);
    }

    private void linkIconImages( RealmSchema schema, DynamicRealm realm ) {
        RealmObjectSchema categorySchema =  schema.get("Category");
        RealmObjectSchema imageSchema = schema.get("Image");

        // Category and Badge both link to one Image; the three Badge icon URL fields are dropped
        // without turning their values into Image objects.
        categorySchema.addRealmObjectField("iconImage", imageSchema);

        RealmObjectSchema badgeSchema = schema.get("Badge");
        badgeSchema.addRealmObjectField("iconImage", imageSchema);
        badgeSchema.removeField("iconSmallUrl");
        badgeSchema.removeField("iconMediumUrl");
        badgeSchema.removeField("iconLargeUrl");
    }

    private void addExhibitorInstagramText( RealmSchema schema ) {
        final RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        exhibitorSchema.addField( "instagramText", String.class );
        // googlePlusText is dropped along with its stored values.
        exhibitorSchema.removeField( "googlePlusText" );
    }

    private void addUserProfileDataPrivacyDocUrl(RealmSchema schema){
        RealmObjectSchema profileSchema = schema.get("UserProfile");
        profileSchema.addField("dataPrivacyDocUrl", String.class);
    }

    private void addExhibitorSubname(RealmSchema schema){
        schema.get("Exhibitor").addField("subname", String.class);
    }

    private void createUserQuestion(RealmSchema schema){
        RealmObjectSchema questionSchema = schema.create("UserQuestion");
        addCommonFields(questionSchema);
        // Order number, text and answer-count limits are primitives, so none of them can be null.
        questionSchema.addField("orderNumber", int.class)
                      .addField("text", String.class)
                      .addField("allowUserDefinedAnswerOption", boolean.class)
                      .addField("minAnswerCount", int.class)
                      .addField("maxAnswerCount", int.class);

        RealmObjectSchema optionSchema = schema.create("UserAnswerOption");
        addCommonFields(optionSchema);
        optionSchema.addField("value", String.class)
                    .addField("orderNumber", int.class)
                    .addRealmObjectField("userQuestion", schema.get("UserQuestion"));
    }

    private void addUserAnswerOptionUserDefined(RealmSchema schema){
        RealmObjectSchema optionSchema = schema.get("UserAnswerOption");
        // A primitive boolean, so existing options read false.
        optionSchema.addField("userDefined", boolean.class);
    }

    private void addLocalGeoFenceTraceId(RealmSchema schema){
        RealmObjectSchema geoSchema = schema.get("LocalGeoFence");
        // REQUIRED, so this string can't be null; step 75 relaxes it to nullable.
        geoSchema.addField("traceId", String.class, FieldAttribute.REQUIRED);
    }

    private void makeLocalGeoFenceTraceIdNullable(RealmSchema schema){
        // Allows null in traceId from here on; existing values stay as they are.
        schema.get("LocalGeoFence").setNullable("traceId", true);
    }

    private void addHallShortName( RealmSchema schema ) {
        final RealmObjectSchema hallSchema = schema.get( "Hall" );
        // A nullable string beside the hall's existing name fields.
        hallSchema.addField( "shortName", String.class );
    }

    private void createLocalConversion(RealmSchema schema){
        RealmObjectSchema conversionSchema = schema.create("LocalConversion");
        addCommonFields(conversionSchema);
        // data is the only field beyond the shared ones, and it can't be null.
        conversionSchema.addField("data", String.class, FieldAttribute.REQUIRED);
    }

    private void createPath(RealmSchema schema){
        RealmObjectSchema pathSchema = schema.create("Path");
        addCommonFields(pathSchema);
        // A Path is a pair of lists of existing Node and Edge objects.
        pathSchema.addRealmListField("nodes", schema.get("Node"))
                  .addRealmListField("edges", schema.get("Edge"));
    }

    private void addPathStale(RealmSchema schema){
        RealmObjectSchema pathSchema = schema.get("Path");
        pathSchema.addField("stale", boolean.class);
    }

    private void addPathSignificantNodeIds( RealmSchema schema ) {
        final RealmObjectSchema pathSchema = schema.get( "Path" );
        // For a list of primitives, setRequired applies to its elements, so significantNodeIds
        // can't contain null strings.
        pathSchema.addRealmListField("significantNodeIds", String.class)
                  .setRequired("significantNodeIds", true);
    }

    private void migrateFlexNaviSortOrder( RealmSchema schema ) {
        final RealmObjectSchema flexNaviItemSchema = schema.get( "FlexNaviItem" );
        // Visits every FlexNaviItem and skips rows whose sortOrderName is null. The match ignores
        // case, so "Chronological" becomes CHRONOLOGICAL_GROUP_BY_DAY; values other than the two
        // names shown stay as they are.
        flexNaviItemSchema.transform( obj -> {
            if( !obj.isNull( "sortOrderName" ) ) {
                if( obj.getString( "sortOrderName" ).equalsIgnoreCase( "chronological" ) ) {
                    obj.setString( "sortOrderName", "CHRONOLOGICAL_GROUP_BY_DAY" );
                } else if( obj.getString( "sortOrderName" ).equalsIgnoreCase( "lexicographical" ) ) {
                    obj.setString( "sortOrderName", "LEXICOGRAPHICAL_GROUP_BY_INITIAL" );
                }
            }
        } );
    }

    private void addExhibitorTiktokText( RealmSchema schema ) {
        final RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        // A nullable string beside instagramText from step 18.
        exhibitorSchema.addField( "tiktokText", String.class );
    }

    private void addPersonMatchFields(RealmSchema schema){
        // isMatched and isMatchPerson (from step 15) are dropped with their values; renaming
        // isUserGenerated to isMatchProfile keeps its values. relatedPerson and connectedProfiles
        // link Person to Person, and step 60 removes all of them except requestMessage's
        // replacement.
        RealmObjectSchema personSchema = schema.get("Person");
        personSchema.removeField("isMatched");
        personSchema.addField("requestMessage", String.class);
        personSchema.addRealmObjectField("relatedPerson", personSchema);
        personSchema.addRealmListField("connectedProfiles", personSchema);
        personSchema.removeField("isMatchPerson");
        personSchema.renameField("isUserGenerated", "isMatchProfile");
    }

    private void addStandLogo(RealmSchema schema){
        // A nullable string on Stand.
        schema.get("Stand").addField("logo", String.class);
    }

    private void addExhibitorRequestFields(RealmSchema schema){
        RealmObjectSchema exhibitorSchema = schema.get("Exhibitor");
        // Both strings are nullable, so existing exhibitors read null.
        exhibitorSchema.addField("requestMessage", String.class);
        exhibitorSchema.addField("connectionStatusName", String.class);
    }

    private void addNodeClosed(RealmSchema schema){
        RealmObjectSchema poiSchema = schema.get("Node");
        // Adds the primitive closed flag to the Node class, so existing nodes read false.
        poiSchema.addField("closed", boolean.class);
    }

    private void addRemoteFileThumbnail(RealmSchema schema){
        // A nullable URL next to the file's url.
        schema.get("RemoteFile").addField("thumbnailUrl", String.class);
    }

    private void addNewsItemExternalUrl( RealmSchema schema ) {
        RealmObjectSchema newsItemSchema = schema.get( "NewsItem" );
        // A nullable string, so news items without an external link keep null.
        newsItemSchema.addField( "externalUrl", String.class );
    }

    private void addExhibitorBackgroundPicture( RealmSchema schema ) {
        RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );
        exhibitorSchema.addField( "backgroundPictureUrl", String.class );
        // The URL is nullable, while the version is a primitive long that starts at 0 for existing
        // exhibitors.
        exhibitorSchema.addField( "backgroundPictureVersion", long.class );
    }

    private void addPersonCategoryBindings( RealmSchema schema ) {
        final RealmObjectSchema personSchema = schema.get( "Person" );
        final RealmObjectSchema categoryBindingSchema = schema.get( "CategoryBinding" );

        personSchema.addRealmListField( "categoryBindings", categoryBindingSchema );
        // userProfileCategoryBindings is removed from Person again in step 60; categoryBindings
        // stays.
        personSchema.addRealmListField( "userProfileCategoryBindings", categoryBindingSchema );
    }

    private void addFlexNaviItemEntityFields( RealmSchema schema ) {
        final RealmObjectSchema flexNaviItem = schema.get( "FlexNaviItem" );
        flexNaviItem.addField( "entityType", String.class );
        flexNaviItem.addField( "entityId", String.class );
        flexNaviItem.addField( "mode", String.class );
    }

    private void addEntityPropertyAndProductType( RealmSchema schema ) {
        final RealmObjectSchema entityPropertySchema = schema.get( "EntityProperty" );
        // Added with a lower-case "k" and renamed to orderKey in step 87.
        entityPropertySchema.addField( "orderkey", String.class );
        final RealmObjectSchema productSchema= schema.get( "Product" );
        // Product gets one Category link as its type and a list of EntityProperty objects.
        productSchema.addRealmObjectField("type", schema.get("Category"));
        productSchema.addRealmListField("properties", entityPropertySchema);
    }

    private void renameEntityPropertyOrderKey( RealmSchema schema ) {
        RealmObjectSchema entityPropertySchema = schema.get( "EntityProperty" );
        // A rename keeps the stored values; only the field name changes.
        entityPropertySchema.renameField( "orderkey", "orderKey" );
    }

    private void createTopicSchemas( RealmSchema schema ) {
        RealmObjectSchema topicConfigSchema = schema.create( "TopicConfig" );
        addCommonFields( topicConfigSchema );
        // file, keyvisual and appIcon start as strings and become LocalFile links in step 33;
        // accessible starts as a nullable Boolean and becomes a primitive boolean in step 35.
        topicConfigSchema.addField( "type", String.class )
                         .addField( "file", String.class )
                         .addField( "keyvisual", String.class )
                         .addField( "playStoreLink", String.class )
                         .addField( "appIcon", String.class )
                         .addField( "ciColor", String.class )
                         .addField( "title", String.class )
                         .addField( "subtitle", String.class )
                         .addField( "topicStart", Date.class )
                         .addField( "topicEnd", Date.class )
                         .addField( "accessible", Boolean.class );

        // The class is created under the name GarteToViewItem; its file, icon and image strings
        // are also converted to LocalFile links in step 33.
        RealmObjectSchema topicSwitcherViewItemSchema = schema.create( "GarteToViewItem" );
        addCommonFields( topicSwitcherViewItemSchema );
        topicSwitcherViewItemSchema.addField( "type", String.class )
                                   .addField( "kind", String.class )
                                   .addField( "topicId", String.class )
                                   .addField( "orderKey", int.class )
                                   .addField( "title", String.class )
                                   .addField( "subtitle", String.class )
                                   .addField( "infotext", String.class )
                                   .addField( "icon", String.class )
                                   .addField( "image", String.class )
                                   .addField( "file", String.class );
    }

    private void addFlexNaviAutoRotate( RealmSchema schema ) {
        RealmObjectSchema flexNaviItemSchema = schema.get( "FlexNaviItem" );
        // A primitive boolean, so existing items read false.
        flexNaviItemSchema.addField( "autoRotate", boolean.class );
    }

    private void migrateTopicAccessible( RealmSchema schema ) {
        RealmObjectSchema topicConfigSchema = schema.get( "TopicConfig" );
        topicConfigSchema.addField( "accessible_tmp", boolean.class );
        // Converts the nullable Boolean into a primitive boolean through a temporary field: null
        // and false both become false, and only true stays true. The old field is then removed and
        // the temporary one takes its name.
        topicConfigSchema.transform( obj -> obj.setBoolean( "accessible_tmp", !obj.isNull( "accessible" ) && obj.getBoolean( "accessible" ) ) );
        topicConfigSchema.removeField( "accessible" );
        topicConfigSchema.renameField( "accessible_tmp", "accessible" );
    }

    private void createChatMessage( RealmSchema schema ) {
        RealmObjectSchema chatMessageSchema = schema.create( "ChatMessage" );
        addCommonFields( chatMessageSchema );
        // text, timestamp, sender and receiver are REQUIRED, while previousMessageId may be null.
        chatMessageSchema.addField( "text", String.class, FieldAttribute.REQUIRED );
        chatMessageSchema.addField( "timestamp", Date.class, FieldAttribute.REQUIRED );
        chatMessageSchema.addField( "senderId", String.class, FieldAttribute.REQUIRED );
        chatMessageSchema.addField( "receiverId", String.class, FieldAttribute.REQUIRED );
        chatMessageSchema.addField( "previousMessageId", String.class );

        RealmObjectSchema personSchema = schema.get( "Person" );
        personSchema.addField( "isChatMuted", boolean.class );
        // Person gets a mute flag and one link to its last ChatMessage; both are removed in step
        // 49.
        personSchema.addRealmObjectField( "lastChatMessage", chatMessageSchema );
    }

    private void addPersonVisibilityFlags( RealmSchema schema ) {
        RealmObjectSchema personSchema = schema.get( "Person" );
        // Boxed Booleans, so each flag can be null as well as true or false.
        personSchema.addField( "phoneVisible", Boolean.class );
        personSchema.addField( "faxVisible", Boolean.class );
        personSchema.addField( "mailVisible", Boolean.class );
        personSchema.addField( "webVisible", Boolean.class );
    }

    /**
     * Each string field held the realmId of a LocalFile and is turned into a link to that object.
     * Temporary _tmp link fields are added, filled by a lookup per row, and then take over the old
     * field names.
     */
    private void migrateTopicFileReferences( RealmSchema schema, DynamicRealm realm ) {
        RealmObjectSchema topicConfigSchema = schema.get( "TopicConfig" );
        RealmObjectSchema localFileSchema   = schema.get( "LocalFile" );
        topicConfigSchema.addRealmObjectField( "file_tmp", localFileSchema )
                         .addRealmObjectField( "keyvisual_tmp", localFileSchema )
                         .addRealmObjectField( "appIcon_tmp", localFileSchema );
        topicConfigSchema.transform( obj -> {
            final String oldFile      = obj.getString( "file" );
            final String oldKeyvisual = obj.getString( "keyvisual" );
            final String oldAppIcon   = obj.getString( "appIcon" );
            // Example: file "a1" with a LocalFile whose realmId is "a1" becomes a link to that
            // object. If no LocalFile matches, findFirst gives null and the link stays empty; a
            // null string is skipped.
            if( oldFile != null )      obj.setObject( "file_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldFile ).findFirst() );
            if( oldKeyvisual != null ) obj.setObject( "keyvisual_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldKeyvisual ).findFirst() );
            if( oldAppIcon != null )   obj.setObject( "appIcon_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldAppIcon ).findFirst() );
        } );
        // The old string fields must go before the renames, because the temporary fields take over
        // their names.
        topicConfigSchema.removeField( "file" )
                         .removeField( "keyvisual" )
                         .removeField( "appIcon" );
        topicConfigSchema.renameField( "file_tmp", "file" )
                         .renameField( "keyvisual_tmp", "keyvisual" )
                         .renameField( "appIcon_tmp", "appIcon" );

        RealmObjectSchema topicSwitcherSchema = schema.get( "GarteToViewItem" );
        topicSwitcherSchema.addRealmObjectField( "file_tmp", localFileSchema )
                           .addRealmObjectField( "icon_tmp", localFileSchema )
                           .addRealmObjectField( "image_tmp", localFileSchema );
        // Same conversion for GarteToViewItem, for the fields file, image and icon.
        topicSwitcherSchema.transform( obj -> {
            final String oldFile  = obj.getString( "file" );
            final String oldImage = obj.getString( "image" );
            final String oldIcon  = obj.getString( "icon" );
            if( oldFile != null )  obj.setObject( "file_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldFile ).findFirst() );
            if( oldImage != null ) obj.setObject( "image_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldImage ).findFirst() );
            if( oldIcon != null )  obj.setObject( "icon_tmp", realm.where( "LocalFile" ).equalTo( "realmId", oldIcon ).findFirst() );
        } );
        // As with TopicConfig, the strings are removed first so their names are free for the
        // renamed link fields.
        topicSwitcherSchema.removeField( "file" )
                           .removeField( "image" )
                           .removeField( "icon" );
        topicSwitcherSchema.renameField( "file_tmp", "file" )
                           .renameField( "image_tmp", "image" )
                           .renameField( "icon_tmp", "icon" );
    }

    private void addProductDisplayDates(RealmSchema schema){
        RealmObjectSchema productSchema = schema.get("Product");
        productSchema.addField("showFrom", Date.class);
        productSchema.addField("showUntil", Date.class);
    }

    /**
     * Renames the entity fields of LocalNotification to action fields, maps their type values with
     * toLinkType, and replaces the isRead flag with a readStatusName string; NotificationTemplate
     * gets the same renames and mapping. It relies on step 81 having named the field
     * entityTypeName.
     */
    private void migrateLocalNotificationActions(RealmSchema schema){
        RealmObjectSchema localNotificationSchema = schema.get("LocalNotification");

        localNotificationSchema.renameField("entityTypeName", "actionTypeName");

        localNotificationSchema.renameField("entityId", "actionParam");

        // REQUIRED, and filled below from isRead before isRead is removed, so both fields are
        // present while the transform runs.
        localNotificationSchema.addField("readStatusName", String.class, FieldAttribute.REQUIRED);

        localNotificationSchema.transform(obj -> {
            final String entityTypeName = obj.getString("actionTypeName");
            if(entityTypeName != null) {
                // Example: "EVENTDATE" becomes "EVENTDATE_LINK"; any name toLinkType doesn't list
                // is stored as null.
                obj.setString("actionTypeName", toLinkType(entityTypeName));
            }
            // isRead was a REQUIRED Boolean, so getBoolean has a value for every row: true gives
            // "READ", false gives "UNREAD".
            obj.setString("readStatusName", obj.getBoolean("isRead") ? "READ" : "UNREAD");
        });

        localNotificationSchema.removeField("isRead");

        RealmObjectSchema notificationTemplateSchema = schema.get("NotificationTemplate");

        notificationTemplateSchema.renameField("entityTypeName", "actionTypeName");
        notificationTemplateSchema.renameField("entityId", "actionParam");

        // Templates have no isRead field, so only the action type is mapped here.
        notificationTemplateSchema.transform(obj -> {
            final String entityTypeName = obj.getString("actionTypeName");
            if(entityTypeName != null) {
                obj.setString("actionTypeName", toLinkType(entityTypeName));
            }
        });
    }

    /**
     * Maps the upper-case entity type names left by step 81 to action type names, with exact,
     * case-sensitive matching; anything else returns null. COUPON shares PROMOTION_LINK because
     * step 81 turned coupon into PROMOTION only for templates, so notifications may still hold
     * COUPON. Callers check for null first, since a switch on a null string throws.
     */
    private String toLinkType(String entityTypeName){
        switch(entityTypeName){
            case "PERSON":        return "PERSON_LINK";
            case "EVENTDATE":     return "EVENTDATE_LINK";
            case "JOBOFFER":      return "JOBOFFER_LINK";
            case "ORGANIZATION":  return "ORGANIZATION_LINK";
            case "TRADEMARK":     return "TRADEMARK_LINK";
            case "NEWS":          return "NEWS_LINK";
            case "EVENT":         return "EVENT_LINK";
            case "PRODUCT":       return "PRODUCT_LINK";
            case "PROMOTION":
            case "COUPON":        return "PROMOTION_LINK";
            default:              return null;
        }
    }

    private void createAdvertiserSchema(DynamicRealm realm, RealmSchema schema){
        RealmObjectSchema advertiserSchema = schema.create("Advertiser");
        addCommonFields(advertiserSchema);
        // organizationId is a nullable string, not a link to another class.
        advertiserSchema.addField("organizationId", String.class);

        // All Sponsor rows are deleted, so no sponsor is left without the new advertiser link;
        // migrate reports NO_DATA afterwards.
        realm.delete("Sponsor");
        RealmObjectSchema sponsorSchema = schema.get("Sponsor");
        sponsorSchema.addRealmObjectField("advertiser", advertiserSchema);
    }

    private void createGeoFenceSchema(DynamicRealm realm, RealmSchema schema){
        RealmObjectSchema geoCoordinateSchema = schema.create("GeoCoordinate");
        addCommonFields(geoCoordinateSchema);
        // Both coordinates are REQUIRED boxed Doubles, so a GeoCoordinate can't be half set.
        geoCoordinateSchema.addField("latitude", Double.class, FieldAttribute.REQUIRED)
                           .addField("longitude", Double.class, FieldAttribute.REQUIRED);

        RealmObjectSchema geoFenceSchema = schema.create("GeoFence");
        addCommonFields(geoFenceSchema);
        geoFenceSchema.addRealmListField("geoCoordinates", geoCoordinateSchema)
                      .addField("name", String.class)
                      .addField("stateName", String.class, FieldAttribute.REQUIRED);

        // LocalGeoFence rows are deleted before the rename, so GeoFenceEvent starts empty and no
        // event is left without a geoFence link in place of its old geoFenceId and name.
        realm.delete("LocalGeoFence");

        // schema.rename returns the renamed class, which the following calls modify under its new
        // name GeoFenceEvent.
        RealmObjectSchema localGeoFenceSchema = schema.rename("LocalGeoFence", "GeoFenceEvent");

        localGeoFenceSchema.removeField( "geoFenceId" )
                           .removeField( "name" );

        localGeoFenceSchema.addRealmObjectField( "geoFence", geoFenceSchema );
        // The renames keep the field values; traceId, nullable since step 75, becomes logId.
        localGeoFenceSchema.renameField("direction", "transitionName")
                           .renameField("traceId", "logId");
    }

    private void makeGeoFenceEventDateTimeRequired(RealmSchema schema){
        RealmObjectSchema localGeoFenceSchema = schema.get("GeoFenceEvent");
        // dateTime was created nullable in step 61 and can't be null from here on.
        localGeoFenceSchema.setNullable("dateTime", false);
    }

    private void createNotificationLogSchema(DynamicRealm realm, RealmSchema schema){
        // The class is renamed first so the next lines can look it up as NotificationTemplate.
        realm.getSchema().rename("LocalNotificationConfig", "NotificationTemplate");

        // organizationId is removed from both classes; it was REQUIRED on the config and nullable
        // on the notification.
        schema.get("NotificationTemplate")
              .removeField("organizationId");
        schema.get("LocalNotification")
              .removeField("organizationId");

        RealmObjectSchema logSchema = schema.create("StateMachineLogEntry");
        addCommonFields(logSchema);
        // geofenceId and templateId are plain nullable ids, not links to GeoFence or
        // NotificationTemplate.
        logSchema.addField("message", String.class, FieldAttribute.REQUIRED)
                 .addField("typeName", String.class, FieldAttribute.REQUIRED)
                 .addField("dateTime", Date.class, FieldAttribute.REQUIRED)
                 .addField("geofenceId", String.class)
                 .addField("templateId", String.class)
                 .addField("filterKind", String.class);
    }

    private void addLocalConversionPremium(RealmSchema schema){
        RealmObjectSchema conversionSchema = schema.get("LocalConversion");
        conversionSchema.addField("isPremium", boolean.class);
        // Sets isPremium to false explicitly on every existing conversion.
        conversionSchema.transform(o -> {
            o.setBoolean("isPremium", false);
        });

        RealmObjectSchema notificationSchema = schema.get("LocalNotification");
        // LocalNotification links one NotificationTemplate, and LocalConversion then links one
        // LocalNotification, so a conversion reaches its template through its notification.
        notificationSchema.addRealmObjectField("template", schema.get("NotificationTemplate"));

        conversionSchema.addRealmObjectField("notification", notificationSchema);
    }

    private void uppercaseEntityTypeNames(RealmSchema schema){
        RealmObjectSchema notificationSchema = schema.get("LocalNotification");
        // Renames entityType to entityTypeName and upper-cases each non-null value in place, so
        // "event" becomes "EVENT"; nulls stay null.
        notificationSchema.renameField("entityType", "entityTypeName");
        notificationSchema.transform(obj -> {
                              String entityTypeName = obj.getString("entityTypeName");
                              if(entityTypeName != null){
                                  obj.setString("entityTypeName", entityTypeName.toUpperCase());
                              }
                           });

        RealmObjectSchema templateSchema = schema.get("NotificationTemplate");
        templateSchema.renameField("entityType", "entityTypeName");
        templateSchema.transform(obj -> {
                              String entityTypeName = obj.getString("entityTypeName");
                              if(entityTypeName != null){
                                  // Only templates rewrite coupon: "Coupon" becomes "PROMOTION",
                                  // while a notification's "coupon" becomes "COUPON", which
                                  // toLinkType later maps as well.
                                  entityTypeName = entityTypeName.equalsIgnoreCase("coupon")? "promotion" : entityTypeName;
                                  obj.setString("entityTypeName", entityTypeName.toUpperCase());
                              }
                          });
    }

    private void createLocalFileAndTicket(RealmSchema schema){
        RealmObjectSchema localFileSchema = schema.create("LocalFile");

        addCommonFields( localFileSchema );

        // Both version numbers are REQUIRED boxed Longs, while sourceUrl stays nullable until step
        // 38.
        localFileSchema.addField("sourceUrl", String.class)
                       .addField("localFilename", String.class)
                       .addField("remoteVersion", Long.class, FieldAttribute.REQUIRED)
                       .addField("localVersion", Long.class, FieldAttribute.REQUIRED);

        RealmObjectSchema ticketSchema = schema.create( "Ticket" );
        addCommonFields( ticketSchema );
        ticketSchema.addField( "typeName", String.class, FieldAttribute.REQUIRED )
                    .addField( "name", String.class )
                    .addField( "orderKey", String.class, FieldAttribute.REQUIRED)
                    .addField( "status", String.class )
                    .addField( "ownerEmail", String.class )
                    .addField( "ownerCompany", String.class )
                    .addField( "ownerFirstName", String.class )
                    .addField( "ownerLastName", String.class )
                    .addField( "qrCodeContent", String.class )
                    .addRealmObjectField( "pdfFile", localFileSchema)
                    .addField( "passbookLink", String.class )
                    .addField( "articleNr", String.class )
                    .addField( "orderDate", String.class )
                    .addField( "orderNumber", String.class )
                    .addField( "orderFair", String.class )
                    .addField( "orderSum", String.class )
                    .addField( "orderEmail", String.class );

        // This step also gives Person a connectionStatus string, which step 60 removes.
        schema.get( "Person" ).addField("connectionStatus", String.class);
    }

    private void createEditionAndArticle(RealmSchema schema){
        RealmObjectSchema editionSchema = schema.create( "Edition" );

        addCommonFields( editionSchema );

        // Edition keeps its package and PDF references as strings: zipPackageUrl and packageInfo
        // are REQUIRED, packageLocalPath and pdfFile nullable.
        editionSchema
            .addField( "title", String.class, FieldAttribute.REQUIRED )
            .addField( "shortTitle", String.class, FieldAttribute.REQUIRED)
            .addField( "orderKey", String.class, FieldAttribute.REQUIRED)
            .addField( "subtitle", String.class )
            .addField( "mainSubject", String.class )
            .addField( "previewImageUrl", String.class, FieldAttribute.REQUIRED )
            .addField( "image", String.class )
            .addField( "zipPackageUrl", String.class, FieldAttribute.REQUIRED )
            .addField( "zipPackageSize", long.class )
            .addField( "packageLocalPath", String.class )
            .addField( "packageInfo", String.class, FieldAttribute.REQUIRED )
            .addField( "pdfFile", String.class );

        RealmObjectSchema articleSchema = schema.create( "Article" );

        addCommonFields( articleSchema );

        articleSchema
            .addField( "title", String.class, FieldAttribute.REQUIRED )
            .addField( "orderKey", String.class, FieldAttribute.REQUIRED )
            .addField( "subtitle", String.class )
            .addField( "mainSubject", String.class )
            .addField( "mainSubjectColor", String.class )
            .addField( "htmlUrl", String.class, FieldAttribute.REQUIRED )
            .addField( "htmlFile", String.class, FieldAttribute.REQUIRED );

        // Each Article links one Edition and a list of Tag objects; Edition holds no list of its
        // articles.
        articleSchema.addRealmObjectField( "edition", editionSchema );
        articleSchema.addRealmListField( "tags", schema.get( "Tag" ) );
    }

    private void addPersonContactFields(RealmSchema schema){
        RealmObjectSchema personSchema = schema.get( "Person" );
        // Both nullable strings are moved to SeriesOfTopicsUser or dropped in step 60.
        personSchema.addField( "mobile", String.class );
        personSchema.addField( "areaOfResponsibility", String.class );
    }

    private void renameJobOfferDisplayFields(RealmSchema schema){
        RealmObjectSchema jobOfferSchema = schema.get( "JobOffer" );
        // Renames keep each job offer's stored dates.
        jobOfferSchema.renameField("displayStart", "showFrom");
        jobOfferSchema.renameField("displayStop", "showUntil");
    }

    private void createNodeEdgeSchema(RealmSchema schema){
        RealmObjectSchema nodeSchema = schema.create("Node");
        addCommonFields( nodeSchema );
        nodeSchema.addField("typeString", String.class, FieldAttribute.REQUIRED)
                  .addField("name", String.class)
                  .addField("info", String.class);

        RealmObjectSchema edgeSchema = schema.create("Edge");
        addCommonFields( edgeSchema );
        // An Edge links a source Node and a target Node and carries a primitive double weight plus
        // a REQUIRED type string.
        edgeSchema.addRealmObjectField("source", nodeSchema)
                  .addRealmObjectField("target", nodeSchema)
                  .addField("weight", double.class)
                  .addField("typeString", String.class, FieldAttribute.REQUIRED);
    }

    private void createRootItemSchema(RealmSchema schema){
        RealmObjectSchema rootItemSchema = schema.create("RootItem");
        addCommonFields( rootItemSchema );
        rootItemSchema.addField("title", String.class, FieldAttribute.REQUIRED)
                      .addField("targetId", String.class, FieldAttribute.REQUIRED)
                      .addField("iconName", String.class);

        RealmObjectSchema rootElementConfigSchema = schema.create("RootElementConfig");
        addCommonFields( rootElementConfigSchema );
        rootElementConfigSchema.addField("typeString", String.class, FieldAttribute.REQUIRED)
                               .addField("customValue", String.class)
                               .addField("fromUtcDateTimeString", String.class);

        RealmObjectSchema itemGroupSchema = schema.create("RootItemGroup");
        addCommonFields( itemGroupSchema );
        // A RootItemGroup links one RootElementConfig as its parent, a primitive itemGroup number
        // and a list of RootItem objects.
        itemGroupSchema.addRealmObjectField("parentRootElement", rootElementConfigSchema)
                       .addField("itemGroup", int.class)
                       .addRealmListField("items", rootItemSchema);
    }

    private void addRootItemIconSelectedName(RealmSchema schema){
        RealmObjectSchema rootItemSchema = schema.get( "RootItem" );
        // A nullable string beside iconName, for the selected-state icon.
        rootItemSchema.addField("iconSelectedName", String.class);
    }

    private void addEventDateAdditionalExhibitors(RealmSchema schema){
        RealmObjectSchema eventDateSchema = schema.get( "EventDate" );
        RealmObjectSchema exhibitorSchema = schema.get( "Exhibitor" );

        // A list of Exhibitor links, in addition to the single exhibitor link from step 44.
        eventDateSchema.addRealmListField("additionalExhibitors", exhibitorSchema);
    }

    private void addStandAlternativeName( RealmSchema schema ) {
        RealmObjectSchema standSchema = schema.get( "Stand" );
        // A nullable string on Stand.
        standSchema.addField( "alternativeName", String.class );
    }

    private void addStandBindingExhibitorMaster(RealmSchema schema){
        RealmObjectSchema standBindingSchema = schema.get( "StandBinding" );
        // The exhibitorIsMaster flag is dropped without conversion, and the new REQUIRED typeName
        // must be filled by reloaded data, so migrate reports NO_DATA after this step.
        standBindingSchema.removeField("exhibitorIsMaster");
        standBindingSchema.addField("typeName", String.class, FieldAttribute.REQUIRED);
    }
}
