/*
 * Reads a product XML file with a pull parser and writes each product, with its categories, media,
 * links, tags, demo product ids, stands and properties, into Realm through repository objects.
 * loadFromFile builds a parser instance for one Realm and hands the file stream to parseStream.
 * parseStream creates the repositories, calls setEnabledForAll(false) on six of them, walks the
 * document, then calls getUnconfirmed on the same six, closing all of them in a finally block.
 * While a product element is open, its child sections are collected into instance fields. At the
 * product's end tag saveProduct stores them, attaches them to the product, builds its search text
 * and clears the fields for the next product.
 */
package app.product;

import app.catalog.Category;
import app.catalog.CategoryBindingRepository;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.catalog.SubCategory;
import app.content.RealmUtils;
import app.data.EntityFlag;
import app.exhibitor2.ExhibitorRealm;
import links.JobOfferLink;
import links.LinkStore;
import app.model2.Subscription;
import app.model2.TagRepository;
import app.product.data.ProductRepository;
import app.product.data.RealmProduct;
import app.res.AppHolder;
import app.sync.SyncEntry;
import app.sync.SyncRepository;
import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import filemanager.PersonDetailsEntity;
import filemanager.RemoteFileManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import trademark.Trademark;

import venue.Stand;
import venue.StandRepository;

/**
 * Parses a product XML file and saves the products together with their categories, media,
 * links, tags, demo products, stands and properties.
 */

public class ProductXmlParser extends XmlTagReader {

    /**
     * Static count of products reached at their end tag during the current load; loadFromFile
     * resets it to zero, so it is shared by every instance and reflects only the most recent call.
     */
    private static int productCount;

    /**
     * Realm that every repository built in initStores is bound to.
     */
    private Realm realm;

    private ProductRepository productStore;
    /**
     * Product whose element is currently open; parseCategory and parseStand read its key, so a
     * product start tag must precede those sections.
     */
    private RealmProduct product;
    private RealmList<SubCategory> categories;

    /**
     * Store that receives the media list of each product, despite its name.
     */
    private RemoteFileManager standStore;
    private RealmList<PersonDetailsEntity> media;

    private TagRepository tagStore;
    private RealmList<Subscription> tags;

    private LinkStore linkStore;
    private RealmList<JobOfferLink> links;

    private CategoryBindingRepository stockStore;

    private CategoryRepository dataStore;

    /**
     * Per-product collections below are filled by the section parsers and reset to null by
     * clearFields after every product.
     */
    private RealmList<String> demoProductIds;

    private StandRepository standRepository;
    private RealmList<Stand> stands;

    private SyncRepository propertyStore;
    private RealmList<SyncEntry> properties;

    /**
     * Private, so loadFromFile is the only way to create and run a parser.
     */
    private ProductXmlParser(Realm realm) {
        this.realm = realm;
    }

