/*
 * Downloads an RSS feed to a local file and turns each item element into a saved NewsItem for one
 * news source. fetchAndParse builds a fresh parser, downloads through FileDownloader and hands the
 * file path to parseFeed. parseFeed clears confirmation on the source's stored items, runs the
 * pull-parser loop and then calls getUnconfirmed on the repository. The loop forwards start tags,
 * text and end tags to handlers that share currentItem and currentTag. A start tag opens an item
 * or names the field the next text fills, and the end of an item writes it out.
 */
package app.newsupdate;

import android.net.Uri;
import android.text.Html;
import android.util.Log;

import app.content.RealmUtils;
import app.data.EntityFlag;
import app.download.FileDownloader;
import app.listing2.ListUtils;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.news.NewsSource;
import app.util.ConversationIdHasher;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.HttpStreams;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssNewsParser {

    private Realm realm;
    private NewsSource settings;

    private NewsItemRepository newsRepository;
    /**
     * 0 = keine Log-Meldungen<br>
     * 1 = fehlermeldungen<br>
     * 2 = alle Debugging-Meldungen
     */
    public static int logLevel = 1;
    /**
     * Item being filled between its start and end tag. It is null outside an item, which makes
     * onText ignore channel-level title, link and description text.
     */
    ParsedItem currentItem = null;
    /**
     * Name of the field the next text event goes into. A recognised start tag sets it, and any end
     * tag other than item clears it.
     */
    String currentTag = null;
    /**
     * Shared formatters. pubDate tries the RFC style with weekday first, then a fallback without
     * weekday and with a two-digit year. The ISO style is for updated, and the SQL-like pattern is
     * used only for log output.
     */
    private static SimpleDateFormat rfcDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    private static SimpleDateFormat altDateFormat = new SimpleDateFormat("dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    private static SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Holds the raw values of one item while its child elements are read; writeNewsItem2 maps it
     * to a NewsItem.
     */
    private class ParsedItem {
        private String title;
        private String link;
        private String guid;
        private String description;
        private Date pubDate;
        private Date updatedDate = null;
        private String imageUrl;

        public String formatPubDate() {
            return pubDate == null ? "" : sqlDateFormat.format(pubDate);
        }

        public void parsePubDate(String rawDate) {

            // Pads the end with zeros until it ends in "00", so a short zone offset such as "+01"
            // becomes "+0100", the form the Z pattern reads. A value already ending in "00" is
            // left as it is.
            while (!rawDate.endsWith("00")) {
                rawDate += "0";
            }

            try {
                pubDate = rfcDateFormat.parse(rawDate.trim());
            } catch (ParseException e) {
                Log.i("RSS News Parser", "Parse RSS publication date failed: " + rawDate + " try alternative...");

                // If the fallback also fails, only a warning is logged and pubDate stays unset.
                // The item is then written without a publication date, and its id is not hashed.
                try {
                    pubDate = altDateFormat.parse(rawDate.trim());
                } catch (ParseException e1) {
                    Log.w("RSS News Parser", "Alternative parse RSS publication date failed: " + rawDate);
                }
            }
        }

        public void parseUpdatedDate(String rawDate) {

            // Empty or null input leaves updatedDate unchanged. The empty check can come first
            // because it calls equals on the literal, which is null-safe.
            if ("".equals(rawDate) || rawDate == null) {
                return;
            }

            while (!rawDate.endsWith("00")) {
                rawDate += "0";
            }

            try {
                updatedDate = isoDateFormat.parse(rawDate.trim());
            } catch (ParseException e) {
                Log.w("RSS News Parser", "Parse RSS update date failed: " + rawDate);
                updatedDate = null;
            }
        }

        @Override
        public String toString() {
            return title + "\n" + formatPubDate() + "\n" + link + "\n" + description;
        }
    }

    public RssNewsParser(Realm realm, NewsSource settings) {
        this.realm = realm;
        this.settings = settings;

        this.newsRepository = NewsItemRepository.builder()
                .withFlag(EntityFlag.NEWS)
                .withRealm(realm)
                .build();
    }

    /**
     * Parst das Dokument des Parsers als RSS
     * @param parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // inspect very start element until end of document
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // general information
            if (eventType == XmlPullParser.START_DOCUMENT) {
                if (logLevel > 1)
                    Log.d("RSS News Parser", "Start document");

                // step into the start tag
            } else if (eventType == XmlPullParser.START_TAG) {
                onStartTag(parser);

                // step into some text
            } else if (eventType == XmlPullParser.TEXT) {
                onText(parser);

                // step into the end tag
            } else if (eventType == XmlPullParser.END_TAG) {
                onEndTag(parser);
            }

            // continue with the very following element
            eventType = parser.next();
        }
    }

    private XmlPullParser createParser(InputStream stream) throws XmlPullParserException, UnsupportedEncodingException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser work out the encoding from the document itself.
        // Namespace awareness makes getName return local names, so prefixed tags such as an Atom
        // updated element still match.
        parser.setInput(stream, null);

        return parser;
    }

    /**
     * Holt den User/Passw-String aus den Settings der News-Quelle.
     */
    private String getUserInfo() {
        String url = settings.W();
        Pattern p = Pattern.compile("\\w+://([^/@]+@).*");
        Matcher m = p.matcher(url);
        if (m.find())
            return m.group(1);
        else
            return null;
    }

    /**
     * Lade das Feed.
     */
    private InputStream openRemoteFeed() {
        // Any failure, such as a bad URL or a network error, is logged and turns into a null
        // stream.
        try {
            String url = settings.W();

            Request request = new Request.Builder().get().url(url).build();

            InputStream inp = HttpStreams.fetchDecodedStream(request);

            return inp;
        } catch (Exception e) {
            Log.e(AppUtils.logTag, "openRssFeed: " + e);
        }

        return null;
    }

    private InputStream openLocalFeed(String filename) {
        // try to read an BOM from the beginning of the stream.
        try {
            // Reads the first three bytes to look for the UTF-8 byte order mark EF BB BF. With the
            // mark, the stream is returned already past it. Without it, the stream is closed and
            // reopened so parsing starts at the first byte.
            FileInputStream fs = new FileInputStream(new File(filename));
            int b0 = fs.read();
            int b1 = fs.read();
            int b2 = fs.read();

            if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
                return fs;
            } else {
                fs.close();
                return new FileInputStream(new File(filename));
            }
        } catch (Exception e) {
            // A missing or unreadable file yields null instead of an exception.
            Log.e(AppUtils.logTag, "openRssFeed: ", e);
            return null;
        }
    }

    private String addCredentials(String url) {
        String userInfo = getUserInfo();
        if (userInfo != null) {
            String[] parts = url.split("://", 2);
            if (parts.length < 2 || !isSourceHost(url)) {
                return url;
            }

            return String.format("%s://%s%s", parts[0], userInfo, parts[1]);
        } else {
            return url;
        }
    }

    private boolean isSourceHost(String url) {
        // Hosts are compared ignoring case. A source URL without a host makes every link count as
        // foreign.
        String sourceHost = Uri.parse(settings.W()).getHost();
        String host = Uri.parse(url.trim()).getHost();
        return sourceHost != null && sourceHost.equalsIgnoreCase(host);
    }

    private void parseFeed(String filename) throws XmlPullParserException, IOException {
        InputStream inp;
        // A file path from the download means the local copy is parsed; null falls back to loading
        // the feed over HTTP.
        if (filename != null) {
            inp = openLocalFeed(filename);
        } else {
            inp = openRemoteFeed();
        }

        XmlPullParser parser = createParser(inp);

        try {
            // Selects stored news items whose newsSource has the realmId of this source, so items
            // of other sources are not touched.
            RealmQuery<NewsItem> oldItemsQuery = realm.where(NewsItem.class).equalTo(ListUtils.joinPath("newsSource", "realmId"), settings.getId());

            // Confirmation is cleared before parsing and getUnconfirmed runs after it, and items
            // written during parseDocument go through the same repository in between. The order of
            // these three calls therefore matters.
            newsRepository.setConfirmedForQuery(false, oldItemsQuery);

            parseDocument(parser);

            newsRepository.getUnconfirmed();
        } finally {
            // Runs even when parsing throws, so the stream and the repository are closed either
            // way. A failure while closing is only logged.
            try {
                if (inp != null) {
                    inp.close();
                }

                newsRepository.close();
            } catch (Exception e) {
                Log.e("RSS News Parser", "Cannot close RSS-Inputstream:" + e.getLocalizedMessage());
            }
        }

    }

    private void onEndTag(XmlPullParser parser) {
        String name = parser.getName();

        if (logLevel > 1)
            Log.d("RSS News Parser", "Tag end:" + name);

        // Closing an item writes it out and drops it. Any other end tag clears currentTag, so
        // whitespace or text after a closing title tag cannot overwrite the field.
        if (name.equalsIgnoreCase("item")) {
            writeNewsItem2(currentItem);
            currentItem = null;
        } else {
            currentTag = null;
        }
    }

    private void onStartTag(XmlPullParser parser) {
        String name = parser.getName();

        if (logLevel > 1) {
            Log.d("RSS News Parser", "Tag start:" + name);
        }

        // Tag names are matched ignoring case. A start tag not listed here leaves currentTag as it
        // was.
        if (name.equalsIgnoreCase("item")) {
            currentItem = new ParsedItem();

            // begin general rss element which can be used for any type of rss
        } else if (name.equalsIgnoreCase("title")) {
            currentTag = "title";

        } else if (name.equalsIgnoreCase("link")) {
            currentTag = "link";

        } else if (name.equalsIgnoreCase("guid")) {
            currentTag = "guid";

        } else if (name.equalsIgnoreCase("enclosure")) {
            // Only an enclosure with both url and type attributes, and a type containing "image",
            // sets the item's image. With several such enclosures the last one wins.
            String url = null;
            String type = null;
            for (int i = 0; i < parser.getAttributeCount(); ++i) {
                String attributeName = parser.getAttributeName(i);

                if (attributeName.equalsIgnoreCase("url"))
                    url = parser.getAttributeValue(i);
                else if (attributeName.equalsIgnoreCase("type"))
                    type = parser.getAttributeValue(i);
            }

            if (url != null && type != null && type.toLowerCase().contains("image")) {
                currentItem.imageUrl = url;
            }

        } else if (name.equalsIgnoreCase("description")) {
            currentTag = "description";

        } else if (name.equalsIgnoreCase("pubDate")) {
            currentTag = "pubDate";

        } else if (name.equalsIgnoreCase("updated")) {
            currentTag = "updated";

        }
    }

    private void onText(XmlPullParser parser) {
        // Html.fromHtml decodes entities and drops markup, so the fields hold plain text.
        String text = Html.fromHtml(parser.getText()).toString();

        if (logLevel > 1) {
            Log.d("RSS News Parser", "Text between tags:" + text);
        }

        if (currentTag != null && currentItem != null) {
            if (currentTag.equalsIgnoreCase("title")) {
                // Removes every character other than ASCII letters, digits, underscore, the
                // umlauts and ß, space and @?!#:+\/.-. Java's \w covers only ASCII here, which is
                // why the umlauts are listed. For example, "Hello, world (news)" becomes "Hello
                // world news".
                currentItem.title = text.replaceAll("[^@?!#:\\w\\d\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df +\\\\/.-]", "");
            } else if (currentTag.equalsIgnoreCase("link")) {
                // Links get the source's credentials added when they point to the source host.
                currentItem.link = addCredentials(text);
            } else if (currentTag.equalsIgnoreCase("guid")) {
                currentItem.guid = text;
            } else if (currentTag.equalsIgnoreCase("description")) {
                // Literal <p> and </p> are removed first, then the same character filter as for
                // titles is applied.
                currentItem.description = text.replaceAll("(<p>|</p>)", "").replaceAll("[^@?!#:\\w\\d\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df +\\\\/.-]", "");
            } else if (currentTag.equalsIgnoreCase("pubDate")) {
                currentItem.parsePubDate(text);
            } else if (currentTag.equalsIgnoreCase("updated")) {
                currentItem.parseUpdatedDate(text);
            }
        }
    }

    /**
     * Parst die angegebene RSS-Settings und liest die Artikel ein.
     */
    public static boolean fetchAndParse(Realm realm, NewsSource settings) {
        RssNewsParser parser = new RssNewsParser(realm, settings);

        try {
            FileDownloader downloader = new FileDownloader();
            downloader.setDownloadId(settings.getId());
            downloader.setUrl(settings.W());
            // The feed is saved as <id>_rss.xml under the webservices folder of the app files
            // path, one file name per source id.
            downloader.setTargetPath(AppUtils.getFilesPath() + "webservices/" + settings.getId() + "_rss.xml");
            downloader.setMode(FileDownloader.DownloadMode.TO_FILE);

            // The filePath of the download result is passed on; parseFeed treats null as a request
            // to load the feed over HTTP instead.
            parser.parseFeed(downloader.call().filePath);

            return true;
        } catch (Exception e) {
            if (logLevel > 0)
                Log.d("RSS News Parser", "RSS-News konnten nicht geparst werden", e);

            return false;
        }
    }

    private void writeNewsItem2(ParsedItem parsedItem) {
        if (logLevel > 1)
            Log.d("RSS News Parser", "writing News-Item:" + parsedItem);

        try {
            NewsItem item = new NewsItem();
            item.setTitle(parsedItem.title);
            item.setRealmId(RealmUtils.sectionKey(item.getId()));
            // Falls back to the guid when the link is null or blank.
            item.setUrl(AppUtils.isNullOrBlank(parsedItem.link) ? parsedItem.guid : parsedItem.link);
            item.setText(parsedItem.description);
            item.setPublishedAt(parsedItem.pubDate);
            item.setNewsSource(settings);
            item.setLogo(parsedItem.imageUrl);
            item.setBackgroundImageUrl(parsedItem.imageUrl);

            // The id base is the guid, or else the title with each character that is not an ASCII
            // letter or digit turned into '_', so "Hello world!" gives "Hello_world_". With a
            // date, the base plus the RFC-formatted date is hashed, so the same guid with a new
            // date yields a new id.
            String myIdStr = parsedItem.guid;

            if (myIdStr == null) {
                myIdStr = item.getTitle().replaceAll("[^a-zA-Z0-9]", "_");
            }

            // only ids with a publication date are hashed
            item.setRealmId(item.getPublishedAt() != null ? ConversationIdHasher.hash(myIdStr + rfcDateFormat.format(item.getPublishedAt())) : myIdStr);

            newsRepository.save(item);
        } catch (Exception e) {

            // Any error while building or saving is logged and skips only this item, so parsing
            // goes on with the next one.
            if (logLevel > 0)
                Log.e("RSS News Parser", "writeNewsItem(" + parsedItem.toString() + ") failed", e);
        }
    }

}
