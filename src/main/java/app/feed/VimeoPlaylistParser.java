/*
 * Imports a Vimeo playlist feed into the news store for one NewsSource. importFeed downloads the
 * feed to a file and hands its path to readFeed. readFeed resets the confirmed flag of the
 * source's stored items, runs a pull parser over the XML, and then asks the repository for the
 * items left unconfirmed. While parsing, start tags open a VimeoItem or pick the tag whose text
 * comes next, text events fill the open item's fields, and the closing item tag saves it as a
 * NewsItem. currentItem and currentTag carry this state from one event to the next.
 */
package app.feed;

import android.text.Html;
import android.util.Log;

import app.content.RealmUtils;
import app.data.EntityFlag;
import app.download.DownloadResult;
import app.download.FileDownloader;
import app.listing2.ListUtils;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.news.NewsSource;
import app.util.ConversationIdHasher;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.HttpStreams;

import okhttp3.Request;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VimeoPlaylistParser {
   /**
    * Above 1 every parse event is logged; above 0 failures are logged as well.
    */
   public static int logLevel = 1;
   /**
    * pubDate text is tried with the RFC 822 pattern, then with the short form; updated text uses
    * the ISO pattern; plainDateFormat only formats for toString(). All four are static and shared
    * by every instance.
    */
   static SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
   static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
   static SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
   static SimpleDateFormat plainDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
   /**
    * The item being filled, null outside an item element; currentTag names the element whose text
    * is expected next.
    */
   VimeoPlaylistParser.VimeoItem currentItem = null;
   String currentTag = null;
   private Realm realm;
   private NewsSource source;
   private NewsItemRepository newsRepository;

   public VimeoPlaylistParser(Realm realm, NewsSource source) {
      this.realm = realm;
      this.source = source;
      this.newsRepository = NewsItemRepository.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build();
   }

   /**
    * Keeps only the last path segment, after dropping one trailing slash, and appends it to the
    * player base URL: a link ending in "/12345/" gives the base followed by "12345". A link with
    * no slash is used whole.
    */
   private String toPlayerUrl(String vimeoUrl) {
      if (vimeoUrl == null) {
         return null;
      }
      // The video id is the last path segment
      String[] vimeoUrlParts = vimeoUrl.endsWith("/") ? vimeoUrl.substring(0, vimeoUrl.length() - 1).split("/") : vimeoUrl.split("/");
      return "http://player.vimeo.com/video/" + vimeoUrlParts[-1 + vimeoUrlParts.length];
   }

   private void parseFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
      // Event codes are the XmlPullParser constants: 0 start of document, 2 start tag, 3 end tag,
      // 4 text; the loop ends at 1, end of document, and other codes are ignored.
      for(int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
         if (eventType == 0) {
            if (logLevel > 1) {
               Log.d("Vimeo Playlist Parser", "Start document");
            }
         } else if (eventType == 2) {
            this.onStartTag(parser);
         } else if (eventType == 4) {
            this.onText(parser);
         } else if (eventType == 3) {
            this.onEndTag(parser);
         }
      }

   }

   private XmlPullParser createPullParser(InputStream inputStream) throws XmlPullParserException {
      XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
      parserFactory.setNamespaceAware(true);
      XmlPullParser parser = parserFactory.newPullParser();
      // Decodes the stream with the platform default charset through a 4096-character buffer.
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096);
      parser.setInput(reader);
      return parser;
   }

   // Returns the "user:password@" part of the source URL, if present
   private String extractUserInfo() {
      String url = this.source.W();
      Matcher matcher = Pattern.compile("\\w+://([^/\\@]+\\@).*").matcher(url);
      String userInfo = null;
      if (matcher.find()) {
         userInfo = matcher.group(1);
      }

      return userInfo;
   }

   private InputStream openRemoteFeed() {
      try {
         String url = this.source.W();
         return HttpStreams.fetchDecodedStream((new Request.Builder()).get().url(url).build());
      } catch (Exception e) {
         Log.e(AppUtils.logTag, "openRssFeed: " + e);
         return null;
      }
   }

   private InputStream openLocalFeed(String str) {
      try {
         return new FileInputStream(new File(str));
      } catch (Exception e) {
          Log.e(AppUtils.logTag, "openRssFeed: " + e);
         return null;
      }
   }

   private void readFeed(String localFilename) throws XmlPullParserException, IOException {
      InputStream stream = null;
      // A null filename falls back to fetching the source URL directly.
      if (localFilename != null) {
         stream = this.openLocalFeed(localFilename);
      } else {
         stream = this.openRemoteFeed();
      }

      XmlPullParser parser = this.createPullParser(stream);
      try {
         // The confirmed flag of every stored item of this source is reset before parsing. Items
         // saved during the parse therefore come after the reset, and getUnconfirmed() runs only
         // once the whole feed has been read.
         RealmQuery query = this.realm.where(NewsItem.class).equalTo(ListUtils.joinPath("newsSource", "realmId"), this.source.a());
         this.newsRepository.setConfirmedForQuery(false, query);

         this.parseFeed(parser);
         this.newsRepository.getUnconfirmed();
      } finally {
         // Runs even when parsing throws; a close failure is logged rather than thrown.
         try {
            if (stream != null) {
               stream.close();
            }

            this.newsRepository.close();
         } catch (Exception e) {
            Log.e("Vimeo Playlist Parser", "Cannot close RSS-Inputstream:" + e.getLocalizedMessage());
         }
      }
   }

   private void onEndTag(XmlPullParser parser) {

      String tagName = parser.getName();
      if (logLevel > 1) {
         Log.d("Vimeo Playlist Parser", "Tag end:" + tagName);
      }

      // Only an item end saves. Ending any other tag clears currentTag, so text that follows it is
      // not taken as field content.
      if (tagName.equalsIgnoreCase("item")) {
         this.saveItem(this.currentItem);
         this.currentItem = null;
      } else {
         this.currentTag = null;
      }

   }

   private void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
      String tagName = parser.getName();
      if (logLevel > 1) {
         Log.d("Vimeo Playlist Parser", "Tag start:" + tagName);
      }

      if (tagName.equalsIgnoreCase("item")) {
         this.currentItem = new VimeoItem();
      } else if (tagName.equalsIgnoreCase("title")) {
         this.currentTag = "title";
      } else if (tagName.equalsIgnoreCase("link")) {
         this.currentTag = "link";
      } else if (tagName.equalsIgnoreCase("description")) {
         this.currentTag = "description";
      } else if (tagName.equalsIgnoreCase("pubDate")) {
         this.currentTag = "pubDate";
      } else if (tagName.equalsIgnoreCase("updated")) {
         this.currentTag = "updated";
      } else if (tagName.equalsIgnoreCase("guid")) {
         this.currentTag = "guid";
      } else if (tagName.equalsIgnoreCase("thumbnail")) {
         // The thumbnail comes from the url attribute rather than from text and is written
         // straight into the open item.
         this.currentItem.thumbnailUrl = parser.getAttributeValue((String)null, "url");
      }
   }

   private void onText(XmlPullParser parser) throws IOException, XmlPullParserException {
      // Text goes through the HTML decoder first, so entities and markup in the feed become plain
      // text before any field is set.
      String text = Html.fromHtml(parser.getText()).toString();
      if (logLevel > 1) {
         Log.d("Vimeo Playlist Parser", "Text between tags:" + text);
      }

      // Text outside an item, or under a tag that is not tracked, sets nothing.
      if (this.currentTag != null && this.currentItem != null) {
         if (this.currentTag.equalsIgnoreCase("title")) {
            // Drops every character outside a fixed set: word characters, a few letters beyond
            // ASCII, space, and the marks ? ! # + \ / . -.
            this.currentItem.title = text.replaceAll("[^\\?\\!#\\w\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df \\+\\\\/\\.-]", "");
         } else if (this.currentTag.equalsIgnoreCase("link")) {
            String userInfo = this.extractUserInfo();
            String[] urlParts = text.split("://", 2);
            if (userInfo != null && urlParts.length == 2) {
               // The user info is inserted right after the first scheme; a link without one stays
               // as it is.
               text = String.format("%s://%s%s", urlParts[0], userInfo, urlParts[1]);
            }

            // The player URL built from the link is what is stored, not the feed link itself.
            this.currentItem.link = this.toPlayerUrl(text);
         } else if (this.currentTag.equalsIgnoreCase("guid")) {
            this.currentItem.guid = text;
         } else if (this.currentTag.equalsIgnoreCase("pubDate")) {
            this.currentItem.parsePublishedDate(text);
         } else if (this.currentTag.equalsIgnoreCase("updated")) {
            this.currentItem.parseUpdatedDate(text);
         }
      }

   }

   /**
    * The download target is the files path plus "webservices/", the source id and "_vimeo.xml".
    * The file path in the download result is what gets parsed. Any exception from the download or
    * the parse is logged and reported as false.
    */
   public static boolean importFeed(Realm realm, NewsSource source) {
      VimeoPlaylistParser parser = new VimeoPlaylistParser(realm, source);

      try {
         FileDownloader imageRequest = new FileDownloader();
         imageRequest.setDownloadId(source.a());
         imageRequest.setUrl(source.W());
         imageRequest.setTargetPath(AppUtils.getFilesPath() + "webservices/" + source.a() + "_vimeo.xml");
         DownloadResult result = imageRequest.call();
         parser.readFeed(result.filePath);
         return true;
      } catch (Exception e) {
         if (logLevel > 0) {
            Log.d("Vimeo Playlist Parser", "Vimeo Playlist konnte nicht geparst werden: " + e.getLocalizedMessage());
         }

         return false;
      }
   }

   private void saveItem(VimeoPlaylistParser.VimeoItem item) {
      if (logLevel > 1) {
         Log.d("Vimeo Playlist Parser", "writing News-Item:" + item);
      }

      try {
         NewsItem newsItem = new NewsItem();
         newsItem.n(item.title);
         newsItem.k(RealmUtils.sectionKey(newsItem.o()));
         newsItem.qa(item.link);
         newsItem.z4(item.publishedDate);
         newsItem.ic(this.source);
         newsItem.J0(item.thumbnailUrl);
         // The id basis is the guid, or otherwise c5() with every non-alphanumeric character
         // replaced by "_". When R2() is set, the basis followed by R2() in the RFC 822 pattern is
         // hashed; otherwise the basis itself is the id. An item that fails here is logged and
         // skipped, and parsing goes on.
         String idBasis = item.guid;
         if (idBasis == null) {
            idBasis = newsItem.c5().replaceAll("[^a-zA-Z0-9]", "_");
         }
         newsItem.f(newsItem.R2() != null ? ConversationIdHasher.hash(idBasis + rfc822Format.format(newsItem.R2())) : idBasis);
         this.newsRepository.save(newsItem);
      } catch (Exception e) {
         if (VimeoPlaylistParser.logLevel > 0) {
            Log.e("Vimeo Playlist Parser", "writeNewsItem(" + item.toString() + ") failed", e);
         }
      }

   }

   private class VimeoItem {
      private String title = "";
      private String link;
      private String guid;
      private Date publishedDate;
      private Date updatedDate = null;
      private String thumbnailUrl;

      public String formatPublishedDate() {
         return this.publishedDate == null ? null : VimeoPlaylistParser.plainDateFormat.format(this.publishedDate);
      }

      public void parsePublishedDate(String publicationDate) {
         // Pads the value with zeros until it ends in "00"
         while (!publicationDate.endsWith("00")) {
            publicationDate = publicationDate + "0";
         }
         // Example: a value ending in "+01" gets "0" twice, "+010" then "+0100", so the zone fits
         // the pattern. If both patterns fail, the item gets the current time.
         try {
            this.publishedDate = VimeoPlaylistParser.rfc822Format.parse(publicationDate.trim());
         } catch (ParseException e) {
            Log.i("Vimeo Playlist Parser", "Parse RSS publication date failed: " + publicationDate + " try alternative...");

            try {
               this.publishedDate = VimeoPlaylistParser.shortDateFormat.parse(publicationDate.trim());
            } catch (ParseException e1) {
               Log.w("Vimeo Playlist Parser", "Alternative parse RSS publication date failed: " + publicationDate);
               this.publishedDate = new Date();
            }
         }

      }

      public void parseUpdatedDate(String updateDate) {
         // Empty text leaves updatedDate as it is; text that still fails the ISO pattern after
         // padding sets it to null.
         if (!"".equals(updateDate) && updateDate != null) {
            while (!updateDate.endsWith("00")) {
               updateDate = updateDate + "0";
            }
            try {
               this.updatedDate = VimeoPlaylistParser.iso8601Format.parse(updateDate.trim());
            } catch (ParseException e) {
               Log.w("Vimeo Playlist Parser", "Parse RSS update date failed: " + updateDate);
               this.updatedDate = null;
            }

         }
      }

      @Override
      public String toString() {
         return this.title + "\n" + this.formatPublishedDate() + "\n" + this.link;
      }
   }
}
