/*
 * Imports halls and their stands from an XML file into Realm through a hall repository and a stand
 * repository. readAllFromFile opens the file and hands it to parseStream, which sets up a
 * namespace-aware pull parser, opens both repositories on the given Realm and clears the enabled
 * flag on every stored hall and stand. It then walks the document and finally asks both stores for
 * their unconfirmed entries. During the walk a hall start tag fills currentHall, each later stand
 * start tag adds to the stands list, and the hall end tag writes the hall with those stands and
 * resets both fields.
 */
package app.parser;

import android.util.Log;

import app.content.RealmUtils;

import app.data.EntityFlag;

import app.rx.RxStream;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import venue.Hall;
import venue.HallRepository;
import venue.Stand;
import venue.StandRepository;

public class HallAndStandParser extends XmlTagReader {
    /**
     * Static, so it is shared by every instance; readAllFromFile sets it to zero before each
     * import, and each closing hall tag adds one.
     */
    private static int parsedHallCount;
    private Realm realm;
    private StandRepository standStore;
    private HallRepository hallStore;
    /**
     * Holds the hall between its start and end tag; it is replaced by the stored copy in
     * storeCurrentHall and cleared by resetCurrent.
     */
    private Hall currentHall;
    /**
     * Created lazily by the first valid stand tag and attached to currentHall when the hall's end
     * tag is reached.
     */
    private RealmList<Stand> stands;

    public HallAndStandParser(final Realm realm) {
        this.realm = realm;
    }

    /**
     * Runs before parseDocument, so the flag starts cleared on every hall and stand that is
     * already stored.
     */
    private void clearConfirmed() {
        hallStore.setEnabledForAll(false);
        standStore.setEnabledForAll(false);
    }

    /**
     * Keys with no match are ignored. The "id" attribute sets the label here and also sets realmId
     * in readHallAttributes. orderkey is turned into a location with RealmUtils.sectionKey.
     */
    private void setHallAttribute(final Hall hall, final String key, final String value) {
        if("solrarixId".equals(key)) {
            hall.setCode(value);
        } else if("id".equals(key)) {
            hall.setLabel(value);
        } else if("name".equals(key)) {
            hall.setDescription(value);
        } else if("shortname".equals(key)) {
            hall.setNote(value);
        } else if("orderkey".equals(key)) {
            hall.setLocation(RealmUtils.sectionKey(value));
        }
    }

    /**
     * latitude and longitude go through Double.parseDouble, so a non-numeric value throws
     * NumberFormatException; parseStand catches it and drops the stand.
     */
    private void setStandAttribute(final Stand stand, final String key, final String value) {
        if("name".equals(key)) {
            stand.setLabel(value);
        } else if("shortname".equals(key)) {
            stand.setCode(value);
        } else if("longname".equals(key)) {
            stand.setDescription(value);
        } else if("orderkey".equals(key)) {
            stand.setLocation(RealmUtils.sectionKey(value));
        } else if("logo".equals(key)) {
            stand.setImageUrl(value);
        }
        if("alternativeName".equals(key)) {
            stand.setSerial(value);
        } else if("latitude".equals(key)) {
            stand.setWidth(value != null ? Double.parseDouble(value) : null);
        } else if("longitude".equals(key)) {
            stand.setHeight(value != null ? Double.parseDouble(value) : null);
        }
    }

    /**
     * Requires the id, solrarixId and name attributes; if any is missing, the exception makes
     * parseHall return null.
     */
    private void validateHall(Hall hall) throws Exception {
        final String id = hall.getRealmId();
        final String code = hall.getCode();
        final String name = hall.getLabel();
        final String displayName = hall.getDescription();
        if(id == null || code == null || name == null || displayName == null) {
            throw new Exception(String.format(
                "Invalid hall: [id: %s] [solrarixId: %s] [name: %s] [displayName: %s]",
                id, code, name, displayName));
        }
    }

    /**
     * Requires the id, name, shortname and longname attributes; if any is missing, parseStand
     * drops the stand.
     */
    private void validateStand(Stand stand) throws Exception {
        final String id = stand.getRealmId();
        final String name = stand.getLabel();
        final String shortName = stand.getCode();
        final String longName = stand.getDescription();
        if(id == null || name == null || shortName == null || longName == null) {
            throw new Exception("Invalid stand: " + id + " / " + name + " / " + shortName + " / " + longName);
        }
    }

    /**
     * The stands are linked to the copy that copyHall returns, so setHall runs only after that
     * copy. The finally block clears the fields even when a copy throws, so the next hall does not
     * inherit stale stands.
     */
    private void storeCurrentHall() {
        try {
            currentHall = hallStore.copyHall(currentHall);
            normalizeHallTags(currentHall);
            if(stands != null) {
                RxStream.of(stands).forEach(stand -> stand.setHall(currentHall));
                for(Stand stand : standStore.copyStands(stands)) {
                    normalizeStandTags(stand);
                }
            }
        }
        finally {
            resetCurrent();
        }
    }

    /**
     * Joins the ASCII segments of the description, lowercased and each followed by a semicolon:
     * segments "Hall" and "A" give "hall;a;", and no segments give "". Locale.ENGLISH keeps the
     * lowercasing independent of the device locale, for example the Turkish dotless i.
     */
    private void normalizeHallTags(Hall hall) {
        StringBuilder sb = new StringBuilder();
        for(String segment : RealmUtils.extractAsciiSegments(hall.getDescription())) {
            sb.append(segment.toLowerCase(Locale.ENGLISH)).append(";");
        }
        hall.setExtra(sb.toString());
    }

