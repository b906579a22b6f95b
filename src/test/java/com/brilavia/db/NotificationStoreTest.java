/*
 * Checks that notifications inserted one after another get increasing positions and that getMaxId
 * reports the next free position.
 */
package com.brilavia.db;

import static org.junit.Assert.assertEquals;

import com.brilavia.db.api.NotificationApiKt;
import com.brilavia.db.table.TB_NOTIFICATION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest extends RealmTestBase {

    @Test
    public void eachNotificationTakesTheNextPosition() {
        open("notification-test");
        // On an empty store the answer is 1, so getMaxId gives the next position, not the current
        // maximum.
        assertEquals(1, NotificationApiKt.getMaxId(realm));

        NotificationApiKt.insertNotification(realm, "New pack", "s1");
        NotificationApiKt.insertNotification(realm, "Another pack", "s2");

        // Two inserts took positions 1 and 2, so the next free position is 3.
        assertEquals(3, NotificationApiKt.getMaxId(realm));
        ArrayList<TB_NOTIFICATION> list = NotificationApiKt.getNotification(realm);
        assertEquals(2, list.size());
        // The list keeps insertion order; the second notification holds position 2.
        assertEquals(Integer.valueOf(2), list.get(1).POSITION);
        assertEquals("Another pack", list.get(1).MESSAGE);
        assertEquals("s2", list.get(1).SID);
    }
}
