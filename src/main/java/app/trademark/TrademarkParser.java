/*
 * Imports trademark records from an XML file into Realm. parseFile opens the file and hands the
 * stream to parseStream, which builds the stores, calls setEnabledForAll(false) on the flagged
 * ones, walks the document and then calls getUnconfirmed on them before closing them. While
 * walking, each trademark element's attributes become the current Trademark, and its links,
 * products, cats, tags and trademarkMedia children are read into instance fields. The trademark
 * end tag saves the children and the trademark, builds its search text and clears those fields for
 * the next one. Category and product references are resolved by lookups against data already in
 * the realm.
 */
package app.trademark;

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

import app.exhibitor2.ExhibitorRealm;

import app.model2.Subscription;
import app.model2.TagRepository;

import app.product.data.ProductRepository;
import app.product.data.RealmProduct;

import app.res.AppHolder;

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
import java.util.List;
import java.util.Locale;

import trademark.Trademark;
import trademark.TrademarkStore;

import links.JobOfferLink;
import links.LinkStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrademarkParser extends XmlTagReader {
    /**
     * Number of trademark end tags handled. It is static, so all instances share it, and each
     * parseFile call resets it to zero.
     */
    private static int trademarkCount;
    private Realm realm;
    /**
     * Trademark currently being assembled. readCategory, readProduct and the description case
     * dereference it, so those elements are only expected inside a trademark element.
     */
    private Trademark trademark;
    /**
     * Child lists of the current trademark, filled by the section readers in parseDocument and set
     * to null by clearCurrent after each save.
     */
    private RealmList<SubCategory> categories;
    private RealmList<RealmProduct> products;
    private RealmList<PersonDetailsEntity> media;
    private RealmList<JobOfferLink> links;
    private RealmList<Subscription> tags;
    private ProductRepository productStore;
    private TrademarkStore trademarkStore;
    private CategoryRepository indexStore;
    private LinkStore linkStore;
    private CategoryBindingRepository categoryStore;
    private TagRepository tagStore;
    private RemoteFileManager mediaStore;
    /**
     * Instances are only created by parseFile; the stores are built later in parseStream, not
     * here.
     */
    private TrademarkParser(Realm realm) {
        this.realm = realm;
    }
    /**
     * parser.nextTag() moves from the products start tag to its first child. Products whose idref
     * is missing or unknown come back null from readProduct and are left out, and skipToEndTag
     * after each one positions the parser at that product's end regardless of what readProduct
     * consumed.
     */
    private RealmList<RealmProduct> readProducts() throws IOException, XmlPullParserException {
        parser.nextTag();
        RealmList<RealmProduct> products = new RealmList<>();

        while (isStartTag("product")) {
            RealmProduct productId = readProduct();
            if (productId != null) {
                products.add(productId);
            }
            skipToEndTag("product");
        }
        return products;
    }
    /**
     * Only the name attribute is used, as the Subscription key; a tag without it yields null and
     * is dropped by readTags.
     */
    private Subscription readTag() throws XmlPullParserException, IOException {
        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            return null;
        }
        Subscription tag = new Subscription();
        tag.setKey(name);
        return tag;
    }
    private RealmList<Subscription> readTags() throws XmlPullParserException, IOException {
        RealmList<Subscription> tags = new RealmList<>();
        parser.nextTag();
        while (isStartTag("tag")) {
            Subscription tag = readTag();
            if (tag != null) {
                tags.add(tag);
            }
            skipToEndTag("tag");
        }
        return tags;
    }
    /**
     * Any exception from attribute reading or validation is logged and turned into null, which
     * parseDocument treats as a skipped trademark. The order key default is applied only after
     * validation, so the name is non-null when the key is derived from it.
     */
    private Trademark readTrademark() {
        Trademark trademark = new Trademark();
        try {
            readTrademarkAttributes(trademark);
            setDefaultOrderKey(trademark);
        } catch (Exception e) {
            Log.e("TrademarkParser", "Error parsing trademark", e);
            return null;
        }
        return trademark;
    }
    private void readTrademarkAttributes(Trademark trademark) throws Exception {
        // The id is taken directly here, because applyTrademarkAttribute has no case for it.
        // Validation runs after all attributes, e.g. <trademark id="t1"> with no name throws with
        // the message Invalid trademark: [id: t1] [name: null].
        trademark.setRealmId(parser.getAttributeValue(null, "id"));

        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String aName = parser.getAttributeName(i);
            String aValue = parser.getAttributeValue(i);
            applyTrademarkAttribute(trademark, aName, aValue);
        }

        validateTrademark(trademark);
    }
    /**
     * Returns true when the file does not exist, so an absent file counts as success with nothing
     * imported. Returns false only when reading or XML parsing throws IOException or
     * XmlPullParserException, which are logged; other runtime exceptions propagate to the caller.
     */
    public static boolean parseFile(String path, Realm realm) {
        TrademarkParser trademarkParser = new TrademarkParser(realm);
        trademarkCount = 0;
        InputStream is = null;
        boolean result = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return true;
            }

            is = AppUtils.wrapBomStream(new FileInputStream(file));

            trademarkParser.parseStream(is);
            is.close();
            result = true;
        } catch (IOException | XmlPullParserException ioe) {
            Log.e(AppUtils.logTag, "readAllTrademarksFromFile: " + ioe);
            ioe.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
            }
        }
        return result;
    }
    /**
     * Runs before the document is parsed, over the five stores built with EntityFlag.TRADEMARK;
     * productStore and indexStore are not included.
     */
    private void disableWrites() {
        trademarkStore.setEnabledForAll(false);
        categoryStore.setEnabledForAll(false);
        mediaStore.setEnabledForAll(false);
        tagStore.setEnabledForAll(false);
        linkStore.setEnabledForAll(false);
    }
    /**
     * Attributes not named here, including id, are ignored. Only name is unescaped; orderkey is
     * passed through RealmUtils.sectionKey, and logo and backgroundimage are stored as given.
     */
    private void applyTrademarkAttribute(Trademark trademark, String aName, String aValue) {
        if ("name".equals(aName)) {
            String name = AppUtils.unescapeText(aValue);
            trademark.setName(name);
        } else if ("orderkey".equals(aName)) {
            String orderKey = RealmUtils.sectionKey(aValue);
            trademark.setOrderKey(orderKey);
        } else if ("logo".equals(aName)) {
            trademark.setLogo(aValue);
        } else if ("backgroundimage".equals(aName)) {
            trademark.setBackgroundImage(aValue);
        }
    }
    /**
     * Both id and name are required; the thrown Exception is caught in readTrademark.
     */
    private void validateTrademark(Trademark trademark) throws Exception {
        String name = trademark.getName();
        String realmId = trademark.getRealmId();
        if (realmId == null || name == null) {
            throw new Exception(String.format("Invalid trademark: [id: %s] [name: %s]", realmId, name));
        }
    }
    /**
     * Children go to their own stores before being attached. saveManaged then returns the stored
     * trademark, which replaces the field, so buildSearchText writes to that returned instance.
     * The finally block clears the current state even when a save throws, so one trademark's lists
     * never carry over into the next.
     */
    private void saveTrademark() {
        try {
            productStore.saveAll(products);
            categoryStore.saveCategories(categories);
            mediaStore.saveAll(media);
            linkStore.saveAll(links);
            tagStore.addAll(tags);

            trademark.setProducts(products);
            trademark.setCategories(categories);
            trademark.setMedia(media);
            trademark.setAddresses(links);
            trademark.setTags(tags);

            trademark = trademarkStore.saveManaged(trademark);
            buildSearchText(trademark);
        } finally {
            clearCurrent();
        }
    }
    /**
     * Name and tag keys are always indexed; description and notes, category labels, exhibitor
     * names and product titles are each added only when the matching setting is on. Every segment
     * is lowercased with Locale.ENGLISH, independent of the device locale, and followed by a
     * semicolon. Segments Acme and Tools give acme;tools;, and no segments give an empty string.
     */
    private void buildSearchText(Trademark trademark) {
        StringBuilder builder = new StringBuilder();
        List<String> ascii = RealmUtils.extractAsciiSegments(trademark.getName());
        for (Subscription tag : trademark.getTags()) {
            ascii.addAll(RealmUtils.extractAsciiSegments(tag.getKey()));
        }
        if (AppHolder.getService().getSettings().isDescriptionSearchEnabled()) {
            ascii.addAll(RealmUtils.extractAsciiSegments(trademark.getDescription()));
            ascii.addAll(RealmUtils.extractAsciiSegments(trademark.getNotes()));
        }
        if (AppHolder.getService().getSettings().isCategorySearchEnabled()) {
            for (SubCategory subCategory : trademark.getCategories()) {
                ascii.addAll(RealmUtils.extractAsciiSegments(subCategory.getCategory().getLabel()));
            }
        }
        if (AppHolder.getService().getSettings().isExhibitorSearchEnabled()) {
            // Exhibitors are read from the trademark as returned by saveManaged; this parser never
            // sets them.
            for (ExhibitorRealm exhibitor : trademark.getExhibitors()) {
                ascii.addAll(RealmUtils.extractAsciiSegments(exhibitor.getName()));
            }
        }
        if (AppHolder.getService().getSettings().isProductSearchEnabled()) {
            for (RealmProduct product : trademark.getProducts()) {
                ascii.addAll(RealmUtils.extractAsciiSegments(product.getTitle()));
            }
        }
        for (String string : ascii) {
            builder.append(string.toLowerCase(Locale.ENGLISH)).append(";");
        }
        trademark.setSearchText(builder.toString());
    }
    private void clearCurrent() {
        trademark = null;
        products = null;
        categories = null;
        tags = null;
        media = null;
        links = null;
    }
    private void closeStores() {
        productStore.close();
        indexStore.close();
        categoryStore.close();
        mediaStore.close();
        tagStore.close();
        linkStore.close();
    }
    /**
     * Walks every event until END_DOCUMENT. Start tags of known sections dispatch to a reader;
     * unknown start tags and all other events just advance with parser.next().
     */
    private void parseDocument() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // sub-readers leave the parser on the element's end, so those cases skip parser.next()
                switch (name) {
                    case "trademark":
                        // A successful read breaks out of the switch, so parser.next() moves into
                        // the trademark's children; a failed one skips the whole element.
                        trademark = readTrademark();
                        if (trademark == null) {
                            Log.w("TrademarkParser", "failed to parse trademark");
                            skipToEndTag("trademark");
                            continue;
                        }
                        break;
                    case "links":
                        links = readLinks();
                        skipToEndTag("links");
                        continue;
                    case "products":
                        products = readProducts();
                        skipToEndTag("products");
                        continue;
                    case "cats":
                        categories = readCategories();
                        skipToEndTag("cats");
                        continue;

                    case "tags":
                        tags = readTags();
                        skipToEndTag("tags");
                        continue;

                    case "description":
                        // The title attribute must be read before readElementText, which moves the
                        // parser off the start tag. Title and text are stored only when the text
                        // is not blank, e.g. <description title="About"> </description> changes
                        // nothing.
                        String title = parser.getAttributeValue(null, "title");
                        String summary = readElementText("description");
                        if (!AppUtils.isNullOrBlank(summary)) {
                            if (title != null) {
                                trademark.setDescription(AppUtils.unescapeText(title) );
                            }
                            trademark.setSummary(summary);
                        }
                        continue;

                    case "trademarkMedia":
                        media = readMediaList();
                        skipToEndTag("trademarkMedia");
                        continue;
                }
            } else if (isEndTag("trademark")) {
                saveTrademark();
                trademarkCount++;
            }
            parser.next();
        }
    }
    /**
     * Every attribute is inspected: url, type and text are copied, and others are logged and
     * ignored. A link is returned even with no attributes, so readLinks never drops an entry.
     */
    private JobOfferLink readLink() {
        JobOfferLink link = new JobOfferLink();
        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String aName = parser.getAttributeName(i);
            switch (aName) {
                case "url":
                    link.setUrl(parser.getAttributeValue(i));
                    break;
                case "type":
                    link.setType(parser.getAttributeValue(i));
                    break;
                case "text":
                    link.setText(parser.getAttributeValue(i));
                    break;
                default: Log.w("TrademarkParser", "Unknown attribute name for Trademark link: " + aName); break;
            }
        }
        return link;
    }
    /**
     * Only a null or blank order key is replaced, using the name passed through sectionKey; an
     * explicit orderkey attribute wins.
     */
    private void setDefaultOrderKey(Trademark trademark) {
        if (AppUtils.isNullOrBlank(trademark.getOrderKey())) {
            String orderKey = RealmUtils.sectionKey(trademark.getName());
            trademark.setOrderKey(orderKey);
        }
    }
    /**
     * Called only after parseDocument returns normally, on the same five flagged stores that
     * disableWrites touched. An exception during parsing skips this call but still reaches
     * closeStores.
     */
    private void flushStores() {
        trademarkStore.getUnconfirmed();
        categoryStore.getUnconfirmed();
        mediaStore.getUnconfirmed();
        tagStore.getUnconfirmed();
        linkStore.getUnconfirmed();
    }
    /**
     * All stores share the parser's realm. Five are scoped with EntityFlag.TRADEMARK; productStore
     * and indexStore have no flag and serve the product and category lookups, plus
     * productStore.saveAll in saveTrademark.
     */
    private void initStores() {
        trademarkStore = TrademarkStore.builder().withFlag(EntityFlag.TRADEMARK).withRealm(realm).build();
        categoryStore = CategoryBindingRepository.builder().withFlag(EntityFlag.TRADEMARK).withRealm(realm).build();
        mediaStore = RemoteFileManager.builder().withFlag(EntityFlag.TRADEMARK).withRealm(realm).build();
        tagStore = TagRepository.builder().withFlag(EntityFlag.TRADEMARK).withRealm(realm).build();
        linkStore = LinkStore.builder().withFlag(EntityFlag.TRADEMARK).withRealm(realm).build();
        productStore = ProductRepository.builder().withRealm(realm).build();
        indexStore = CategoryRepository.builder().withRealm(realm).build();
    }
    private RealmList<SubCategory> readCategories() throws IOException, XmlPullParserException {
        RealmList<SubCategory> result = new RealmList<>();
        parser.nextTag();
        while (isStartTag("cat")) {
            SubCategory catId = readCategory();
            if (catId != null) {
                result.add(catId);
            }
            skipToEndTag("cat");
        }
        return result;
    }
    /**
     * The lookup accepts only categories whose type is CategoryType.TRADEMARK, so an idref naming
     * a category of another type is treated as unknown and dropped. The direct attribute defaults
     * to true; only the exact string false makes the binding inactive, so direct="FALSE" and a
     * missing attribute both stay active.
     */
    private SubCategory readCategory() {
        String categoryId = parser.getAttributeValue(null, "idref");
        if (categoryId == null) {
            Log.e("TrademarkParser", "null trademarkCategoryId on trademark " + trademark.getRealmId());
            return null;
        }
        Category category = indexStore.findCategory(categoryId, c -> c.getCategoryType() == CategoryType.TRADEMARK);
        if (category == null) {
            Log.w("TrademarkParser", "unknown category for trademark '" + trademark.getRealmId() + "', category: " + categoryId);
            return null;
        }

        String direct = parser.getAttributeValue(null, "direct");
        boolean isDirect = true;
        if ("false".equals(direct)) {
            isDirect = false;
        }
        SubCategory category2 = new SubCategory();
        category2.setCategory(category);
        // The binding is keyed with the owning trademark's id, not the category id.
        category2.setRealmId(trademark.getRealmId());
        category2.setActive(isDirect);
        return category2;
    }
    /**
     * Input is decoded as UTF-8 through a 4 KiB buffer. Stores are built before the try, so
     * closeStores in finally always has them; disableWrites, parsing and flushStores run in that
     * order inside it.
     */
    private void parseStream(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 4*1024);
        parser.setInput(reader);

        initStores();
        try {
            disableWrites();
            parseDocument();
            flushStores();
        } finally {
            closeStores();
        }
    }
    private RealmList<JobOfferLink> readLinks() throws IOException, XmlPullParserException {
        parser.nextTag();
        RealmList<JobOfferLink> result = new RealmList<>();
        while (isStartTag("link")) {
            result.add(readLink());
            skipToEndTag("link");
        }
        return result;
    }
    /**
     * Items without a url come back null from readMediaItem and are skipped.
     */
    private RealmList<PersonDetailsEntity> readMediaList() throws IOException, XmlPullParserException {
        RealmList<PersonDetailsEntity> mediaList = new RealmList<>();
        parser.nextTag();

        while (isStartTag("media")) {
            PersonDetailsEntity media = readMediaItem();
            if (media != null) {
                mediaList.add(media);
            }
            skipToEndTag("media");
        }
        return mediaList;
    }
    private PersonDetailsEntity readMediaItem() {
        String url = parser.getAttributeValue(null, "url");
        String previewUrl = parser.getAttributeValue(null, "thumbnailUrl");
        String type = parser.getAttributeValue(null, "contentType");
        String title = parser.getAttributeValue(null, "title");
        String description = parser.getAttributeValue(null, "subtitle");
        String order = parser.getAttributeValue(null, "order");
        String size = parser.getAttributeValue(null, "size");
        if (url == null) {
            return null;
        }
        PersonDetailsEntity media = new PersonDetailsEntity();
        media.setUrl(url);
        media.setThumbnailUrl(previewUrl);
        if (type != null) {
            media.setContentType(type);
        } else {
            media.setContentType("image/*");
        }
        media.setName(title);
        media.setSubtitle(description);
        // A missing or non-numeric size or order (Integer.parseInt(null) also throws
        // NumberFormatException) leaves only that value unset.
        try {
            media.setSize(Integer.parseInt(size));
        } catch (NumberFormatException e) {
        }
        try {
            media.setOrder(Integer.parseInt(order));
        } catch (NumberFormatException e) {
        }
        return media;
    }
    /**
     * A missing idref is logged as an error and an unknown one as a warning; both give null, which
     * readProducts leaves out.
     */
    private RealmProduct readProduct() {
        String productId = parser.getAttributeValue(null, "idref");
        if (productId == null) {
            Log.e("TrademarkParser", "null product on trademark " + trademark.getRealmId());
            return null;
        }
        RealmProduct product = productStore.findById2(productId);
        if (product == null) {
            Log.w("TrademarkParser", "unknown product on trademark '" + trademark.getRealmId() + "', product: " + productId);
        }
        return product;
    }
}
