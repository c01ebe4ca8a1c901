package app.category2;

import android.util.Log;

import app.catalog.Category;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.data.EntityFlag;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.update.XmlTagReader;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a category file (category elements, nested under their parent category) into the
 * categories of one type. Every category of this data source is marked unconfirmed first; those
 * the file no longer names are removed at the end.
 */
public class CategoryParser extends XmlTagReader {

    private final Realm realm;
    private final CategoryType categoryType;
    private final EntityFlag dataSource;
    private final Deque<Category> parents = new LinkedList<>();
    private CategoryRepository store;

    private CategoryParser(Realm realm, CategoryType categoryType, EntityFlag dataSource) {
        this.realm = realm;
        this.categoryType = categoryType;
        this.dataSource = dataSource;
    }

    /**
     * Returns true for a missing file or a full parse, and false on IO or XML errors.
     */
    public static boolean parseFile(String filename, CategoryType categoryType, EntityFlag dataSource, Realm realm) {
        File inputFile = new File(filename);
        if (!inputFile.exists()) {
            // a missing file is not treated as an error
            return true;
        }
        try (InputStream stream = AppUtils.wrapBomStream(new FileInputStream(inputFile))) {
            new CategoryParser(realm, categoryType, dataSource).parseStream(stream);
            return true;
        } catch (IOException | XmlPullParserException e) {
            Log.e("CategoryParser", "parse categories " + categoryType + ": " + e);
            return false;
        }
    }

    private void parseStream(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        parser = pullParserFactory.newPullParser();
        parser.setInput(new BufferedReader(new InputStreamReader(stream, "UTF-8"), 4096));

        store = CategoryRepository.builder().withFlag(dataSource).withRealm(realm).build();
        try {
            store.setEnabledForAll(false);
            parseEntries();
            store.getUnconfirmed();
        } finally {
            store.close();
        }
    }

    private void parseEntries() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
                Category category = readCategory();
                // A category is saved at its start tag, so its children find their parent stored.
                parents.push(category == null ? null : store.saveCategory(category));
            } else if (isEndTag("category")) {
                parents.pop();
            }
            parser.next();
        }
    }

    /** Returns null for a category without id; its children then have no parent. */
    private Category readCategory() {
        String id = parser.getAttributeValue(null, "id");
        if (id == null) {
            Log.w("CategoryParser", "category without id in " + categoryType);
            return null;
        }
        Category category = new Category(categoryType);
        category.f(categoryType.name() + "/" + id);
        category.U9(id);
        category.r6(!"false".equals(parser.getAttributeValue(null, "visible")));
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String value = parser.getAttributeValue(i);
            switch (parser.getAttributeName(i)) {
                case "name":
                    category.h(value);
                    break;
                case "subtitle":
                    category.m(value);
                    break;
                case "description":
                    category.k(value);
                    break;
                case "iconUrl":
                    category.db(value);
                    break;
                case "logoUrl":
                    category.z0(value);
                    break;
                case "orderkey":
                    category.orderKey = value;
                    break;
                default:
                    break;
            }
        }
        Category parent = parents.peek();
        if (parent != null) category.aa(parent);
        return category;
    }
}
