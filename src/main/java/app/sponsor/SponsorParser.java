/*
 * parseSponsors opens the file and hands it to a new parser, whose parseStream builds six
 * SPONSOR-flagged stores, calls setEnabledForAll(false) on each, walks the document and then calls
 * getUnconfirmed on each before closing them. Each element handler saves one entity. Sponsors find
 * their graphic through the graphics map and their place and advertiser through realm queries, so
 * those elements must come earlier in the file than the sponsors that use them.
 */
package app.sponsor;

import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import app.data.EntityFlag;
import app.sync.SyncEntry;
import app.sync.SyncRepository;

import filemanager.LocalFileManager;
import filemanager.PersonEntity;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the sponsors file into the sponsor stores: the sponsor graphics (item), the banner places
 * with their settings (place), the advertisers (advertiser) and the sponsors (sponsor), each bound
 * to a place directly or to places by include/exclude patterns. Everything the file no longer
 * names is dropped from the SPONSOR data source.
 */
public class SponsorParser extends XmlTagReader {
    /**
     * Supplied by the caller and used by the stores and by readSponsor's lookups; nothing here
     * closes it.
     */
    private final Realm realm;
    /**
     * Graphics of this file, keyed by localFilename and filled by readGraphic; a repeated
     * localFilename keeps the later item.
     */
    private final Map<String, PersonEntity> graphics = new HashMap<>();
    private LocalFileManager fileStore;
    private SponsorPlaceRepository placeStore;
    private AdvertiserRepository advertiserStore;
    private SponsorBindingRepository bindingStore;
    private SponsorRepository sponsorStore;
    private SyncRepository settingStore;

    private SponsorParser(Realm realm) {
        this.realm = realm;
    }

    /**
     * A missing file counts as success and leaves the stores untouched; an IO or XML error gives
     * false.
     */
    public static boolean parseSponsors(String path, Realm realm) {
        File file = new File(path);
        // Returning before initStores means setEnabled(false) never runs when the file is missing.
        if (!file.exists()) {
            return true;
        }
        try (InputStream is = AppUtils.wrapBomStream(new FileInputStream(file))) {
            new SponsorParser(realm).parseStream(is);
            return true;
        } catch (IOException | XmlPullParserException e) {
            Log.e(AppUtils.logTag, "parseSponsors: " + e);
            return false;
        }
    }

    private void parseStream(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        // The bytes are decoded as UTF-8 whatever the XML declaration says, through a buffer of 4
        // * 1024 = 4096 chars.
        parser.setInput(new BufferedReader(new InputStreamReader(is, "UTF-8"), 4 * 1024));

        initStores();
        try {
            // All entries are disabled before the first element is read. flushStores runs only if
            // parsing ends without an exception, while closeStores runs in any case.
            setEnabled(false);
            parseDocument();
            flushStores();
        } finally {
            closeStores();
        }
    }

