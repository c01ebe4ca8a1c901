/*
 * Imports a YouTube playlist into the news store for one NewsSource. importPlaylist downloads the
 * source URL to a file, and parseFile reads that file as JSON. parseFile resets the confirmed flag
 * of the source's stored items, saves one NewsItem per element of the "items" array, and then asks
 * the repository for the items still unconfirmed. Each item's snippet supplies the title,
 * description, publish time, high thumbnail and video id, and the video id also builds the watch
 * link.
 */
package app.feed;

import android.util.Log;

import app.content.RealmUtils;
import app.data.EntityFlag;
import app.download.DownloadResult;
import app.download.FileDownloader;
import app.listing2.ListUtils;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.news.NewsSource;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YoutubePlaylistParser {
   /**
    * The pattern reads Z as a literal letter, so the zone is fixed to UTC here: a publishedAt
    * ending in "T10:00:00Z" is read as 10:00 UTC.
    */
   private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
   static {
      isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
   }
   private Realm realm;
   private NewsSource source;
   private NewsItemRepository repository;

   public YoutubePlaylistParser(Realm realm, NewsSource source) {
      this.realm = realm;
      this.source = source;
      this.repository = NewsItemRepository.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build();
   }

   private void saveItems(JSONArray items) throws IOException, JSONException, ParseException {
      for(int i = 0; i < items.length(); ++i) {
         NewsItem item = this.parseItem(items.getJSONObject(i));
         // Elements that failed to parse come back null and are skipped, so one bad element does
         // not stop the rest.
         if (item != null) {
            this.repository.save(item);
         }
      }

   }

   private NewsItem parseItem(JSONObject item) {
      try {
         NewsItem newsItem = new NewsItem();
         JSONObject snippet = item.getJSONObject("snippet");
         newsItem.ic(source);
         newsItem.z4(isoFormat.parse(snippet.getString("publishedAt")));
         newsItem.n(snippet.getString("title"));
         newsItem.s(snippet.getString("description"));
         newsItem.k(RealmUtils.sectionKey(newsItem.o()));
         newsItem.J(snippet.getString("description"));
         newsItem.J0(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
         newsItem.t(newsItem.k2());
         // The video id is passed to f() and also substituted for "#id" in the watch link, so the
         // same video always yields the same id and link.
         String id = snippet.getJSONObject("resourceId").getString("videoId");
         newsItem.f(id);
         newsItem.qa("https://www.youtube.com/watch?v=#id".replace("#id", id));
         return newsItem;
      } catch (JSONException | ParseException e) {
         Log.w("YoutubeParser", "failed to parse youtube item " + item.toString(), e);
         return null;
      }
   }

   private void parseFile(String filename) throws IOException, ParseException, JSONException {
      // A malformed file, or one with no items array, throws here before any stored item's flag is
      // touched.
      FileInputStream input = new FileInputStream(new File(filename));
      JSONTokener jtok = AppUtils.parseJsonStream(input);
      JSONObject root = new JSONObject(jtok);
      JSONArray items = root.getJSONArray("items");

      try {
         // The reset must come before saveItems so that the items in this playlist are saved after
         // it; getUnconfirmed() runs only after all of them.
         RealmQuery query = this.realm.where(NewsItem.class).equalTo(ListUtils.joinPath("newsSource", "realmId"), this.source.a());
         this.repository.setConfirmedForQuery(false, query);
         this.saveItems(items);
         this.repository.getUnconfirmed();
      } finally {
         try {
            input.close();
         } catch (Exception e) {
            Log.e("YoutubeParser", "Cannot close Youtube-Inputstream ", e);
         }

         // The repository is closed after this one import in every outcome.
         this.repository.close();
      }

   }

   public static boolean importPlaylist(Realm realm, NewsSource source) {
      YoutubePlaylistParser parser = new YoutubePlaylistParser(realm, source);

      try {
         // The download goes under the files path as "webservices/" plus the source id and
         // "_youtube.xml", written in file mode.
         String targetPath = AppUtils.getFilesPath() + "webservices/" + source.a() + "_youtube.xml";
         FileDownloader downloader = new FileDownloader();
         downloader.setDownloadId(source.a());
         downloader.setUrl(source.W());
         downloader.setTargetPath(targetPath);
         downloader.setMode(FileDownloader.DownloadMode.TO_FILE);
         DownloadResult result = downloader.call();
         String filename = result.filePath;
         parser.parseFile(filename);
         return true;
      } catch (Exception e) {
         Log.d("YoutubeParser", "Youtube Playlist konnte nicht gelesen werden", e);
         return false;
      }
   }
}
