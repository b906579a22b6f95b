/*
 * Follows a push message from the messaging service to its system notification and onwards, with
 * the big banner category served for the whole class. One test stores the message through two app
 * starts and opens its pack from the notification list. The other opens the notification for a
 * pack that no sync has stored and waits for that pack to be fetched. Each test first starts the
 * app in English, so the remote config has been read.
 */
package com.brilavia.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.NotificationList;
import com.brilavia.activity.SplashScreen;
import com.brilavia.activity.StoreActivity;
import com.brilavia.db.api.StickerApi;
import com.brilavia.notification.MyFirebaseMessagingService;
import com.brilavia.notification.MyJobService;
import com.brilavia.wastickerapps.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends BrowseTestBase {

    @BeforeClass
    public static void bigCategory() throws IOException {
        serveBigCategory();
    }

    /** The push, as FCM hands it to the app's messaging service; returns what its system notification opens. */
    private static Intent push(String message, String stickerId) {
        // The service is created and given one start command carrying the message and sticker id
        // extras. Notification 211 may appear only after further looper work, hence the await.
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()
                .putExtra("message", message).putExtra("sticker_id", stickerId)).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        await("the system notification", () -> notifications.getNotification(211) != null);
        // a data message also schedules MyJobService
        assertEquals(MyJobService.class.getName(), shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
        Notification shown = notifications.getNotification(211);
        // The returned intent is the one saved inside the notification's PendingIntent, that is,
        // the screen a tap would open.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushMessageEndsAsARowInTheNotificationList() {
        Context app = RuntimeEnvironment.getApplication();
        startApp("en");

        Intent target = push("New hearts pack", "p011");
        assertEquals("p011", app.getSharedPreferences("saveNotification", Context.MODE_PRIVATE).getString("sticker_id", null));
        assertEquals(SplashScreen.class.getName(), target.getComponent().getClassName());
        assertEquals("p011", target.getStringExtra("sticker_id"));

        // the next start stores it, once; the toolbar's bell opens the list
        Robolectric.buildActivity(StoreActivity.class, startApp(null)).setup();
        // The list of this second start is the one checked; the single row asserted below shows
        // the message was not stored twice.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, startApp(null)).setup().get();
        store.findViewById(R.id.imgNotification).performClick();
        NotificationList list = Robolectric.buildActivity(NotificationList.class, next(store)).setup().get();

        RecyclerView rows = list.findViewById(R.id.listNotification);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("New hearts pack", ((TextView) row(rows, 0).findViewById(R.id.txtMsg)).getText().toString());
        // row first lays the list out at 1080 by 8000, because the RecyclerView has no size of its
        // own in the test. The click opens DownloadingData with the pushed id.
        row(rows, 0).findViewById(R.id.row).performClick();
        Intent pack = next(list);
        assertEquals(DownloadingData.class.getName(), pack.getComponent().getClassName());
        assertEquals("p011", pack.getStringExtra("id"));
    }

    @Test
    public void aPushedPackNotStoredYetIsFetchedWhenItsNotificationIsOpened() {
        startApp("en");
        // a banner pack: no category sync stores it
        Intent target = push("A big pack", "p9907");
        Activity splash = Robolectric.buildActivity(SplashScreen.class, target).setup().get();
        Intent open = next(splash);
        assertEquals(DownloadingData.class.getName(), open.getComponent().getClassName());
        // Opening the notification routes through SplashScreen straight to DownloadingData while
        // the pack is still absent.
        assertFalse(stored("p9907"));

        Robolectric.buildActivity(DownloadingData.class, open).setup();
        // This passes only once opening DownloadingData has led to the pack being stored, within
        // await's 30-second limit.
        await("the pack fetched by NotifyStickerJob", () -> stored("p9907"));
    }

    /**
     * Opens a Realm per call and closes it in finally, since await calls this repeatedly while
     * polling.
     */
    private static boolean stored(String id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return StickerApi.checkAvailablePack(realm, id);
        } finally {
            realm.close();
        }
    }
}
