/*
 * Saves two corners through GeoCoordinateStore with the GEOFENCE flag in an emptied Realm and
 * counts what is stored.
 */
package app.model4;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.data.EntityFlag;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The geofences' corners (P7, J31) are stored under an id made from their latitude and longitude: two corners whose
 * values read alike when joined (52.12 and 9.87, 52.1 and 29.87) are two stored corners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoCoordinateStoreRulesTest {

    /**
     * Only latitude and longitude are set, as primaryValue and secondaryValue; no id is given
     * here.
     */
    private static BaseRealmObject corner(double latitude, double longitude) {
        BaseRealmObject corner = new BaseRealmObject();
        corner.primaryValue = latitude;
        corner.secondaryValue = longitude;
        return corner;
    }

    @Test
    public void twoCornersWhoseJoinedValuesReadAlikeAreBothStored() {
        Realm.init(ApplicationProvider.getApplicationContext());
        RealmConfiguration configuration =
                new RealmConfiguration.Builder().name("geo-coordinate-test.realm").allowWritesOnUiThread(true).build();
        Realm.deleteRealm(configuration);
        try (Realm realm = Realm.getInstance(configuration)) {
            // Joined as text, 52.12 with 9.87 and 52.1 with 29.87 both read 52.129.87; a count of
            // two means the store keeps them under different ids rather than updating one.
            GeoCoordinateStore.builder().withFlag(EntityFlag.GEOFENCE).withRealm(realm).build()
                    .saveAll(Arrays.asList(corner(52.12, 9.87), corner(52.1, 29.87)));
            assertEquals(2, realm.where(BaseRealmObject.class).count());
        }
    }
}
