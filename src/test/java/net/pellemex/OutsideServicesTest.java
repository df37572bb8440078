package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import net.pellemex.firebase.FirebaseInstanceIDService;
import net.pellemex.firebase.NotificationReceiver;
import net.pellemex.raced.HomeActivity;
import net.pellemex.tasks.VersionCheckerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StoreServer;

/** Update check against the store, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    static final String PACKAGE = "admin.teachermonitor";
    HttpServer store;

    /**
     * Runs after every test. Each test here calls storeOffers, so store is set by the time this
     * runs.
     */
    @After
    public void stopStore() {
        System.clearProperty("raced.store");
        store.stop(0);
    }

    void storeOffers(String version) throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the server's
        // address to build the property.
        store = StoreServer.start(0, PACKAGE, version);
        System.setProperty("raced.store", "http://localhost:" + store.getAddress().getPort() + "/");
    }

    @Test
    public void newerStoreVersionIsOfferedAtStart() throws Exception {
        storeOffers("2.2.0");
        HomeActivity home = App.home();
        // Opening home does not show the dialog at once, so the test polls until one exists.
        App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.2.0"));
        // Accepting the offer must open the store's details page for PACKAGE; idle runs the queued
        // start before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=" + PACKAGE, page.getDataString());
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        storeOffers("2.1.14");
        HomeActivity home = App.home();
        // Drops any dialog from the start-up check, so the assertions below see only the two
        // explicit checks.
        ShadowAlertDialog.reset();
        // The installed version equals the store's, 2.1.14 against 2.1.14, so no dialog may
        // appear.
        new VersionCheckerTask(home, PACKAGE, "2.1.14").execute(PACKAGE).get();
        App.idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Part by part, 9 is below 14 in the third part, so 2.1.9 is older and the offer shows; as
        // plain strings "9" would sort after "14".
        new VersionCheckerTask(home, PACKAGE, "2.1.9").execute(PACKAGE).get();
        App.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void tokenRefreshSubscribesAndMessagesAreLogged() throws Exception {
        // No version check runs here, but the store is still started because stopStore stops it
        // after every test.
        storeOffers("2.1.14");
        // The refresh action must subscribe the device to the AllDevices topic, which shows as the
        // first FirebaseMessaging log entry.
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT))
                .create().startCommand(0, 1);
        assertEquals("subscribed to topic AllDevices", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        // The message data travel as intent extras and are logged as a map under the Notification
        // tag.
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("title", "تنبيه");
        Robolectric.buildService(NotificationReceiver.class, message).create().startCommand(0, 1);
        assertEquals("{title=تنبيه}", ShadowLog.getLogsForTag("Notification").get(0).msg);
    }
}
