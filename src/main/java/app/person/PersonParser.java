/*
 * Reads a person XML file into Realm. Each person element's attributes become a
 * ContentEntityRealm, its nested category references become SubCategory bindings, and its infotext
 * becomes the email. readAllPersonsFromFile opens the file and calls parseStream, which builds the
 * stores, disables existing entries, walks the pull-parser events and then closes the stores.
 * parseDocument's start-tag cases set the in-progress person and its bindings as instance state,
 * and savePerson consumes them at the person end tag and then clears them.
 */
package app.person;

import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import app.content.RealmUtils;

import app.catalog.Category;
import app.catalog.CategoryBindingRepository;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.catalog.SubCategory;

import app.data.EntityFlag;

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

import app.content3.ContentEntityRealm;
import app.content3.PersonStore;

/**
 * Extends XmlTagReader, whose parser field and tag helpers (isEndTag, isStartTag, skipToEndTag,
 * readElementText) are used by every parsing method here.
 */
public class PersonParser extends XmlTagReader {

    private static final String LOG_TAG = "PersonParser";

    /**
     * Created by initStores and closed by closeStores; null until parseStream runs.
     */
    private PersonStore personStore;
    private CategoryRepository categoryRepository;
    private CategoryBindingRepository categoryBindingRepository;
    private Realm realm;
    /**
     * The person being parsed. It is set at the person start tag, read by the infotext and
     * category handlers, and cleared by reset.
     */
    private ContentEntityRealm person;
    /**
     * Bindings from the most recent cats element; stays null for a person that has none.
     */
    private RealmList<SubCategory> categoryBindings;

    /**
     * Static, so readAllPersonsFromFile resets it to zero at the start of each call, and it counts
     * the persons saved during that call.
     */
    private static int parsedCount;

    public PersonParser(Realm realm) {
        this.realm = realm;
    }

    /**
     * Saves the bindings first, then attaches them to the person and saves the person. The
     * returned copy replaces the field before search keys are built. The finally clause clears
     * state even if saving throws, so a failed person does not carry over into the next one.
     */
    private void savePerson() {
        try {
            categoryBindingRepository.saveCategories(categoryBindings);
            person.setTags(categoryBindings);
            person = personStore.saveAndCopyOne(person);
            updateSearchKeys(person);
        } finally {
            reset();
        }
    }

    /**
     * Lowercases each ASCII segment of the short name and appends a semicolon after each one, e.g.
     * segments "Anna" and "IT" give "anna;it;". Locale.ENGLISH keeps the lowercasing independent
     * of the device locale.
     */
    private void updateSearchKeys(ContentEntityRealm person) {
        StringBuilder searchKeysBuilder = new StringBuilder();
        for (String searchString : RealmUtils.extractAsciiSegments(person.getShortName())) {
            searchKeysBuilder.append(searchString.toLowerCase(Locale.ENGLISH)).append(";");
        }
        person.setLocalImage(searchKeysBuilder.toString());
    }

    private void reset() {
        person = null;
        categoryBindings = null;
    }

    private void closeStores() {
        personStore.close();
        categoryRepository.close();
        categoryBindingRepository.close();
    }

