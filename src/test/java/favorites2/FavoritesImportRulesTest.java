package favorites2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.content.RealmUtils;
import app.content.UserContentType;
import app.data.SyncMarker;
import app.sync3.ScheduleEntry;

import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules P3's favourites import (J20, a favoritesUrl link) rests on: FavoritesImporter's parser reads the served
 * file's kinds and ids (a kind whose value is no list is the error path its task reports as an internal error, an
 * unreachable server or a link that is no web address as a connection error), and its import marks the ids as
 * favourites of their kind, counting only the newly marked ones. Both are private steps of the import task, called
 * here as the task calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesImportRulesTest {

    private static Object call(String name, Class<?>[] types, Object... args) throws Throwable {
        Method method = FavoritesImporter.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Set<String>> download(String url) throws Throwable {
        return (Map<String, Set<String>>) call("downloadFavorites", new Class<?>[]{String.class}, url);
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void theFavouritesFileIsReadByKindAndItsErrorPaths() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Map<String, String> files = new LinkedHashMap<>();
        files.put("/tour-group.json", "{\n  \"organizations\": [\"org-northbound\", \"org-dunecraft\",\n"
                + "    \"org-dunecraft\"],\n  \"products\": [\"prod-tent\", 42]\n}");
        files.put("/broken.json", "{\"organizations\": \"org-northbound\"}");
        files.forEach((path, body) -> server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Map<String, Set<String>> favourites = download(base + "/tour-group.json");
            assertEquals(set("organizations", "products"), favourites.keySet());
            assertEquals(set("org-northbound", "org-dunecraft"), favourites.get("organizations"));
            assertEquals(set("prod-tent", "42"), favourites.get("products"));

            // a blank link asks no server and imports nothing
            assertTrue(download(" ").isEmpty());

            // a kind that holds no list, and a page that is no JSON, fail the parse
            for (String path : new String[]{"/broken.json", "/missing.json"}) {
                try {
                    download(base + path);
                    throw new AssertionError(path + " was parsed");
                } catch (JSONException expected) {
                    // the task's INTERNAL_ERROR
                }
            }
        } finally {
            server.stop(0);
        }
        // no server, and a link that is no web address, fail as a connection does
        for (String url : new String[]{base + "/tour-group.json", "favorites/tour-group.json"}) {
            try {
                download(url);
                throw new AssertionError(url + " was parsed");
            } catch (IOException expected) {
                // the task's CONNECTION_TIMEOUT
            }
        }
    }

    @Test
    public void importedIdsBecomeFavouritesOfTheirKindAndOnlyNewOnesCount() throws Throwable {
        Realm.init(ApplicationProvider.getApplicationContext());
        RealmConfiguration configuration =
                new RealmConfiguration.Builder().name("favorites-import-test.realm").allowWritesOnUiThread(true).build();
        Realm.deleteRealm(configuration);
        try (Realm realm = Realm.getInstance(configuration)) {
            realm.executeTransaction(r -> {
                RealmUtils.createEntity(r, UserContentType.EXHIBITOR, "org-ridgeback").setTrigger(new SyncMarker(1_000, false));
                RealmUtils.createEntity(r, UserContentType.EXHIBITOR, "org-dunecraft").setTrigger(new SyncMarker(1_000, true));
                ScheduleEntry unmatched = new ScheduleEntry();
                unmatched.assignLocalId("no-kind");
                r.copyToRealmOrUpdate(unmatched);
            });

            Map<String, Set<String>> favourites = new LinkedHashMap<>();
            favourites.put("organizations", set("org-ridgeback", "org-dunecraft", "org-northbound"));
            favourites.put("products", set("prod-tent"));
            favourites.put("sponsors", set("sp-1"));
            int[] count = new int[1];
            realm.executeTransaction(r -> {
                try {
                    count[0] = (Integer) call("importFavorites", new Class<?>[]{Realm.class, Map.class}, r, favourites);
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            });

            // Ridgeback was a favourite already: not counted; Dunecraft, removed before, is marked again
            assertEquals(3, count[0]);
            assertEquals(set("org-ridgeback", "org-dunecraft", "org-northbound"),
                    new HashSet<>(RealmUtils.findFavoriteNames(realm, UserContentType.EXHIBITOR)));
            assertEquals(Arrays.asList("prod-tent"), RealmUtils.findFavoriteNames(realm, UserContentType.PRODUCT));
            // an unknown kind is skipped; an entry without a kind in its id is dropped
            assertEquals(4L, realm.where(ScheduleEntry.class).count());
            assertNull(realm.where(ScheduleEntry.class).equalTo("realmId", "no-kind").findFirst());
            assertNull(realm.where(ScheduleEntry.class).equalTo("relatedEntityRealmId", "sp-1").findFirst());
        }
    }
}
