/*
 * Imports an exhibitor XML file into Realm. importExhibitorsFromFile opens the file, parseStream
 * sets up a pull parser and the repositories, and parseDocument walks the XML events. Each
 * organization start tag builds a new ExhibitorRealm from its attributes, and the child elements
 * that follow fill the per-organization list fields by resolving their references against data
 * already stored. The organization end tag saves those lists and the exhibitor, rebuilds its
 * search index and clears the fields. The parser cursor, the current exhibitor and these lists are
 * shared instance state, so child parsing relies on the organization tag being read first and on
 * saveExhibitor resetting everything before the next organization.
 */
package app.exhibitor;

import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import app.content.RealmUtils;

import app.catalog.CategoryRepository;
import app.catalog.Category;
import app.catalog.CategoryType;
import app.catalog.SubCategory;
import app.catalog.CategoryBindingRepository;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.res.AppHolder;
import app.res.StringIds;

import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;

import app.model2.Subscription;
import app.model2.TagRepository;

import app.product.data.ProductRepository;
import app.product.data.RealmProduct;

import app.news.NewsItem;

import app.sync2.SyncState;

import app.content3.ContentEntityRealm;
import app.content3.PersonBinding;
import app.content3.PersonBindingStore;
import app.content3.PersonFunction;
import app.content3.PersonFunctionRepository;
import app.content3.PersonStore;

import filemanager.PersonDetailsEntity;
import filemanager.RemoteFileManager;

import trademark.Trademark;
import trademark.TrademarkStore;

import links.JobOfferLink;
import links.LinkStore;

import venue.Stand;
import venue.StandBindingType;
import venue.StandPersistenceHelper;
import venue.StandPlacement;
import venue.StandRepository;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import static app.data.EntityFlag.EXHIBITOR;

/**
 * Parser for the Exhibitor list xml file.
 */
public class ExhibitorParser extends XmlTagReader
{
    private static final String TAG = "Exhibitor Parser";
    /**
     * Static, so one counter is shared by every parser instance. importExhibitorsFromFile resets
     * it, each closed organization increments it, and parseDocument sets it back to 0 at the end
     * of the document.
     */
    private static int exhibitorCount = 0;

    /**
     * When true, the parse steps write extra info-level log lines. logDebug and several parse
     * methods check it.
     */
    public boolean verbose = false;

    /**
     * Realm handed to every repository built in initStores.
     */
    private Realm realm;

    /**
     * Exhibitor currently being assembled. It is set on each organization start tag, replaced by
     * the stored copy in saveExhibitor and nulled by clearFields. Child parsers read its id for
     * log messages and for category keys, so it must be set before any child element is parsed.
     */
    private ExhibitorRealm exhibitor;

    /**
     * Repositories built with the EXHIBITOR flag. These are the ones disabled before parsing and
     * flushed after it.
     */
    private TagRepository markerStore;
    private CategoryRepository categoryLookup;
    private CategoryBindingRepository categoryStore;

    /**
     * Lookup repositories built without a flag. They only resolve references to stands, people,
     * person functions, categories, products and trademarks that already exist.
     */
    private StandRepository standLookup;
    private StandPersistenceHelper standStore;
    private PersonBindingStore personStore;
    private PersonStore personLookup;
    private PersonFunctionRepository personFunctionLookup;
    private ExhibitorRepository exhibitorStore;
    private RemoteFileManager mediaStore;
    private LinkStore linkStore;

    private ProductRepository productStore;
    private TrademarkStore trademarkStore;

    /**
     * Per-organization child lists. Each one stays null until its container element is parsed, is
     * saved and attached in saveExhibitor, and is reset to null by clearFields.
     */
    private RealmList<PersonBinding> persons;
    private RealmList<Subscription> markers;
    private RealmList<SubCategory> categories;
    private RealmList<StandPlacement> stands;
    private RealmList<PersonDetailsEntity> media;
    private RealmList<JobOfferLink> links;
    private RealmList<RealmProduct> products;
    private RealmList<Trademark> trademarks;


    /**
     * Prefix for every exhibitor's webrep value. It is taken from the organizations element and
     * defaults to an empty string, so webrep values stay unchanged when no base is given.
     */
    private String webrepBaseUrl = "";
    /**
     * Maps a raw country attribute value to the display name computed for it. It lives as long as
     * this parser instance, so repeated codes are resolved only once per import.
     */
    private Map<String, String> countryCodeCache = new HashMap<>();

    /**
     * The realm is only stored here. The repositories are created later in parseStream through
     * initStores, so no store field is usable before parsing starts.
     */
    public ExhibitorParser(Realm realm)
    {
        this.realm = realm;
    }

    /**
     * Must run while the parser is on an organization start tag, because every value is read from
     * that tag's attributes. Any exception from here, including a failed validation or a
     * NumberFormatException from a numeric attribute, reaches parseExhibitor, which turns the
     * whole exhibitor into null.
     */
    private void fillExhibitor(final ExhibitorRealm exhibitor) throws Exception
    {
        String id = parser.getAttributeValue(null, "id");
        exhibitor.setId(id);

        // The loop also passes "id" to applyExhibitorAttribute, which has no branch for it, so the
        // id set above stays as it is.
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            applyExhibitorAttribute(exhibitor, name, value);
        }

        // Validation must come before cleanText, because cleanText dereferences the name and a
        // missing name would otherwise fail with a NullPointerException instead of the descriptive
        // message.
        validateExhibitor(exhibitor);

        // run this after setting the attributes, or else this might be null:
        exhibitor.setName(cleanText(exhibitor.getName()));