    /**
     * Builds the same lowercase, semicolon-terminated tag string from the stand's description.
     */
    private void normalizeStandTags(Stand stand) {
        StringBuilder sb = new StringBuilder();
        for(String segment : RealmUtils.extractAsciiSegments(stand.getDescription())) {
            sb.append(segment.toLowerCase(Locale.ENGLISH)).append(";");
        }
        stand.setExtra(sb.toString());
    }

    private void resetCurrent() {
        currentHall = null;
        stands = null;
    }

    private void closeStores() {
        hallStore.close();
        standStore.close();
    }

    private void parseDocument() throws XmlPullParserException, IOException {
        // The loop advances with parser.next() at the end of each pass, except when a hall fails
        // to parse.
        while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if(parser.getEventType() == XmlPullParser.START_TAG) {
                switch(parser.getName()) {
                    case "hall":
                        currentHall = parseHall();
                        if(currentHall == null) {
                            Log.w("HallAndStandParser", "failed to parse hall");
                            skipToEndTag("hall");
                            // re-check the current event without advancing the parser
                            continue;
                        }
                        break;
                    // A stand that fails to parse is only logged and never added, so the hall is
                    // stored without it.
                    case "stand":
                        Stand stand = parseStand();
                        if(stand != null) {
                            if(stands == null) {
                                stands = new RealmList<>();
                            }
                            stands.add(stand);
                        }
                        break;
                }
            }
            else if(isEndTag("hall")) {
                // Stores the hall together with all valid stands collected since the last reset.
                storeCurrentHall();
                parsedHallCount++;
            }
            parser.next();
        }
    }

    /**
     * When the orderkey attribute is missing or blank, the sort location falls back to the label,
     * which comes from the id attribute.
     */
    private void fillHallOrderKey(Hall hall) {
        if(AppUtils.isNullOrBlank(hall.getLocation())) {
            hall.setLocation(RealmUtils.sectionKey(hall.getLabel()));
        }
    }

    /**
     * When the orderkey attribute is missing or blank, the stand falls back to its description,
     * which comes from the longname attribute.
     */
    private void fillStandOrderKey(Stand stand) {
        if(AppUtils.isNullOrBlank(stand.getLocation())) {
            stand.setLocation(RealmUtils.sectionKey(stand.getDescription()));
        }
    }

    /**
     * The lists that getUnconfirmed returns are discarded; only the calls' effect on the stores
     * matters here.
     */
    private void flushStores() {
        hallStore.getUnconfirmed();
        standStore.getUnconfirmed();
    }

    private void openStores() {
        // Both stores use EntityFlag.HALLS as their data source and share the parser's Realm, so
        // they do not open their own.
        hallStore = HallRepository.builder().withFlag(EntityFlag.HALLS).withRealm(realm).build();
        standStore = StandRepository.builder().withFlag(EntityFlag.HALLS).withRealm(realm).build();
    }

    /**
     * Any exception, such as a missing required attribute or a bad number, is logged and turned
     * into a null result.
     */
    private Hall parseHall() {
        Hall hall = new Hall();
        try {
            readHallAttributes(hall);
            fillHallOrderKey(hall);
        }
        catch(Exception e) {
            Log.e("HallAndStandParser", "Error parsing hall", e);
            return null;
        }
        return hall;
    }

    private void readHallAttributes(Hall hall) throws Exception {
        // Reads the id with a null namespace before the loop; the loop copies every attribute,
        // including id again into the label.
        hall.setRealmId(parser.getAttributeValue(null, "id"));
        for(int i = 0, count = parser.getAttributeCount(); i < count; i++) {
            setHallAttribute(hall, parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        validateHall(hall);
    }

    private void parseStream(final InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory;
        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        // The input is decoded as UTF-8 with a 4096-character buffer; the stream itself is left
        // for the caller to close.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 4096);
        parser.setInput(reader);
        openStores();
        try {
            clearConfirmed();
            parseDocument();
            flushStores();
        }
        finally {
            // Closes the stores even when parsing throws, so a Realm that a store opened itself is
            // not left open.
            closeStores();
        }
    }

    private Stand parseStand() {
        Stand stand = new Stand();
        try {
            readStandAttributes(stand);
            fillStandOrderKey(stand);
        }
        catch(Exception e) {
            Log.e("HallAndStandParser", "Error parsing stand", e);
            return null;
        }
        return stand;
    }

    private void readStandAttributes(Stand stand) throws Exception {
        stand.setRealmId(parser.getAttributeValue(null, "id"));
        for(int i = 0, count = parser.getAttributeCount(); i < count; i++) {
            setStandAttribute(stand, parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        validateStand(stand);
    }

    /**
     * Returns true when the file does not exist or the import finishes, and false on an I/O or XML
     * error; other runtime exceptions are not caught and propagate to the caller.
     */
    public static boolean readAllFromFile(final String fileName, final Realm realm) {
        final HallAndStandParser parser = new HallAndStandParser(realm);
        InputStream inputStream = null;
        parsedHallCount = 0;
        try {
            final File file = new File(fileName);
            if(!file.exists()) {
                return true;
            }
            else {
                // wrapBomStream wraps the file stream before parsing, ahead of the UTF-8 reader in
                // parseStream.
                inputStream = AppUtils.wrapBomStream(new FileInputStream(file));
                parser.parseStream(inputStream);
                inputStream.close();
                return true;
            }
        }catch(IOException | XmlPullParserException e) {
            Log.e(AppUtils.logTag, "readAllHallsAndStandsFromFile: " + e);
            e.printStackTrace();
        }
        finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            }catch(IOException e) {
                Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
            }
        }
        return false;
    }
}