    private void parseDocument() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "item":
                        readGraphic();
                        break;
                    case "place":
                        readPlace();
                        // readPlace and readSponsor stop on the first event after their children,
                        // which may itself be a start tag; continue examines it again instead of
                        // letting next() skip past it.
                        continue;
                    case "advertiser":
                        readAdvertiser();
                        break;
                    case "sponsor":
                        readSponsor();
                        continue;
                }
            }
            // Unknown tags, end tags and text just pass here. readGraphic and readAdvertiser read
            // only attributes, so next() moves past their start tag and any children are walked by
            // this loop.
            parser.next();
        }
    }

    private void readGraphic() {
        String fileName = parser.getAttributeValue(null, "localFilename");
        // Without localFilename there is no key to save or look up the graphic by, so it is
        // dropped.
        if (fileName == null) {
            Log.w("SponsorParser", "sponsor graphic without localFilename");
            return;
        }
        PersonEntity graphic = new PersonEntity();
        graphic.setKey(fileName);
        graphic.setFileName(fileName);
        String name = parser.getAttributeValue(null, "name");
        // A missing name falls back to the file name: localFilename "a.png" with no name gives
        // name "a.png".
        graphic.setName(name != null ? AppUtils.unescapeText(name) : fileName);
        graphic.setUrl(parser.getAttributeValue(null, "url"));
        // A missing or non-numeric version or size becomes 0 through parseInt.
        graphic.setVersion(parseInt(parser.getAttributeValue(null, "localVersion")));
        graphic.setSize(parseInt(parser.getAttributeValue(null, "size")));
        fileStore.save(graphic);
        graphics.put(fileName, graphic);
    }

    /** A place's id prefix is the part before the first "_", as SponsorBannerProvider sets it. */
    private void readPlace() throws IOException, XmlPullParserException {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            Log.w("SponsorParser", "sponsor place without id");
            // A place without id is passed over together with its settings, none of which are
            // saved.
            skipToEndTag("place");
            return;
        }
        SponsorSettings place = new SponsorSettings(id);
        place.placeKind = parser.getAttributeValue(null, "kind");
        // An id without "_" leaves placeIdPrefix unset; an id starting with "_" gives an empty
        // prefix.
        if (id.contains("_")) {
            place.placeIdPrefix = id.substring(0, id.indexOf("_"));
        }
        RealmList<SyncEntry> settings = new RealmList<>();
        // nextTag moves to the first child, or to the place's end tag when there is none;
        // non-whitespace text before it makes nextTag throw.
        parser.nextTag();
        while (isStartTag("setting")) {
            String key = parser.getAttributeValue(null, "key");
            String value = parser.getAttributeValue(null, "value");
            // A setting without key is not stored but still skipped; a null value is kept.
            if (key != null) {
                SyncEntry setting = new SyncEntry(key, value);
                // The argument joins place id and key: place "top_1" with key "delay" gives
                // "top_1_delay".
                setting.f(id + "_" + key);
                settings.add(setting);
            }
            skipToEndTag("setting");
        }
        // The settings are saved to their store before the place that lists them.
        settingStore.saveAll(settings);
        place.settings = settings;
        placeStore.save(place);
    }

    private void readAdvertiser() {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            Log.w("SponsorParser", "advertiser without id");
            return;
        }
        RealmSimpleItem advertiser = new RealmSimpleItem();
        advertiser.realmId = id;
        String name = parser.getAttributeValue(null, "name");
        // Unlike a graphic's name, a missing advertiser name leaves the caption null.
        advertiser.caption = name != null ? AppUtils.unescapeText(name) : null;
        advertiserStore.save(advertiser);
    }

    /**
     * A sponsor needs an id and a known graphic; its place and advertiser are looked up among
     * those read before it.
     */
    private void readSponsor() throws IOException, XmlPullParserException {
        String id = parser.getAttributeValue(null, "id");
        // A missing image attribute gives get(null), which finds nothing because every key is a
        // file name, so the sponsor is rejected.
        PersonEntity graphic = graphics.get(parser.getAttributeValue(null, "image"));
        if (id == null || graphic == null) {
            Log.w("SponsorParser", "invalid sponsor: [id: " + id + "]");
            skipToEndTag("sponsor");
            return;
        }
        Category sponsor = new Category();
        sponsor.setId(id);
        sponsor.bannerFile = graphic;
        sponsor.actionKind = parser.getAttributeValue(null, "actionKind");
        sponsor.actionParam = parser.getAttributeValue(null, "actionParam");
        String placeId = parser.getAttributeValue(null, "place");
        if (placeId != null) {
            // findFirst gives null for an id not yet saved, and the sponsor is then saved without
            // a place; the advertiser lookup works the same way.
            sponsor.sponsorPlace = realm.where(SponsorSettings.class).equalTo("realmId", placeId).findFirst();
        }
        String advertiserId = parser.getAttributeValue(null, "advertiser");
        if (advertiserId != null) {
            sponsor.advertiser = realm.where(RealmSimpleItem.class).equalTo("realmId", advertiserId).findFirst();
        }
        sponsor.includes = new RealmList<>();
        sponsor.excludes = new RealmList<>();
        parser.nextTag();
        while (isAnyStartTag("include", "exclude")) {
            String tag = parser.getName();
            CategoryItem pattern = new CategoryItem();
            pattern.sponsorPlacePattern = parser.getAttributeValue(null, "pattern");
            pattern.placeKind = parser.getAttributeValue(null, "kind");
            // Each pattern gets its id from bindingStore before it goes into a list; a missing
            // pattern or kind stays null.
            bindingStore.assignId(pattern);
            ("include".equals(tag) ? sponsor.includes : sponsor.excludes).add(pattern);
            skipToEndTag(tag);
        }
        bindingStore.saveAll(sponsor.includes);
        bindingStore.saveAll(sponsor.excludes);
        sponsorStore.save(sponsor);
    }

    private static int parseInt(String value) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so "42" gives 42 while
            // null, "" or "4.2" give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initStores() {
        // All six stores share the SPONSOR flag and the caller's realm; setEnabled, flushStores
        // and closeStores each touch all six, so a new store must be added to all four methods.
        fileStore = LocalFileManager.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
        placeStore = SponsorPlaceRepository.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
        advertiserStore = AdvertiserRepository.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
        bindingStore = SponsorBindingRepository.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
        sponsorStore = SponsorRepository.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
        settingStore = SyncRepository.builder().withFlag(EntityFlag.SPONSOR).withRealm(realm).build();
    }

    private void setEnabled(boolean enabled) {
        fileStore.setEnabledForAll(enabled);
        placeStore.setEnabledForAll(enabled);
        advertiserStore.setEnabledForAll(enabled);
        bindingStore.setEnabledForAll(enabled);
        sponsorStore.setEnabledForAll(enabled);
        settingStore.setEnabledForAll(enabled);
    }

    private void flushStores() {
        // The returned results are not kept; only the calls are made.
        fileStore.getUnconfirmed();
        placeStore.getUnconfirmed();
        advertiserStore.getUnconfirmed();
        bindingStore.getUnconfirmed();
        sponsorStore.getUnconfirmed();
        settingStore.getUnconfirmed();
    }

    private void closeStores() {
        fileStore.close();
        placeStore.close();
        advertiserStore.close();
        bindingStore.close();
        sponsorStore.close();
        settingStore.close();
    }
}