    private void parseDocument() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            // The cats and infotext cases use continue instead of break, which skips the
            // parser.next() at the bottom of the loop. Their helpers have already moved the
            // parser, so the loop re-examines whatever event they leave current.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "person":
                        person = parsePerson();
                        if (person == null) {
                            Log.w(LOG_TAG, "failed to parse person");
                            // For a rejected person, everything up to its end tag is consumed,
                            // including nested cats and infotext. The break then steps past that
                            // end tag, so savePerson never runs for that person.
                            while (!isEndTag("person")) {
                                parser.next();
                            }
                        }
                        break;
                    case "cats":
                        categoryBindings = parseCategories();
                        skipToEndTag("cats");
                        continue;
                    case "infotext":
                        // Blank or missing text leaves the email unset; any other text is
                        // unescaped before it is stored.
                        String mailTo = readElementText("infotext");
                        if (!AppUtils.isNullOrBlank(mailTo)) {
                            this.person.setEmail(AppUtils.unescapeText(mailTo));
                        }
                        continue;
                }
            }
            else if (isEndTag("person")) {
                savePerson();
                parsedCount++;
            }

            parser.next();
        }
    }

    /**
     * Runs only when parseDocument finishes without throwing.
     */
    private void loadUnconfirmed() {
        personStore.getUnconfirmed();
        categoryBindingRepository.getUnconfirmed();
    }

    /**
     * The person store and the binding repository are both scoped to EntityFlag.PERSON, and all
     * three stores share the caller's Realm.
     */
    private void initStores() {
        personStore = PersonStore.create()
                .withFlag(EntityFlag.PERSON)
                .withRealm(realm)
                .build();
        categoryRepository = CategoryRepository.builder()
                .withRealm(realm)
                .build();
        categoryBindingRepository = CategoryBindingRepository.builder()
                .withFlag(EntityFlag.PERSON)
                .withRealm(realm)
                .build();
    }

    /**
     * Reads the current child start tag. Returns null when idref is missing or does not resolve to
     * a category of type PERSON. Only the exact string "false" in direct makes the binding
     * inactive, so an absent attribute or "FALSE" gives an active binding. The binding key is the
     * current person's id.
     */
    private SubCategory parseSubCategory() {
        String personCategoryId = parser.getAttributeValue(null, "idref");
        if (personCategoryId == null) {
            Log.e(LOG_TAG, "null personCategoryId on person " + person.getRealmId());
            return null;
        }

        // The filter rejects categories of other types, so an id that belongs to a non-person
        // category is logged as unknown.
        Category category = categoryRepository.findCategory(personCategoryId, foundCategory -> foundCategory.getCategoryType() == CategoryType.PERSON);
        if (category != null) {
            String directAttribute = parser.getAttributeValue(null, "direct");
            boolean isActive = !"false".equals(directAttribute);
            SubCategory subCategory = new SubCategory();
            subCategory.setCategory(category);
            subCategory.setKey(person.getRealmId());
            subCategory.setActive(isActive);

            return subCategory;
        } else {
            Log.w(LOG_TAG, "unknown category for person '" + person.getRealmId() + "', category: " + personCategoryId);
            return null;
        }
    }

    private void parseStream(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();

        // The input is decoded as UTF-8 through a 4096-character buffer.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 4096);
        parser.setInput(bufferedReader);
        // Stores are created before the try block, so closeStores in finally always has non-null
        // stores; if initStores itself throws, nothing is closed.
        initStores();
        try {
            // Existing entries are disabled before parsing. loadUnconfirmed runs only after a
            // complete parse, while closeStores runs either way.
            disableStores();
            parseDocument();
            loadUnconfirmed();
        } finally {
            closeStores();
        }
    }

    /**
     * Parses the attributes of the current person element.
     *
     * @return the parsed person, or {@code null} if parsing or validation failed
     */
    private ContentEntityRealm parsePerson() {
        // Any exception from attribute parsing or validation, including a NumberFormatException
        // for a non-numeric logoVersion, is logged and makes the result null.
        ContentEntityRealm person = new ContentEntityRealm();
        try {
            parsePersonAttributes(person);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error parsing person", e);
            person = null;
        }
        return person;
    }

    private void parsePersonAttributes(ContentEntityRealm person) throws Exception {
        String id = parser.getAttributeValue(null, "");
        person.setRealmId(id);

        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            applyAttribute(person, name, value);
        }

        // Summary and search text are refreshed after all attributes are applied, and validation
        // runs last.
        person.refreshSummaryText();
        person.refreshSearchText();
        validatePerson(person);
    }

    /**
     * Moves to the first child tag and loops over sibling child start tags. Unresolvable children
     * are dropped but still skipped to their end tag, so the loop keeps advancing. An empty cats
     * element gives an empty list, not null.
     */
    private RealmList<SubCategory> parseCategories() throws IOException, XmlPullParserException {
        RealmList<SubCategory> subCategories = new RealmList<>();
        parser.nextTag();
        while (isStartTag("")) {
            SubCategory subCategory = parseSubCategory();
            if (subCategory != null) {
                subCategories.add(subCategory);
            }
            skipToEndTag("");
        }
        return subCategories;
    }

    /**
     * Returns true when the file is missing or parsing completes, and false on I/O or XML errors;
     * other runtime exceptions propagate to the caller. The file stream is wrapped by
     * AppUtils.wrapBomStream before parsing.
     */
    public static boolean readAllPersonsFromFile(String dataFileName, Realm realm) {
        PersonParser reader = new PersonParser(realm);

        InputStream inputStream = null;
        // Reset happens before the file check, so a missing file leaves the count at zero.
        parsedCount = 0;
        boolean success = false;
        try {
            File dataFile = new File(dataFileName);
            // a missing data file counts as success
            if (!dataFile.exists()) {
                return true;
            }
            inputStream = AppUtils.wrapBomStream(new FileInputStream(dataFile));
            reader.parseStream(inputStream);
            inputStream.close();
            success = true;
        } catch (IOException | XmlPullParserException e) {
            Log.e(AppUtils.logTag, "readAllPersonsFromFile: " + e);
            e.printStackTrace();
        } finally {
            // Also closes the stream when parseStream threw; a failure to close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
                }
            }
        }
        return success;
    }

    /**
     * Marks every existing person and person-binding entry disabled before the new data is read.
     */
    private void disableStores() {
        personStore.setEnabledForAll(false);
        categoryBindingRepository.setEnabledForAll(false);
    }

    /**
     * Unknown attribute names are ignored. The visibility flags use Boolean.parseBoolean, so only
     * a case-insensitive "true" sets them, and null or any other value gives false. logoVersion
     * must parse as a long, otherwise parsePerson rejects the whole person.
     */
    private void applyAttribute(ContentEntityRealm person, String name, String value) {
        if ("firstname".equals(name)) {
            person.setFullName(value);
        } else if ("lastname".equals(name)) {
            person.setSortKey(value);
        } else if ("salutation".equals(name)) {
            person.setSubtitle(value);
        } else if ("title".equals(name)) {
            person.setHeadline(value);
        } else if ("phone".equals(name)) {
            person.setBanner(value);
        } else if ("phonevisible".equals(name)) {
            person.setDownloaded(Boolean.parseBoolean(value));
        } else if ("".equals(name)) {
            person.setImageUrl(value);
        } else if ("faxvisible".equals(name)) {
            person.setVisited(Boolean.parseBoolean(value));
        } else if ("mail".equals(name)) {
            person.setDetailsTitle(value);
        } else if ("mailvisible".equals(name)) {
            person.setPinned(Boolean.parseBoolean(value));
        } else if ("web".equals(name)) {
            person.setWebsite(value);
        } else if ("webvisible".equals(name)) {
            person.setFavorite(Boolean.parseBoolean(value));
        } else if ("function".equals(name)) {
            person.setPhone(value);
        } else if ("company".equals(name)) {
            person.setNotes(value);
        } else if ("department".equals(name)) {
            person.setLogo(value);
        } else if ("logo".equals(name)) {
            person.setFax(value);
        } else if ("logoVersion".equals(name)) {
            person.setCreatedAt(Long.parseLong(value));
        } else if ("backgroundimage".equals(name)) {
            person.setAddress(value);
        } else if ("facebook".equals(name)) {
            person.setCity(value);
        } else if ("linkedin".equals(name)) {
            person.setZipCode(value);
        } else if ("youtube".equals(name)) {
            person.setCountry(value);
        } else if ("twitter".equals(name)) {
            person.setRegion(value);
        } else if ("xing".equals(name)) {
            person.setMobile(value);
        } else if ("pinterest".equals(name)) {
            person.setTitle(value);
        } else if ("instagram".equals(name)) {
            person.setInstagram(value);
        } else if ("tiktok".equals(name)) {
            person.setSummary(value);
        }
    }

    /**
     * Checks that the parsed person has an id and a display name.
     *
     * @param person the newly parsed person
     * @throws Exception if the id or the display name is missing
     */
    private void validatePerson(ContentEntityRealm person) throws Exception {
        // Called last in parsePersonAttributes. parsePerson catches the exception, so a person
        // without an id or short name is skipped rather than stopping the whole parse.
        String id = person.getRealmId();
        String displayName = person.getShortName();
        if (id == null || displayName == null) {
            throw new Exception(String.format("Invalid person: [id: %s] [displayName: %s]", id, displayName));
        }
    }

}