    /**
     * Initalise the {@link ProductXmlParser} and try loading from file.
     *
     * @param filename
     *            The filename to read from
     * @return false if reading or parsing the file failed, true otherwise (also if the file
     *         does not exist)
     */
    public static boolean loadFromFile(String filename, Realm realm) {

        // productCount is reset before the missing-file check, so a missing file also leaves the
        // count at zero.
        ProductXmlParser p = new ProductXmlParser(realm);
        productCount = 0;

        InputStream is = null;

        try {

            File f = new File(filename);
            if (!f.exists()) {
                // A missing file counts as success and leaves all stores untouched, because no
                // store is opened before this point.
                return true;
            }

            is = AppUtils.wrapBomStream(new FileInputStream(f));
            // A runtime exception thrown while parsing is not caught here and propagates to the
            // caller after the finally block has run.
            p.parseStream(is);
            is.close();

        } catch (IOException | XmlPullParserException e) {
            Log.e(AppUtils.logTag, "readAllProductsFromFile: " + e);
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream when parsing threw before the explicit close in the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
                }
            }
        }
        return true;
    }

    /**
     * Builds a product from the attributes of the current product start tag; any exception,
     * including the one validateProduct throws when id or name is missing, turns the result into
     * null. For example, an id of 7 with no name attribute returns null.
     */
    private RealmProduct parseProduct() {
        RealmProduct p = new RealmProduct();

        try {

            parseProductAttributes(p);
            // Runs after the attributes so that an explicit orderkey always takes priority over
            // the key derived from the title.
            fillOrderKey(p);

        } catch (Exception e) {
            Log.e("ProductParser", "Error parsing product", e);
            p = null;
        }

        return p;
    }

    /**
     * Runs on the same six stores that setUnchanged touched, and only after the whole body has
     * been parsed.
     */
    private void commitStores() {
        productStore.getUnconfirmed();
        stockStore.getUnconfirmed();
        standStore.getUnconfirmed();
        tagStore.getUnconfirmed();
        linkStore.getUnconfirmed();
        propertyStore.getUnconfirmed();
    }

    /**
     * Covers only the stores that take an EntityFlag; dataStore and standRepository are read-only
     * lookups here and are not part of this pair.
     */
    private void setUnchanged() {
        productStore.setEnabledForAll(false);
        stockStore.setEnabledForAll(false);
        standStore.setEnabledForAll(false);
        tagStore.setEnabledForAll(false);
        linkStore.setEnabledForAll(false);
        propertyStore.setEnabledForAll(false);
    }

    private void initStores() {
        standRepository = StandRepository.builder().withRealm(realm).build();

        productStore = ProductRepository.builder()
                .withFlag(EntityFlag.PRODUCT)
                .withRealm(realm)
                .build();
        stockStore = CategoryBindingRepository.builder().withFlag(EntityFlag.PRODUCT).withRealm(realm).build();
        standStore = RemoteFileManager.builder().withFlag(EntityFlag.PRODUCT).withRealm(realm).build();
        tagStore = TagRepository.builder().withFlag(EntityFlag.PRODUCT).withRealm(realm).build();
        linkStore = LinkStore.builder().withFlag(EntityFlag.PRODUCT).withRealm(realm).build();
        dataStore = CategoryRepository.builder().withRealm(realm).build();
        propertyStore = SyncRepository.builder().withFlag(EntityFlag.PRODUCT).withRealm(realm).build();
    }

    /**
     * Must be called once per instance; the parser field and the stores created here are shared
     * with every other method.
     */
    private void parseStream(InputStream stream) throws IOException,
            XmlPullParserException {

        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getAttributeValue(null, name) matches the plain unprefixed
        // attribute names used throughout this class.
        parserFactory.setNamespaceAware(true);
        parser = parserFactory.newPullParser();

        final int bufSize = 4096;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                stream, "UTF-8"), bufSize);

        parser.setInput(reader);

        // Stores are created before the try block, so closeStores only runs once they all exist.
        initStores();

        try {
            // mark all existing entries as disabled before parsing
            setUnchanged();

            // parse body
            parseBody();

            // Runs only if parseBody completed; a parse exception skips it, but the stores are
            // still closed.
            commitStores();
        } finally {
            closeStores();
        }
    }

    /**
     * Closes all eight objects created in initStores, including the two lookup repositories left
     * out of the enable and commit calls.
     */
    private void closeStores() {
        productStore.close();
        dataStore.close();
        stockStore.close();
        standStore.close();
        tagStore.close();
        linkStore.close();
        standRepository.close();
        propertyStore.close();
    }

    /**
     * Main event loop: a handled start tag either reads its section and continues without calling
     * parser.next, or, for product, falls through to parser.next so the product's children are
     * visited as later events.
     */
    private void parseBody() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                // handled elements re-check the current event without advancing the parser
                switch (parser.getName()) {
                    case "description":
                        // save product description
                        String title = parser.getAttributeValue(null, "title");

                        String desc = readElementText("description");

                        if (!AppUtils.isNullOrBlank(desc)) {
                            if (title != null)
                                product.setDescription(AppUtils.unescapeText(title));
                            product.setSummary(desc);
                        }
                        // continue skips parser.next, so the next iteration re-examines whatever
                        // event readElementText left the parser on.
                        continue;

                    case "customdata":
                        // save product note
                        String note = readElementText("customdata");
                        if (!AppUtils.isNullOrBlank(note)) {
                            product.setNote(note);
                        }
                        continue;

                    case "product":
                        // The product field is replaced here; any section read before the next
                        // product end tag is attached to this product.
                        product = parseProduct();

                        if (product == null) {
                            Log.w("ProductParser", "failed to parse product");
                            skipToEndTag("product");
                            continue;
                        }
                        break;

                    case "cats":

                        // read categories
                        categories = parseCategories();
                        // The section parser stops at the first event that is not a child start
                        // tag, so this skip consumes the rest of the container up to its end tag.
                        skipToEndTag("cats");
                        continue;

                    case "productMedia":
                        media = parseMedias();
                        skipToEndTag("productMedia"); 

                        continue;
                    case "links":
                        // parse links
                        links = parseLinks();
                        skipToEndTag("links");

                        continue;
                    case "tags":
                        tags = parseTags();
                        skipToEndTag("tags");
                        continue;

                    case "pelneNex":
                        demoProductIds = parseDemoProducts();
                        skipToEndTag("pelneNex");

                        continue;

                    case "stands":
                        stands = parseStands();
                        skipToEndTag("stands");

                        continue;

                    case "properties":
                        properties = parseProperties();
                        skipToEndTag("properties");

                        continue;
                }
            } else if (isEndTag("product")) {
                // Saving is triggered by the end tag rather than the start tag, because child
                // sections such as cats or stands appear after the product start tag.
                saveProduct();
                productCount++;
            }

            parser.next();
        }
    }

    /**
     * Child lists are saved in their own stores before being attached, then the product itself is
     * saved; stands are attached only to the instance returned by saveProduct, which replaces the
     * field. A list stays null if its section was absent.
     */
    private void saveProduct() {
        try {

            //save complex types
            stockStore.saveCategories(categories);
            standStore.saveAll(media);
            linkStore.saveAll(links);
            tagStore.addAll(tags);
            propertyStore.saveAll(properties);

            product.setItems(categories);
            product.setVariants(media);
            product.setExtras(links);
            product.setBundles(tags);
            product.setLabels(demoProductIds);
            product.setTags(properties);
            product = productStore.saveProduct(product);
            product.setAttachments(stands);
            //save search data
            buildSearchText(product);
        } finally {
            // Runs even if a save throws, so the next product never inherits sections from this
            // one.
            clearFields();
        }
    }

    /**
     * Collects ASCII segments from the title and tag keys, plus description, summary, category
     * titles, primary group titles and secondary group titles when the product config enables
     * each. Every segment is lowercased and followed by a semicolon, so segments Red and Chair
     * give red;chair; which is stored through setImageUrl.
     */
    private void buildSearchText(RealmProduct product) {
        StringBuilder str = new StringBuilder();

        // The list returned here is extended with addAll below, so extractAsciiSegments must
        // return a mutable list.
        List<String> searchStrings = RealmUtils.extractAsciiSegments(product.getTitle());
        //include tags
        for (Subscription s : product.getBundles()) {
            searchStrings.addAll(RealmUtils.extractAsciiSegments(s.getKey()));
        }
        //include description
        if (AppHolder.getService().getProductConfig().isDescriptionSearchEnabled()) {
            searchStrings.addAll(RealmUtils.extractAsciiSegments(product.getDescription()));
            searchStrings.addAll(RealmUtils.extractAsciiSegments(product.getSummary()));
        }
        //include  categories
        if (AppHolder.getService().getProductConfig().isCategorySearchEnabled()) {
            for (SubCategory sc : product.getItems()) {
                searchStrings.addAll(RealmUtils.extractAsciiSegments(sc
                        .getCategory().getTitle()));
            }
        }
        //include  groups
        if (AppHolder.getService().getProductConfig().isExhibitorSearchEnabled()) {
            for (ExhibitorRealm ms : product.getPrimaryGroups()) {
                searchStrings.addAll(RealmUtils.extractAsciiSegments(ms.getTitle()));
            }
        }
        //include brands
        if (AppHolder.getService().getProductConfig().isTrademarkSearchEnabled()) {
            for (Trademark ms : product.getSecondaryGroups()) {
                searchStrings.addAll(RealmUtils.extractAsciiSegments(ms.getTitle()));
            }
        }
        for (String s : searchStrings) {
            str.append(s.toLowerCase(Locale.ENGLISH));
            str.append(";");
        }

        product.setImageUrl(str.toString());
    }

    private void clearFields() {
        product = null;
        categories = null;
        media = null;
        links = null;
        tags = null;
        demoProductIds = null;
        stands = null;
        properties = null;
    }

    /**
     * Reads the id first because validateProduct requires it; every attribute is then applied in
     * document order, so a repeated name keeps the last value.
     */
    private void parseProductAttributes(RealmProduct p) throws Exception {
        String id = parser.getAttributeValue(null, "id");
        p.setKey(id);

        // look for available attributes
        for (int i = 0, sz = parser.getAttributeCount(); i < sz; i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);

            applyProductAttribute(p, attrName, attrValue);
        }

        validateProduct(p);
    }

    private void applyProductAttribute(RealmProduct p,
                                       String attrName, String attrValue) {

        // Each attribute is copied to the setter named here; unrecognised attribute names are
        // silently ignored.
        if ("name".equals(attrName)) {
            p.setTitle(AppUtils.unescapeText(attrValue));
        } else if ("orderkey".equals(attrName)) {
            p.setName(RealmUtils.sectionKey(attrValue));
        } else if ("logo".equals(attrName)) {
            p.setBarcode(attrValue);
        } else if ("backgroundimage".equals(attrName)) {
            p.setBrand(attrValue);
        } else if ("type".equals(attrName)) {
            if (attrValue != null) {
                // Looks the type up only among categories whose type is PRODUCT, so an id
                // belonging to another category type is treated as unknown.
                Category cat = dataStore.findCategory(
                        attrValue, cat1 -> cat1.getCategoryType() == CategoryType.PRODUCT);
                if (cat == null) {
                    Log.w("ProductParser", "Unknown category while parsing Product type: " + attrValue);
                }
                // An unknown type still sets the value, to null, overwriting any earlier value.
                p.setPrice(cat);
            }
        } else if ("showFrom".equals(attrName)) {
            if (attrValue != null) {
                p.setStartDate(parseDate(attrValue));
            }
        } else if ("showUntil".equals(attrName)) {
            if (attrValue != null) {
                p.setEndDate(parseDate(attrValue));
            }
        } else if ("demoDuration".equals(attrName)) {
            if (attrValue != null) {
                try {
                    p.setVersion(Long.parseLong(attrValue));
                } catch (NumberFormatException e) {
                    Log.e("ProductParser", "invalid demoDuration value '" + attrValue + "', fallback to 0");
                    // A non-numeric value such as abc falls back to 0 instead of failing the
                    // product.
                    p.setVersion(0);
                }
            }
        }
    }

    /**
     * Parses year-month-day, a literal T, then hour:minute, using the device time zone. Trailing
     * text such as seconds is ignored by DateFormat.parse. On failure the current time is returned
     * instead of null, so the product still gets a date.
     */
    private Date parseDate(String d) {
        Date date = new Date();
        try {
            // A new formatter per call, because SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
            date = sdf.parse(d);
        } catch (Exception e) {
            Log.w("ProductParser", "Could not parse the date for product. Reason: " + e);
        }
        return date;
    }

    private void fillOrderKey(RealmProduct p) {
        // A missing or blank orderkey is replaced by the section key of the title; the title is
        // non-null here because validation has already passed.
        if (AppUtils.isNullOrBlank(p.getName()))
            p.setName(RealmUtils.sectionKey(p.getTitle()));
    }

    /**
     * Only id and name are required; every other attribute may be missing.
     */
    private void validateProduct(RealmProduct p) throws Exception {
        String title = p.getTitle();
        if (p.getKey() == null || title == null) {
            String message = String.format(
                    "Invalid product: [id: %s] [name: %s]",
                    p.getKey(), title);
            throw new Exception(message);
        }
    }

    /**
     * nextTag moves to the first child, or to the end tag when the container is empty; an empty
     * container gives an empty list, not null.
     */
    private RealmList<SubCategory> parseCategories() throws IOException,
            XmlPullParserException {
        RealmList<SubCategory> subCategories = new RealmList<>();
        parser.nextTag();
        while (isStartTag("cat")) {
            SubCategory cb = parseCategory();
            if (cb != null)
                subCategories.add(cb);
            // Skipping to each child's end tag keeps nested content of a child from being read as
            // a sibling.
            skipToEndTag("cat");
        }
        return subCategories;
    }

    private RealmList<PersonDetailsEntity> parseMedias() throws IOException, XmlPullParserException {
        RealmList<PersonDetailsEntity> medias = new RealmList<>();

        parser.nextTag();
        while (isStartTag("media")) {
            PersonDetailsEntity media = parseMedia();
            if (media != null) {
                medias.add(media);
            }
            skipToEndTag("media");
        }
        return medias;
    }

    private RealmList<JobOfferLink> parseLinks() throws IOException,
            XmlPullParserException {
        // Section parsers share one pattern: step to the first child, loop while the current event
        // is that child's start tag, and skip each child to its end tag.
        parser.nextTag();
        RealmList<JobOfferLink> links = new RealmList<>();
        while (isStartTag("link")) {
            JobOfferLink jobOfferLink = parseLink();

            // only save links that have url, text & type attributes
            if (jobOfferLink.getUrl() != null
                    && jobOfferLink.getText() != null
                    && jobOfferLink.getType() != null) {
                links.add(jobOfferLink);
            }

            skipToEndTag("link");
        }
        return links;
    }

    private RealmList<SyncEntry> parseProperties() throws XmlPullParserException, IOException {
        RealmList<SyncEntry> properties = new RealmList<>();

        parser.nextTag();
        while (isStartTag("property")) {
            SyncEntry property = parseProperty();

            // Unlike the other sections, a property is added even when none of its attributes were
            // recognised.
            properties.add(property);

            skipToEndTag("property");
        }
        return properties;
    }

    private RealmList<Stand> parseStands() throws IOException, XmlPullParserException {
        RealmList<Stand> stands = new RealmList<>();
        parser.nextTag();
        while (isStartTag("stand")) {
            Stand stand = parseStand();
            if (stand != null) {
                stands.add(stand);
            }
            skipToEndTag("stand");
        }
        return stands;
    }

    /**
     * Returns null, so the stand is left out, when standrefid is missing or no stand with that id
     * exists; both cases are logged with the product key.
     */
    private Stand parseStand() {
        String standId = parser.getAttributeValue(null, "standrefid");
        if (standId == null) {
            Log.e("ProductParser", "null stand on product " + product.getKey());
            return null;
        }
        Stand stand = standRepository.findStandById(standId);
        if (stand == null) {
            Log.w("ProductParser", "unknown stand on product '" + product.getKey() + "', stand: " + standId);
        }
        return stand;
    }

    private RealmList<Subscription> parseTags() throws XmlPullParserException, IOException {
        RealmList<Subscription> tags = new RealmList<>();

        parser.nextTag();

        while (isStartTag("tag")) {
            Subscription tag = parseTag();

            if (tag != null) {
                tags.add(tag);
            }
            skipToEndTag("tag");
        }
        return tags;
    }

    /**
     * Collects only the id attribute of each demoProduct child; entries without an id are skipped.
     */
    private RealmList<String> parseDemoProducts() throws XmlPullParserException, IOException {
        RealmList<String> demoProductIds = new RealmList<>();

        parser.nextTag();
        while (isStartTag("demoProduct")) {
            String di = parseDemoProductId();
            if (di != null) {
                demoProductIds.add(di);
            }
            skipToEndTag("demoProduct");
        }
        return demoProductIds;
    }

    private String parseDemoProductId() throws XmlPullParserException, IOException {
        return parser.getAttributeValue(null, "id");
    }

    /**
     * A tag needs a name attribute; without one it is skipped, and the name becomes the key that
     * buildSearchText later indexes.
     */
    private Subscription parseTag() throws XmlPullParserException, IOException {
        String tagName = parser.getAttributeValue(null, "name");
        if (tagName == null) {
            return null;
        }

        Subscription st = new Subscription();
        st.setKey(tagName);

        return st;
    }

    /**
     * Maps name, value and orderkey onto the entry and logs any other attribute name.
     */
    private SyncEntry parseProperty() {
        SyncEntry property = new SyncEntry();

        // look for available attributes
        for (int i = 0, sz = parser.getAttributeCount(); i < sz; i++) {
            String attrName = parser.getAttributeName(i);

            switch (attrName) {
                case "name":
                    property.setLabel(parser.getAttributeValue(i));
                    break;

                case "value":
                    property.setCode(parser.getAttributeValue(i));
                    break;

                case "orderkey":
                    property.k(parser.getAttributeValue(i));
                    break;

                default:
                    Log.w("ProductParser", "Unknown attribute name for Product property: " + attrName);
            }
        }
        return property;
    }

    /**
     * Fields stay null for missing attributes; parseLinks then decides whether the link is kept.
     */
    private JobOfferLink parseLink() {
        JobOfferLink link = new JobOfferLink();

        // look for available attributes
        for (int i = 0, sz = parser.getAttributeCount(); i < sz; i++) {
            String attrName = parser.getAttributeName(i);

            switch (attrName) {

                case "type":
                    link.setType(parser.getAttributeValue(i));
                    break;

                case "text":
                    link.setText(parser.getAttributeValue(i));
                    break;

                case "url":
                    link.setUrl(parser.getAttributeValue(i));
                    break;

                default:
                    Log.w("ProductParser", "Unknown attribute name for Product link: " + attrName);
            }
        }
        return link;
    }

    /**
     * Links the current product to an existing PRODUCT-type category given by idref; a missing
     * idref or an unknown category gives null and the category is skipped.
     */
    private SubCategory parseCategory() {

        String pcId = parser.getAttributeValue(null, "idref");
        SubCategory cb;
        if (pcId == null) {
            Log.e("ProductParser", "null productCategoryId on product " + product.getKey());
            return null;
        }

        Category cat = dataStore.findCategory(
                pcId, cat1 -> cat1.getCategoryType() == CategoryType.PRODUCT);
        if (cat == null) {
            Log.w("ProductParser", "unknown category for product '" + product.getKey() + "', category: " + pcId);
            return null;
        }

        String isDirectAssignmentString = parser.getAttributeValue(null, "direct");

        // Assignment is direct unless the attribute is exactly false; a missing value, true or
        // FALSE all count as direct.
        boolean isDirectAssignment = true;
        if ("false".equals(isDirectAssignmentString))
            isDirectAssignment = false;


        cb = new SubCategory();
        cb.setCategory(cat);
        // The binding is keyed by the owning product's key, so every category of one product
        // shares the same key.
        cb.setKey(product.getKey());
        cb.setActive(isDirectAssignment);
        return cb;
    }

    private PersonDetailsEntity parseMedia() {
        String linkName = parser.getAttributeValue(null, "url");
        String iconUrl = parser.getAttributeValue(null, "thumbnailUrl");
        String contentType = parser.getAttributeValue(null, "contentType");
        String title = parser.getAttributeValue(null, "title");
        String subTitle = parser.getAttributeValue(null, "subtitle");
        String order = parser.getAttributeValue(null, "order");
        String size = parser.getAttributeValue(null, "size");

        if (linkName == null) // the url is required, so media without one is not saved
            return null;
        PersonDetailsEntity media = new PersonDetailsEntity();
        media.setUrl(linkName);
        media.setThumbnailUrl(iconUrl);
        if (contentType != null)
            media.setContentType(contentType);
        else
            media.setContentType("image/*");
        media.setName(title);
        media.setSubtitle(subTitle);
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or invalid size leaves the media's size unset.
            media.setSize(Integer.parseInt(size));
        } catch (NumberFormatException nfe) {
            // size and order are optional
        }
        try {
            // The same rule applies to order: missing or non-numeric values are ignored rather
            // than rejecting the media.
            media.setOrder(Integer.parseInt(order));
        } catch (NumberFormatException nfe) {
            // size and order are optional
        }
        return media;
    }

}