        // Example: with webrepBaseUrl "/base/" and a webrep attribute "p1", the stored value
        // becomes "/base/p1". Without a webrep attribute the field stays null.
        final String webRepUrlValue = exhibitor.getWebrep();
        if (webRepUrlValue != null)
        {
            exhibitor.setWebrep(webrepBaseUrl + webRepUrlValue);
        }
    }

    /**
     * Expects the cursor on the cats start tag. nextTag moves to the first child, each cat is read
     * and skipped to its end tag, and the loop stops at the first tag that is not a cat start tag.
     * Unresolvable entries are dropped, and an empty cats element yields an empty list.
     */
    private RealmList<SubCategory> parseCategories() throws IOException,
            XmlPullParserException
    {
        RealmList<SubCategory> cm = new RealmList<>();
        parser.nextTag();

        while (isStartTag("cat"))
        {
            SubCategory category = parseCategory();

            if (category != null)
            {
                cm.add(category);
            }

            skipToEndTag("cat");
        }

        return cm;
    }

    /**
     * Parse one category element of an exhibitor.
     *
     * @return null if
     * <ul>
     * <li>category could not be resolved.</li>
     * <li>there was no attribute 'id' or 'idref</li>
     * </ul>
     */
    private SubCategory parseCategory()
    {
        // id takes precedence over idref. idref is read only when id is absent.
        String id = parser.getAttributeValue(null, "id");
        String alternativeId;

        if (id == null)
        {
            alternativeId = parser.getAttributeValue(null, "idref");
            id = alternativeId;
        }

        if (id == null)
        {
            Log.e(TAG, "null categoryId on exhibitor " + exhibitor.getId());

            return null;
        }

        // Only categories of type EXHIBITOR match, so an id that exists only as another category
        // type is treated as unknown and the entry is dropped.
        Category category = categoryLookup.findCategory(id,
                candidate -> candidate.getCategoryType() == CategoryType.EXHIBITOR);

        if (category == null)
        {
            Log.w(TAG, "unknown category for exhibitor '" + exhibitor.getId() + "', "
                    + "category: " + id);

            return null;
        }

        // Any value other than the exact string "false" marks the binding as active. Example:
        // direct="FALSE" or a missing attribute both give true.
        boolean isSubscribed = !"false".equals(parser.getAttributeValue(null, "direct"));
        String productCountAttr = parser.getAttributeValue(null, "totl");

        SubCategory subCategory = new SubCategory();

        // The count stays at its default when totl is absent. A non-numeric totl throws
        // NumberFormatException, which neither this method nor parseStream catches.
        if (productCountAttr != null)
        {
            subCategory.setCount(Integer.parseInt(productCountAttr));
        }
        subCategory.setCategory(category);
        // The key ties this category binding to the exhibitor id, so the exhibitor attributes must
        // already be parsed.
        subCategory.setKey(exhibitor.getId());
        subCategory.setActive(isSubscribed);

        return subCategory;
    }

    /**
     * The reader decodes the stream as UTF-8 through a 4 KiB buffer. The order matters: the stores
     * must exist before parseDocument uses them, updates are disabled before parsing, flushStores
     * runs only if parsing finishes without an exception, and closeStores runs in every case.
     */
    private void parseStream(InputStream in) throws IOException,
            XmlPullParserException
    {
        if (verbose)
        {
            Log.i(TAG, "parseExhibitorInputStream");
        }

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"), 4 * 1024);
        parser.setInput(br);

        initStores();
        try
        {
            disableStoreUpdates();
            parseDocument();
            flushStores();
        }
        finally
        {
            closeStores();
        }
    }

    /**
     * Same loop as parseCategories, applied to media elements under organizationMedia. Items
     * without a url are dropped.
     */
    private RealmList<PersonDetailsEntity> parseMedia() throws IOException,
            XmlPullParserException
    {
        RealmList<PersonDetailsEntity> m = new RealmList<>();

        parser.nextTag();

        while (isStartTag("media"))
        {
            final PersonDetailsEntity aMedia = parseMediaItem();

            if (aMedia != null)
            {
                m.add(aMedia);
            }

            skipToEndTag("media");
        }

        return m;
    }

    private PersonDetailsEntity parseMediaItem()
    {
        String url = parser.getAttributeValue(null, "url");
        String thumbnailUrl = parser.getAttributeValue(null, "thumbnailUrl");
        String contentType = parser.getAttributeValue(null, "contentType");
        String size = parser.getAttributeValue(null, "size");
        String title = parser.getAttributeValue(null, "title");
        String subTitle = parser.getAttributeValue(null, "subtitle");
        String order = parser.getAttributeValue(null, "order");

        if (url == null)
        {
            return null;
        }

        PersonDetailsEntity media = new PersonDetailsEntity();
        media.setUrl(url);
        media.setThumbnailUrl(thumbnailUrl);

        if (contentType != null)
        {
            media.setContentType(contentType);
        }
        else
        {
            media.setContentType("image/*");
        }

        media.setName(title);
        media.setSubtitle(subTitle);

        // Integer.parseInt(null) also throws NumberFormatException, so a missing or non-numeric
        // size or order leaves only that value unset.
        try
        {
            media.setSize(Integer.parseInt(size));
        }
        catch (NumberFormatException ignored)
        {
        }
        try
        {
            media.setOrder(Integer.parseInt(order));
        }
        catch (NumberFormatException ignored)
        {
        }

        return media;
    }

    /**
     * Products are only referenced through idref and are looked up among stored products. No
     * product is created here, and an unknown id returns null, which parseProducts drops.
     */
    private RealmProduct parseProduct()
    {
        String id = parser.getAttributeValue(null, "idref");

        if (id == null)
        {
            Log.e(TAG, "null product on exhibitor " + exhibitor.getId());

            return null;
        }

        RealmProduct product = productStore.findById2(id);

        if (product == null)
        {
            Log.w(TAG, "unknown product on exhibitor '" + exhibitor.getId() + "', "
                    + "product: " + id);

            return null;
        }

        return product;
    }

    /**
     * Collects the resolved products in document order. A duplicate idref adds the same product
     * twice, because nothing is deduplicated here.
     */
    private RealmList<RealmProduct> parseProducts() throws IOException,
            XmlPullParserException
    {
        RealmList<RealmProduct> m = new RealmList<>();

        parser.nextTag();

        while (isStartTag("product"))
        {
            final RealmProduct aProduct = parseProduct();

            if (aProduct != null)
            {
                m.add(aProduct);
            }

            skipToEndTag("product");
        }

        return m;
    }

    /**
     * Each stand element can contain a nested cats element, which parseStand consumes before the
     * outer skipToEndTag runs.
     */
    private RealmList<StandPlacement> parseStands() throws IOException,
            XmlPullParserException
    {
        RealmList<StandPlacement> m = new RealmList<>();

        parser.nextTag();

        while (isStartTag("stand"))
        {
            final StandPlacement aStand = parseStand();

            if (aStand != null)
            {
                m.add(aStand);
            }

            skipToEndTag("stand");
        }

        return m;
    }

    /**
     * Same pattern as parseProduct: the trademark must already exist in trademarkStore under the
     * idref value, otherwise the entry is logged and dropped.
     */
    private Trademark parseTrademark()
    {
        String id = parser.getAttributeValue(null, "idref");

        if (id == null)
        {
            Log.e(TAG, "null trademark on exhibitor " + exhibitor.getId());

            return null;
        }

        Trademark trademark = trademarkStore.findByRealmId(id);

        if (trademark == null)
        {
            Log.w(TAG, "unknown trademark for exhibitor '" + exhibitor.getId() + "', "
                    + "trademark: " + id);

            return null;
        }

        return trademark;
    }

    private RealmList<Trademark> parseTrademarks() throws IOException,
            XmlPullParserException
    {
        RealmList<Trademark> m = new RealmList<>();

        parser.nextTag();

        while (isStartTag("trademark"))
        {
            final Trademark aTrademark = parseTrademark();

            if (aTrademark != null)
            {
                m.add(aTrademark);
            }

            skipToEndTag("trademark");
        }

        return m;
    }

    /**
     * Keeps a link only when type, url and text are all present. A link missing any of them is
     * silently skipped without a log line.
     */
    private RealmList<JobOfferLink> parseLinks() throws IOException,
            XmlPullParserException
    {
        if (verbose)
        {
            Log.i(TAG, "parseLinkGroup, exhibitor: " + exhibitor);
        }

        parser.nextTag();
        RealmList<JobOfferLink> newGroup = new RealmList<>();

        while (isStartTag("link"))
        {
            JobOfferLink link = parseLink();

            // only add links with url, type and text
            if (link.getUrl() != null && link.getText() != null && link.getType() != null)
            {
                newGroup.add(link);
            }

            skipToEndTag("link");
        }

        return newGroup;
    }

    /**
     * The marker key is the tag's name attribute. A tag without a name returns null, and
     * parseMarkers drops it.
     */
    private Subscription parseMarker() throws XmlPullParserException, IOException
    {
        if (verbose)
        {
            Log.i(TAG, "parseMarker, exhibitor:" + exhibitor.getId());
        }
        String name = parser.getAttributeValue(null, "name");
        Subscription marker = new Subscription();

        if (name == null)
        {
            return null;
        }

        marker.setKey(name);

        return marker;
    }

    private RealmList<Subscription> parseMarkers() throws XmlPullParserException,
            IOException
    {
        if (verbose)
        {
            Log.i(TAG, "parseMarkerGroup, exhibitor:" + exhibitor.getId());
        }

        RealmList<Subscription> newGroup = new RealmList<>();
        parser.nextTag();

        while (isStartTag("tag"))
        {
            Subscription newMarker = parseMarker();

            if (newMarker != null)
            {
                newGroup.add(newMarker);
            }

            skipToEndTag("tag");
        }

        return newGroup;
    }

    /**
     * Attributes are handled in document order. An unresolved idref or functionidref aborts with
     * null at that point. An absent attribute leaves the matching field null, and parsePersons
     * filters that case out, so a stored binding always has both a person and a function.
     */
    private PersonBinding parsePerson() throws XmlPullParserException, IOException
    {
        PersonBinding link = new PersonBinding();
        int numAttributes = parser.getAttributeCount();

        for (int count = 0; count < numAttributes; ++count)
        {
            final String xmlAttributeName = parser.getAttributeName(count);
            switch (xmlAttributeName)
            {
                case "idref":
                    String personId = parser.getAttributeValue(count);
                    // findAndConfirm is the lookup method used here, not a plain find.
                    ContentEntityRealm person = personLookup.findAndConfirm(personId);
                    if (person == null)
                    {
                        Log.w(TAG, "unknown person for exhibitor '" + exhibitor.getId() + "', "
                                + "person: " + personId);

                        return null;
                    }
                    link.setPerson(person);
                    break;
                case "functionidref":
                    String functionId = parser.getAttributeValue(count);
                    PersonFunction function = personFunctionLookup.findByRealmId(functionId);

                    if (function == null)
                    {
                        Log.w(TAG, "unknown person function for exhibitor '" +
                                exhibitor.getId() + "', person function: " + functionId);

                        return null;
                    }

                    link.setPersonFunction(function);
                    break;
                default:
                    Log.w(TAG, "Unknown XML attribute name for person link: " + xmlAttributeName);
            }
        }

        return link;
    }

    /**
     * Keeps only bindings in which both the person and the function resolved. A person element
     * with only one of the two references is discarded.
     */
    private RealmList<PersonBinding> parsePersons() throws XmlPullParserException,
            IOException
    {
        if (verbose)
        {
            Log.i(TAG, "parsePersonLinkGroup, exhibitor: " + exhibitor);
        }
        RealmList<PersonBinding> cm = new RealmList<>();
        parser.nextTag();

        while (isStartTag("person"))
        {
            PersonBinding personLink = parsePerson();

            if (personLink != null && personLink.getPerson() != null && personLink.getPersonFunction() != null) // only add non-null links.
            {
                cm.add(personLink);
            }

            skipToEndTag("person");
        }

        return cm;
    }

    /**
     * Like parseCategories, but each entry is resolved as a STAND_BINDING category and keyed to
     * the given stand binding instead of the exhibitor.
     */
    private RealmList<SubCategory> parseStandCategories(StandPlacement stand) throws
            IOException, XmlPullParserException
    {
        RealmList<SubCategory> cm = new RealmList<>();

        parser.nextTag();

        while (isStartTag("cat"))
        {
            SubCategory category = parseStandCategory(stand);

            if (category != null)
            {
                cm.add(category);
            }

            skipToEndTag("cat");
        }

        return cm;
    }

    /**
     * Parse one category element of a stand on an exhibitor.
     *
     * @return null if
     * <ul>
     * <li>category could not be resolved.</li>
     * <li>there was no attribute 'id' or 'idref</li>
     * </ul>
     */
    private SubCategory parseStandCategory(StandPlacement stand)
    {
        String id = parser.getAttributeValue(null, "id");
        String alternativeId;

        if (id == null)
        {
            alternativeId = parser.getAttributeValue(null, "idref");
            id = alternativeId;
        }

        if (id == null)
        {
            Log.e(TAG, "null categoryId on stand for exhibitor " + exhibitor.getId());

            return null;
        }

        // Only STAND_BINDING categories are accepted here, so exhibitor-level category ids are
        // rejected inside a stand.
        Category category = categoryLookup.findCategory(id,
                candidate -> candidate.getCategoryType() == CategoryType.STAND_BINDING);

        if (category == null)
        {
            Log.w(TAG, "unknown stand category for exhibitor '" + exhibitor.getId() + "', "
                    + "category: " + id);

            return null;
        }

        boolean isSubscribed = !"false".equals(parser.getAttributeValue(null, "direct"));
        String productCountAttr = parser.getAttributeValue(null, "totl");

        SubCategory subCategory = new SubCategory();

        if (productCountAttr != null)
        {
            subCategory.setCount(Integer.parseInt(productCountAttr));
        }
        subCategory.setCategory(category);

        // persist binding already, so we get an ID
        standStore.saveStand(stand);
        subCategory.setKey(stand.getId());

        // Same rule as for exhibitor categories: only the exact value "false" deactivates the
        // binding.
        subCategory.setActive(isSubscribed);

        return subCategory;
    }

    /**
     * Parse one stand binding element of an exhibitor.
     * Attributes are: "standrefid", "type", "order".
     * Children are: "cats" with 0..n children "cat".
     *
     * @return null if stand could not be resolved.
     */
    private StandPlacement parseStand() throws IOException, XmlPullParserException
    {

        // A stand element without standrefid is dropped without a log line, while an unknown stand
        // id is logged.
        String id = parser.getAttributeValue(null, "standrefid");

        if (id == null)
        {
            return null;
        }

        Stand stand = standLookup.findStandById(id);

        if (stand == null)
        {
            Log.w(TAG, "unknown stand for exhibitor '" + exhibitor.getId() + "', "
                    + "stand: " + id);

            return null;
        }

        // The binding points back to the current exhibitor object. saveExhibitor later replaces
        // that object with its stored copy.
        StandPlacement binding = new StandPlacement();
        binding.setLocation(exhibitor);
        binding.setStand(stand);

        String bindingType = parser.getAttributeValue(null, "type");

        // A missing type defaults to SECONDARY. A given type name is converted by
        // StandBindingType.forTypeName.
        if (bindingType == null)
        {
            binding.setType(StandBindingType.SECONDARY);
        }
        else
        {
            binding.setType(StandBindingType.forTypeName(bindingType));
        }

        // The order attribute is stored as a string sort key without any numeric parsing, and it
        // is null when absent.
        String sortKey = parser.getAttributeValue(null, "order");
        binding.setSortKey(sortKey);

        // Moves from the stand start tag to its first child tag, if there is one. An empty stand
        // element leaves the binding with no category items.
        parser.nextTag();

        // we must check this, because there might not be a categories child element.
        if (isStartTag("cats"))
        {
            RealmList<SubCategory> catGroup = parseStandCategories(binding);
            binding.setItems(catGroup);
            skipToEndTag("cats");
        }

        return binding;
    }

    /**
     * Posted after every saved organization. The message is the running count with a leading
     * space, for example " 3" after the third exhibitor, and done is always true.
     */
    private void postExhibitorCount()
    {
        SyncState state = new SyncState();
        state.done = true;
        state.message = " " + exhibitorCount;
        EventBus.getDefault().post(state);
    }

    /**
     * Returns true when the file does not exist, so a missing import file counts as consistent.
     * Returns false when reading or XML parsing fails. Exceptions of other types thrown during
     * parsing are not caught here.
     */
    public static boolean importExhibitorsFromFile(String path, Realm realm)
    {
        boolean isConsistent = true;
        ExhibitorParser parser = new ExhibitorParser(realm);
        InputStream inputStream = null;
        // The counter is static, so it is reset here before each import starts.
        exhibitorCount = 0;

        try
        {
            File f = new File(path);

            if (!f.exists())
            {
                return true;
            }

            // The file stream is wrapped by AppUtils.wrapBomStream before it reaches the UTF-8
            // reader.
            inputStream =
                    AppUtils.wrapBomStream(new FileInputStream(f));
            parser.parseStream(inputStream);
            inputStream.close();
        }
        catch (IOException | XmlPullParserException e)
        {
            Log.e(AppUtils.logTag, "readAllExhibitorsFromFile: " + e);
            e.printStackTrace();
            isConsistent = false;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    Log.e(AppUtils.logTag, "cannot close inputstream: " + e);
                }
            }
        }

        return isConsistent;
    }

    /**
     * @return The display name of the country for the given code, cached per code.
     */
    private String lookupCountryCode(final String isoCountryCode)
    {

        String countryName = countryCodeCache.get(isoCountryCode);

        if (countryName == null)
        {
            countryName = countryNameFromCode(normalizeCountryCode(isoCountryCode));
            countryCodeCache.put(isoCountryCode, countryName);
        }

        return countryName;
    }

    /**
     * Called on the seven EXHIBITOR-flagged stores before parsing. flushStores later calls
     * getUnconfirmed on the same seven stores.
     */
    private void disableStoreUpdates()
    {
        exhibitorStore.setEnabledForAll(false);
        categoryStore.setEnabledForAll(false);
        mediaStore.setEnabledForAll(false);
        markerStore.setEnabledForAll(false);
        standStore.setEnabledForAll(false);
        personStore.setEnabledForAll(false);
        linkStore.setEnabledForAll(false);
    }

    /**
     * Matches attribute names exactly and case-sensitively. Unknown names are ignored. totl and
     * level are parsed with Integer.parseInt and the two version attributes with Long.parseLong,
     * so a non-numeric value throws and the whole exhibitor is dropped by parseExhibitor.
     */
    private void applyExhibitorAttribute(ExhibitorRealm exhibitor, final String name,
                                         final String value)
    {

        if ("name".equals(name))
        {
            exhibitor.setName(value);

            return;
        }

        if ("companyname".equals(name))
        {
            exhibitor.setCompanyName(value);

            return;
        }

        if ("subname".equals(name))
        {
            exhibitor.setSubname(value);

            return;
        }

        if ("totl".equals(name))
        {
            exhibitor.setTotl(Integer.parseInt(value));

            return;
        }

        if ("city".equals(name))
        {
            exhibitor.setCity(value);

            return;
        }

        if ("country".equals(name))
        {
            exhibitor.setCountry(value);

            return;
        }

        if ("region".equals(name))
        {
            exhibitor.setRegion(value);

            return;
        }

        if ("mail".equals(name))
        {
            exhibitor.setMail(value);

            return;
        }

        // An explicit orderkey is turned into a sort key through RealmUtils.sectionKey.
        // fillSortKey derives one from the name only when this attribute is absent or empty.
        if ("orderkey".equals(name))
        {
            exhibitor.setSortKey(RealmUtils.sectionKey(value));

            return;
        }

        if ("phone".equals(name))
        {
            exhibitor.setPhone(value);

            return;
        }

        if ("fax".equals(name))
        {
            exhibitor.setFax(value);

            return;
        }

        if ("postcode".equals(name))
        {
            exhibitor.setPostcode(value);

            return;
        }

        if ("regiNr".equals(name))
        {
            exhibitor.setRegiNr(value);

            return;
        }

        if ("street".equals(name))
        {
            exhibitor.setStreet(value);

            return;
        }

        if ("web".equals(name))
        {
            exhibitor.setWeb(value);

            return;
        }

        // pictureURL and logo write the same field, so when both are present the one that comes
        // later in the tag wins.
        if ("pictureURL".equals(name) || "logo".equals(name))
        {
            exhibitor.setLogo(value);

            return;
        }

        if ("logoVersion".equals(name))
        {
            exhibitor.setLogoVersion(Long.parseLong(value));

            return;
        }

        if ("backgroundimage".equals(name))
        {
            exhibitor.setBackgroundImage(value);

            return;
        }

        if ("backgroundimageVersion".equals(name))
        {
            exhibitor.setBackgroundImageVersion(Long.parseLong(value));

            return;
        }

        if ("linkedin".equals(name))
        {
            exhibitor.setLinkedin(value);

            return;
        }

        if ("facebook".equals(name))
        {
            exhibitor.setFacebook(value);

            return;
        }

        if ("twitter".equals(name))
        {
            exhibitor.setTwitter(value);

            return;
        }

        if ("xing".equals(name))
        {
            exhibitor.setXing(value);

            return;
        }

        if ("youtube".equals(name))
        {
            exhibitor.setYoutube(value);

            return;
        }

        if ("pinterest".equals(name))
        {
            exhibitor.setPinterest(value);

            return;
        }

        if ("instagram".equals(name))
        {
            exhibitor.setInstagram(value);

            return;
        }

        if ("tiktok".equals(name))
        {
            exhibitor.setTiktok(value);

            return;
        }

        if ("webrep".equals(name))
        {
            exhibitor.setWebrep(value);

            return;
        }

        if ("alias".equals(name))
        {
            exhibitor.setAlias(value);

            return;
        }

        // lang can be overwritten later: normalizeCountry sets it to "de" or "en" whenever a
        // country attribute is present.
        if ("lang".equals(name))
        {
            exhibitor.setLang(value);

            return;
        }

        if ("level".equals(name))
        {
            exhibitor.setLevel(Integer.parseInt(value));
        }
    }

    /**
     * Only id and name are required. The thrown message includes both values, so either one can
     * show as null.
     */
    private void validateExhibitor(ExhibitorRealm exhibitorRealm) throws Exception
    {
        String name = exhibitorRealm.getName();
        String id = exhibitorRealm.getId();

        if (id == null || name == null)
        {
            String message = String.format("Invalid exhibitor: [id: %s] [name: %s]",
                    id, name);
            throw new Exception(message);
        }
    }

    private void logDebug(final String message)
    {
        if (verbose)
        {
            Log.i(TAG, message);
        }
    }

    /**
     * Stores the child bindings before the exhibitor, then attaches the lists and saves a copy.
     * Stand categories are saved before the stands that hold them. A list whose element was absent
     * is still null here, and only stands is checked before iterating. clearFields runs in
     * finally, so the next organization never sees leftover lists, even after a failed save.
     */
    private void saveExhibitor()
    {
        try
        {
            categoryStore.saveCategories(categories);
            if(stands != null)
            {
                for(StandPlacement standPlacement : stands)
                {
                    categoryStore.saveCategories(standPlacement.getItems());
                }
            }
            standStore.saveStands(stands);
            mediaStore.saveAll(media);
            linkStore.saveAll(links);
            personStore.saveAll(persons);
            markerStore.addAll(markers);

            // attach the parsed bindings to the exhibitor:
            exhibitor.setCategories(categories);
            exhibitor.setStands(stands);
            exhibitor.setMedia(media);
            exhibitor.setLinks(links);
            exhibitor.setPersons(persons);
            exhibitor.setMarkers(markers);
            exhibitor.setProducts(products);
            exhibitor.setTrademarks(trademarks);

            // save the exhibitor and continue with the stored copy:
            exhibitor = exhibitorStore.saveCopy(exhibitor);

            updateSearchIndex(exhibitor);
        }
        finally
        {
            clearFields();
        }
    }

    /**
     * Builds a lower-cased, semicolon-terminated word list from the name, company name, subname
     * and tag keys. It adds description, category, product, trademark and news text only when the
     * matching search flag is enabled in the service config. Example: if the segments are "Foo"
     * and "Bar", the index is "foo;bar;".
     */
    private void updateSearchIndex(ExhibitorRealm exhibitor)
    {
        final StringBuilder sb = new StringBuilder();
        final List<String> index = RealmUtils.extractAsciiSegments(exhibitor.getName());
        index.addAll(RealmUtils.extractAsciiSegments(exhibitor.getCompanyName()));
        index.addAll(RealmUtils.extractAsciiSegments(exhibitor.getSubname()));

        for (Subscription tag : exhibitor.getMarkers())
        {
            index.addAll(RealmUtils.extractAsciiSegments(tag.getKey()));
        }

        if (AppHolder.getService().getConfig().isDescriptionSearchEnabled())
        {
            index.addAll(RealmUtils.extractAsciiSegments(exhibitor.getDescriptionTitle()));
            index.addAll(RealmUtils.extractAsciiSegments(exhibitor.getDescription()));
        }

        if (AppHolder.getService().getConfig().isCategorySearchEnabled())
        {
            for (SubCategory cat : exhibitor.getCategories())
            {
                index.addAll(RealmUtils.extractAsciiSegments(cat.getCategory().getName()));
            }
        }

        if (AppHolder.getService().getConfig().isProductSearchEnabled())
        {
            for (RealmProduct product : exhibitor.getProducts())
            {
                index.addAll(RealmUtils.extractAsciiSegments(product.getTitle()));
            }
        }

        if (AppHolder.getService().getConfig().isTrademarkSearchEnabled())
        {
            for (Trademark trademark : exhibitor.getTrademarks())
            {
                index.addAll(RealmUtils.extractAsciiSegments(trademark.getName()));
            }
        }

        if (AppHolder.getService().getConfig().isNewsSearchEnabled())
        {
            for (NewsItem news : exhibitor.getContacts())
            {
                index.addAll(RealmUtils.extractAsciiSegments(news.getTitle()));
            }
        }


        for (String word : index)
        {
            // Lower-casing uses Locale.ENGLISH, so the index does not depend on the device locale.
            sb.append(word.toLowerCase(Locale.ENGLISH)).append(";");
        }

        exhibitor.setSearchIndex(sb.toString());
    }

    /**
     * Resets the per-organization state, so list fields from one organization cannot leak into the
     * next. webrepBaseUrl and the country cache are kept.
     */
    private void clearFields()
    {
        exhibitor = null;
        categories = null;
        markers = null;
        stands = null;
        media = null;
        products = null;
        trademarks = null;
        links = null;
        persons = null;
    }

    /**
     * Closes all thirteen repositories built in initStores. It runs from parseStream's finally
     * block, even after a parse failure.
     */
    private void closeStores()
    {
        exhibitorStore.close();
        categoryLookup.close();
        categoryStore.close();
        mediaStore.close();
        markerStore.close();
        standLookup.close();
        standStore.close();
        productStore.close();
        trademarkStore.close();
        personLookup.close();
        personFunctionLookup.close();
        personStore.close();
        linkStore.close();
    }

    /**
     * Walks the whole document once. Container cases continue without calling parser.next() at the
     * bottom, because their helpers already moved the cursor. The organization case falls through
     * to parser.next(), so its children are met in later iterations. The organization end tag
     * triggers the save, the counter update and the progress event.
     */
    private void parseDocument() throws IOException, XmlPullParserException
    {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "organizations":
                        // The base URL applies to every organization that follows it in the
                        // document, so the organizations element has to come before its
                        // organization children.
                        String webrep = parser.getAttributeValue(null, "webrepBaseUrl");
                        webrepBaseUrl = (webrep == null) ? "" : webrep;
                        break;

                    case "organization":
                        exhibitor = parseExhibitor();

                        if (exhibitor == null)
                        {
                            Log.w(TAG, "failed to read exhibitor");
                            // A rejected exhibitor has its whole element skipped, so none of its
                            // children are parsed into the list fields.
                            skipToEndTag("organization");
                            continue;
                        }

                        break;

                    case "cats":
                        categories = parseCategories();
                        skipToEndTag("cats");
                        continue;

                    case "description":
                        final String title = parser.getAttributeValue(null, "title");
                        // The description and its title are applied only when the element text is
                        // not empty. An empty description leaves both fields unchanged, even when
                        // a title is present.
                        final String description = readElementText("description");

                        if (!AppUtils.isEmptyOrNullText(description))
                        {
                            if (title != null)
                            {
                                exhibitor.setDescriptionTitle(cleanText(title));
                            }

                            exhibitor.setDescription(description);
                        }

                        continue;

                    case "organizationMedia":
                        media = parseMedia();
                        skipToEndTag("organizationMedia");

                        continue;

                    case "products":
                        products = parseProducts();
                        skipToEndTag("products");
                        continue;

                    case "trademarks":
                        trademarks = parseTrademarks();
                        skipToEndTag("trademarks");
                        continue;

                    case "stands":
                        stands = parseStands();
                        skipToEndTag("stands");
                        continue;

                    case "links":
                        links = parseLinks();
                        skipToEndTag("links");
                        continue;

                    case "persons":
                        persons = parsePersons();
                        skipToEndTag("persons");
                        continue;
                    case "tags":
                        markers = parseMarkers();
                        skipToEndTag("tags");
                        continue;
                }
            }
            else if (isEndTag("organization"))
            {
                saveExhibitor();
                exhibitorCount += 1;
                postExhibitorCount();
            }

            parser.next();
        }

        // The counter is reset only after the document has been read to its end.
        exhibitorCount = 0;
    }

    /**
     * Copies type, url and text into a new link. Missing attributes leave the matching fields
     * null, and parseLinks drops such links.
     */
    private JobOfferLink parseLink()
    {
        JobOfferLink result = new JobOfferLink();
        int numAttributes = parser.getAttributeCount();

        for (int count = 0; count < numAttributes; ++count)
        {
            final String xmlAttributeName = parser.getAttributeName(count);
            switch (xmlAttributeName)
            {
                case "type":
                    String type = parser.getAttributeValue(count);
                    result.setType(type);
                    break;
                case "url":
                    String url = parser.getAttributeValue(count);
                    result.setUrl(url);
                    break;
                case "text":
                    String text = parser.getAttributeValue(count);
                    result.setText(text);
                    break;
                default:
                    Log.w(TAG, "Unknown event XML attribute name for Exhibitor link: " + xmlAttributeName);
            }
        }

        return result;
    }

    /**
     * Any exception while filling, normalizing the country or deriving the sort key is logged and
     * turned into null. parseDocument then skips the whole organization element.
     */
    private ExhibitorRealm parseExhibitor()
    {
        logDebug("parseExhibitor");
        ExhibitorRealm exhibitorRealm = new ExhibitorRealm();

        try
        {
            fillExhibitor(exhibitorRealm);
            normalizeCountry(exhibitorRealm);
            fillSortKey(exhibitorRealm);
        }
        catch (Exception e)
        {
            exhibitorRealm = null;
            Log.e(TAG, "Error parsing exhibitor", e);
        }

        return exhibitorRealm;
    }

    /**
     * Use the display name as sort key if none was given.
     */
    private void fillSortKey(ExhibitorRealm exhibitor)
    {
        String displayName = exhibitor.getName();

        if (AppUtils.isEmptyOrNullText(exhibitor.getSortKey()))
        {
            exhibitor.setSortKey(RealmUtils.sectionKey(displayName));
        }
    }

    /**
     * Unescapes newlines and ampersands and trims the text.
     */
    private String cleanText(String text)
    {
        // Replaces the two-character sequence backslash plus "n", not a real newline. For example,
        // "A\nB &amp; C " written with a literal backslash becomes "A", a newline, then "B & C".
        // The text must be non-null.
        return text.replace("\\n", "\n").replace("&amp;", "&").trim();
    }

    /**
     * @param countryCode In ISO 3166-1 alpha 2 format.
     * @return Human-readable country name.
     */
    private String countryNameFromCode(String countryCode)
    {
        if (countryCode.length() != 2)
        {
            Log.w(TAG, "unknown countrycode:" + countryCode);
            return null;
        }

        String userLocaleLanguage =
                AppUtils.resString2(StringIds.language_code);
        Locale userLocale = new Locale(userLocaleLanguage, countryCode);

        return userLocale.getDisplayCountry();
    }

    /**
     * Picks the zip area resource by the first character of the postcode. Example: "12345" gives
     * the resource for zip_area_1. A null or empty postcode, or one starting with a non-digit,
     * gives "-".
     */
    private String zipArea(final String zipCode)
    {
        if (verbose)
        {
            Log.i(TAG, "getZipArea :" + zipCode);
        }

        String area = "-";

        if (AppUtils.isEmptyOrNullText(zipCode))
        {
            return area;
        }

        if (zipCode.startsWith("0"))
        {
            return AppUtils.resString2(StringIds.zip_area_0);
        }

        if (zipCode.startsWith("1"))
        {
            return AppUtils.resString2(StringIds.zip_area_1);
        }

        if (zipCode.startsWith("2"))
        {
            return AppUtils.resString2(StringIds.zip_area_2);
        }

        if (zipCode.startsWith("3"))
        {
            return AppUtils.resString2(StringIds.zip_area_3);
        }

        if (zipCode.startsWith("4"))
        {
            return AppUtils.resString2(StringIds.zip_area_4);
        }

        if (zipCode.startsWith("5"))
        {
            return AppUtils.resString2(StringIds.zip_area_5);
        }

        if (zipCode.startsWith("6"))
        {
            return AppUtils.resString2(StringIds.zip_area_6);
        }

        if (zipCode.startsWith("7"))
        {
            return AppUtils.resString2(StringIds.zip_area_7);
        }

        if (zipCode.startsWith("8"))
        {
            return AppUtils.resString2(StringIds.zip_area_8);
        }

        if (zipCode.startsWith("9"))
        {
            return AppUtils.resString2(StringIds.zip_area_9);
        }

        return area;
    }

    /**
     * Return non-iso-compliant abbreviated country codes to their normal form.
     */
    private String normalizeCountryCode(final String atypicalCountryCode)
    {
        String countryCode = atypicalCountryCode.trim();

        if (countryCode.length() <= 3)
        {
            if (countryCode.length() == 3)
            {
                if ("AND".equals(countryCode)) { return "AD"; }
                if ("DE_".equals(countryCode)) { return "DE"; }
                if ("USA".equals(countryCode)) { return "US"; }
                if ("RUS".equals(countryCode)) { return "RU"; }
                if ("MNE".equals(countryCode)) { return "ME"; }
                if ("IRL".equals(countryCode)) { return "IE"; }
                if ("SCO".equals(countryCode)) { return "GB"; }
                if ("BIH".equals(countryCode)) { return "BA"; }
            }
            else if (countryCode.length() == 1)
            {
                if ("D".equals(countryCode)) { return "DE"; }
                if ("A".equals(countryCode)) { return "AT"; }
                if ("I".equals(countryCode)) { return "IT"; }
                if ("H".equals(countryCode)) { return "HU"; }
                if ("F".equals(countryCode)) { return "FR"; }
                if ("E".equals(countryCode)) { return "ES"; }
                if ("S".equals(countryCode)) { return "SE"; }
                if ("L".equals(countryCode)) { return "LU"; }
                if ("P".equals(countryCode)) { return "PT"; }
                if ("B".equals(countryCode)) { return "BE"; }
                if ("N".equals(countryCode)) { return "NO"; }
            }
            else
            {
                if ("FL".equals(countryCode))
                {
                    return "LI";
                }
                if ("UK".equals(countryCode))
                {
                    return "GB";
                }
            }
        }

        return countryCode;
    }

    /**
     * Values longer than three characters are treated as country names. The stored country is
     * kept, and six known names set countryCode to DE, AT or CH. Shorter values replace the stored
     * country with a display name from lookupCountryCode, but the checks below still compare the
     * raw value. Example: "DE" sets the zip area from the postcode and sets lang to "de".
     */
    private void normalizeCountry(ExhibitorRealm exhibitorRealm)
    {
        String countryName = exhibitorRealm.getCountry();

        if (countryName == null)
        {
            return;
        }

        String countryCode;

        if (countryName.length() > 3)
        {
            countryCode = countryName;
            // Puts the full name into the cache, mapped to itself.
            countryCodeCache.put(countryCode, countryCode);

            // full country names are mapped to their codes
            if ("Deutschland".equalsIgnoreCase(countryName))
            {
                countryCode = "DE";
            }
            else if ("\u00d6sterreich".equalsIgnoreCase(countryName))
            {
                countryCode = "AT";
            }
            else if ("Schweiz".equalsIgnoreCase(countryName))
            {
                countryCode = "CH";
            }
            else if ("Germany".equalsIgnoreCase(countryName))
            {
                countryCode = "DE";
            }
            else if ("Austria".equalsIgnoreCase(countryName))
            {
                countryCode = "AT";
            }
            else if ("Switzerland".equalsIgnoreCase(countryName))
            {
                countryCode = "CH";
            }
        }
        else
        {
            countryCode = countryName;
            exhibitorRealm.setCountry(lookupCountryCode(countryName));
        }

        if ("DE".equals(countryCode))
        {
            exhibitorRealm.setZipArea(zipArea(exhibitorRealm.getPostcode()));
        }

        // Overrides any lang attribute read earlier, but only when a country is present.
        // Exhibitors without a country keep their lang attribute.
        if ("DE".equals(countryCode) || "CH".equals(countryCode) || "AT".equals(countryCode))
        {
            exhibitorRealm.setLang("de");
        }
        else
        {
            exhibitorRealm.setLang("en");
        }
    }

    /**
     * Runs only after parseDocument returns normally, and on the same seven stores that
     * disableStoreUpdates disabled.
     */
    private void flushStores()
    {
        exhibitorStore.getUnconfirmed();
        categoryStore.getUnconfirmed();
        mediaStore.getUnconfirmed();
        markerStore.getUnconfirmed();
        standStore.getUnconfirmed();
        personStore.getUnconfirmed();
        linkStore.getUnconfirmed();
    }

    /**
     * The seven stores that write exhibitor data get the EXHIBITOR flag, and the six lookup
     * repositories get only the realm. All of them must exist before parseDocument runs, and
     * closeStores closes each one.
     */
    private void initStores()
    {
        exhibitorStore = ExhibitorRepository.builder().withFlag(EXHIBITOR).withRealm(realm).build();
        categoryStore = CategoryBindingRepository.builder().withFlag(EXHIBITOR).withRealm(realm).build();
        mediaStore = RemoteFileManager.builder().withFlag(EXHIBITOR).withRealm(realm).build();
        markerStore = TagRepository.builder().withFlag(EXHIBITOR).withRealm(realm).build();
        standStore = StandPersistenceHelper.builder().withFlag(EXHIBITOR).withRealm(realm).build();
        personStore = PersonBindingStore.create().withFlag(EXHIBITOR).withRealm(realm).build();
        linkStore = LinkStore.builder().withFlag(EXHIBITOR).withRealm(realm).build();

        categoryLookup = CategoryRepository.builder().withRealm(realm).build();
        standLookup = StandRepository.builder().withRealm(realm).build();
        productStore = ProductRepository.builder().withRealm(realm).build();
        trademarkStore = TrademarkStore.builder().withRealm(realm).build();
        personLookup = PersonStore.create().withRealm(realm).build();
        personFunctionLookup = PersonFunctionRepository.builder().withRealm(realm).build();
    }
}
