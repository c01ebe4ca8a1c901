/*
 * Parses a backend ticket list built from a JSON template with the app's ObjectMapper and checks
 * what toTicket keeps of grade, colour, names, validity and link, and that a null name or a
 * missing list raises JsonMappingException. The second test stores tickets and their guards in an
 * emptied Realm inside one transaction, checks hasActiveItem for each mix of hard lock and unlock
 * time, then saves an id-less guard through TicketRepository.
 */
package app.model3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.data.EntityFlag;
import app.di2.SerializationModule;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.elmenex.messeapp.core.legacy.update.json.TicketJson;
import de.elmenex.messeapp.core.legacy.update.json.TicketWebserviceResponse;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules P13's wallet (J60, J61) rests on: a ticket of the backend's list keeps only a known grade and a colour
 * Android reads, its holder's full name, and its validity; a ticket without a name fails the list; and a guard locks its
 * ticket (the card shows no code) only while it is hard-locked and not unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketRulesTest {

    /**
     * Five placeholders in order: id, name as raw JSON so null can go in unquoted, grade, an
     * optional extra field with its own trailing comma (empty for none), and colour.
     */
    private static final String TICKET = "{\"holder\": \"ben@example.com\", \"id\": \"%s\", \"type\": \"QRCODE\", \"name\": %s,"
            + " \"qrCodeContent\": \"OAD27-WE-1042\", \"grade\": \"%s\", \"firstName\": \"Ben\", \"lastName\": \"Carver\", %s"
            + " \"validStart\": \"2027-05-14T07:00:00Z\", \"validEnd\": \"2027-05-16T18:00:00Z\", \"color\": \"%s\"}";

    @Test
    public void ticketsOfTheBackendsListKeepTheirKnownGradeReadableColourAndFullName() throws Exception {
        // Uses the mapper the serialization module builds rather than a bare ObjectMapper, so its
        // settings decide what fails.
        ObjectMapper mapper = SerializationModule.INSTANCE.objectMapper();
        // Two tickets that differ on purpose: FULL with a hex colour and a url, against lowercase
        // full, the colour text green-ish and a fullname field.
        String list = "{\"tickets\": [" + String.format(TICKET, "tk-1042", "\"Weekend pass\"", "FULL",
                "\"url\": \"https://shop.example.com/t/1042\",", "#2E7D32")
                + ", " + String.format(TICKET, "tk-2217", "\"Test track ride\"", "full", "\"fullname\": \"Ben Carver Jr.\",", "green-ish")
                + "]}";
        TicketWebserviceResponse response = mapper.readValue(list, TicketWebserviceResponse.class);

        Event weekend = response.getTickets().get(0).toTicket();
        assertEquals("tk-1042", weekend.getId());
        assertEquals(Event.ExportFormat.QRCODE, weekend.getType());
        assertEquals("FULL", weekend.getParticipationLevel());
        assertEquals("#2E7D32", weekend.getColor());
        assertEquals("Carver", weekend.getLastName());
        assertEquals(new Date(1_810_490_400_000L), weekend.getValidEnd());
        assertEquals("https://shop.example.com/t/1042", weekend.getUrl()); // the card's web link

        Event ride = response.getTickets().get(1).toTicket();
        assertNull(ride.getParticipationLevel()); // grades match the level's name exactly
        assertNull(ride.getColor());
        assertEquals("Ben", ride.getFirstName());
        // With fullname present the last name becomes the whole fullname while the first name
        // stays, unlike the first ticket, whose last name is its lastName field.
        assertEquals("Ben Carver Jr.", ride.getLastName());

        // error path: a ticket without a name fails the whole list
        try {
            mapper.readValue("{\"tickets\": [" + String.format(TICKET, "tk-0815", "null", "GUEST", "", "#000000") + "]}",
                    TicketWebserviceResponse.class);
            // Reached only if parsing succeeded; an AssertionError is not a JsonMappingException,
            // so it escapes the catch and fails the test.
            throw new AssertionError("a ticket without a name was read");
        } catch (JsonMappingException expected) {
            // the wallet's load error
        }
        try {
            mapper.readValue("{}", TicketWebserviceResponse.class);
            throw new AssertionError("a response without tickets was read");
        } catch (JsonMappingException expected) {
            // no empty list either
        }
    }

    /**
     * Saves an unmanaged guard on the given ticket and returns the managed copy: unlocked is its
     * end time, null meaning never unlocked, and hardLock goes into checked. Must run inside a
     * write transaction.
     */
    private static ItemRecord guard(Realm realm, Event ticket, String id, Date unlocked, boolean hardLock) {
        ItemRecord guard = new ItemRecord();
        guard.assignRealmId(id);
        guard.setType(ItemRecord.AccessRule.COVID_19_3G);
        guard.setEndedAt(unlocked);
        guard.setChecked(hardLock);
        guard.setItem(ticket);
        return realm.copyToRealmOrUpdate(guard);
    }

    private static Event ticket(Realm realm, String id) {
        Event ticket = new Event();
        ticket.setItemId(id);
        ticket.typeName = "QRCODE";
        return realm.copyToRealmOrUpdate(ticket);
    }

    @Test
    public void aGuardLocksItsTicketOnlyWhileHardLockedAndNotUnlocked() {
        Realm.init(ApplicationProvider.getApplicationContext());
        RealmConfiguration configuration =
                new RealmConfiguration.Builder().name("ticket-guard-test.realm").allowWritesOnUiThread(true).build();
        Realm.deleteRealm(configuration);
        try (Realm realm = Realm.getInstance(configuration)) {
            // Everything runs in one transaction, so the managed tickets read the guards just
            // written.
            realm.executeTransaction(r -> {
                Event free = ticket(r, "tk-free");
                Event soft = ticket(r, "tk-soft");
                guard(r, soft, "grd-soft", null, false);
                Event unlocked = ticket(r, "tk-unlocked");
                guard(r, unlocked, "grd-unlocked", new Date(1_000), true);
                Event locked = ticket(r, "tk-locked");
                // One guard is enough: grd-open is unlocked, but grd-camp is hard-locked with no
                // end time, so the ticket stays locked.
                guard(r, locked, "grd-open", new Date(1_000), true);
                guard(r, locked, "grd-camp", null, true);

                assertFalse(free.hasActiveItem());
                assertFalse(soft.hasActiveItem());
                assertFalse(unlocked.hasActiveItem());
                assertTrue(locked.hasActiveItem());
                // The guard ids differ, so copyToRealmOrUpdate keeps both links instead of
                // replacing one.
                assertEquals(2, locked.getItems().size());

                // unlocking the last guard frees the ticket
                r.where(ItemRecord.class).equalTo("realmId", "grd-camp").findFirst().setEndedAt(new Date(2_000));
                assertFalse(locked.hasActiveItem());
            });

            // a guard saved without an id gets the one made from its ticket and type
            ItemRecord guard = new ItemRecord();
            guard.setType(ItemRecord.AccessRule.COVID_19_3G);
            guard.setItem(realm.where(Event.class).equalTo("realmId", "tk-free").findFirst());
            // Called outside executeTransaction, so the write happens within save; tk-free had no
            // guard, hence a count of exactly one afterwards.
            TicketRepository.builder().withFlag(EntityFlag.MATCH).withRealm(realm).build().save(guard);
            assertEquals(1, realm.where(Event.class).equalTo("realmId", "tk-free").findFirst().getItems().size());
        }
    }
}
