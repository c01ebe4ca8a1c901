/*
 * Reads person-function entries from an XML file into Realm through a PersonFunctionRepository.
 * readAllFromFile opens the file and hands the stream to parseStream. parseStream builds a
 * namespace-aware pull parser, opens the repository and calls setEnabledForAll(false) on it. It
 * then walks the document, calls getUnconfirmed, and closes the repository even if parsing throws.
 * During the walk, each personfunction start tag becomes a PersonFunction held in currentFunction
 * until its end tag, where it is saved and counted.
 */
package app.person;

import android.util.Log;

import app.content3.PersonFunction;
import app.content3.PersonFunctionRepository;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PersonFunctionParser extends XmlTagReader {

    /**
     * Static, so it counts saved entries across all instances; readAllFromFile resets it to 0
     * before each run.
     */
    private static int parsedCount = 0;
    /**
     * Holds the entry built from the latest personfunction start tag until saveCurrent clears it
     * at the matching end tag.
     */
    private PersonFunction currentFunction;
    /**
     * Null until openSource runs, so every method that uses it depends on parseStream having
     * called openSource first.
     */
    private PersonFunctionRepository dataSource;
    private Realm realm;

    public PersonFunctionParser(Realm realm) {
        this.realm = realm;
    }

    private void clearCurrent() {
        currentFunction = null;
    }

    private void closeSource() {
        dataSource.close();
    }

    private void parseEntries() throws IOException, XmlPullParserException {
        // Each pass handles the current event and then advances with parser.next(). The failure
        // branch uses continue to skip that advance, so the next pass examines wherever
        // skipToEndTag left the parser.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "personfunction":
                        currentFunction = parseFunction();
                        if (currentFunction == null) {
                            Log.w("PersonFunctionParser", "failed to parse person function");
                            skipToEndTag("personfunction");
                            continue;
                        }
                        break;
                    // Start tags other than personfunction are passed over, and their attributes
                    // are never read.
                    default:
                        break;
                }
            } else if (isEndTag("personfunction")) {
                saveCurrent();
                parsedCount++;
            }
            parser.next();
        }
    }

    private void loadAll() {
        // The list returned by getUnconfirmed is discarded; the call is made only for what the
        // repository does in it.
        dataSource.getUnconfirmed();
    }

    private void openSource() {
        // The repository is scoped to EntityFlag.PERSON_FUNCTION and reuses the Realm given to the
        // constructor.
        dataSource = PersonFunctionRepository.builder()
                .withFlag(EntityFlag.PERSON_FUNCTION)
                .withRealm(realm)
                .build();
    }

    private void parseStream(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        // The new parser goes into the parser field inherited from XmlTagReader, which
        // parseEntries, readAttributes and the tag helpers all read.
        parser = pullParserFactory.newPullParser();
        // Decoding is fixed to UTF-8 through the Reader, with a 4096-character buffer.
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 4096);
        parser.setInput(in);
        openSource();
        try {
            // Order matters: the reset runs before any entry is saved, and getUnconfirmed runs
            // only after the whole document has been read.
            setAllUnconfirmed();
            parseEntries();
            loadAll();
        } finally {
            closeSource();
        }
    }

    private PersonFunction parseFunction() {
        PersonFunction personFunction = new PersonFunction();
        try {
            // Any exception from reading or validating is caught below and turned into a null
            // return, which parseEntries answers by skipping the element.
            readAttributes(personFunction);
            return personFunction;
        }
        catch(Exception ex) {
            Log.e("PersonFunctionParser", "Error parsing personFunction", ex);
            return null;
        }
    }

    private void readAttributes(PersonFunction personFunction) throws Exception {
        // The id is read by name with a null namespace. The loop then visits every attribute by
        // index, so name and targetName may appear in any order. Example: id="7" name="Chair" with
        // no targetName leaves the code null, validate throws, and parseFunction returns null.
        personFunction.setRealmId(parser.getAttributeValue(null, "id"));
        int attrCount = parser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            applyAttribute(personFunction, parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        validate(personFunction);
    }

    /**
     * Returns true when the file is missing or was parsed fully, and false on an IOException or
     * XmlPullParserException. Other exceptions propagate, though the finally block still closes
     * the stream.
     */
    public static boolean readAllFromFile(String filename, Realm realm) {
        PersonFunctionParser reader = new PersonFunctionParser(realm);
        PersonFunctionParser.parsedCount = 0;
        InputStream stream = null;
        try {
            File inputFile = new File(filename);
            if (!inputFile.exists()) {
                // a missing file is not treated as an error
                return true;
            }
            // The raw file stream is passed through AppUtils.wrapBomStream before the parser sees
            // it.
            stream = AppUtils.wrapBomStream(new FileInputStream(inputFile));
            reader.parseStream(stream);
            stream.close();
            return true;
        } catch (IOException | XmlPullParserException e) {
            Log.e("PersonFunctionParser", "readAllPersonFunctionsFromFile: " + e);
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException exc) {
                    Log.e("PersonFunctionParser", "cannot close inputstream: " + exc);
                }
            }
        }
        return false;
    }

    private void setAllUnconfirmed() {
        dataSource.setEnabledForAll(false);
    }

    private void applyAttribute(PersonFunction personFunction, String name, String value) {
        // Only these two attribute names are mapped, with targetName stored as the code; every
        // other attribute, including id, is ignored here.
        if ("name".equals(name)) {
            personFunction.setName(value);
        } else if ("targetName".equals(name)) {
            personFunction.setCode(value);
        }
    }

    private void validate(PersonFunction function) throws Exception {
        String id = function.getRealmId();
        String name = function.getName();
        String targetName = function.getCode();
        // Only null fails; an empty string passes. The message lists all three values, so the
        // missing one shows as null.
        if (id == null || name == null || targetName == null) {
            String format = "Invalid personFunction: [id: %s] [name: %s] [targetName: %s]";
            String message = String.format(format, id, name, targetName);
            throw new Exception(message);
        }
    }

    private void saveCurrent() {
        // The finally clears currentFunction even if save throws, so a failed entry is not carried
        // over to a later end tag.
        try{
            dataSource.save(currentFunction);
        } finally {
            clearCurrent();
        }
    }

}
