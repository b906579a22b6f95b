/*
 * Robolectric tests of the paid tier as the browse screens show it. Each test starts the app,
 * waits until Realm holds what the screen needs, then builds the activity from the intent the app
 * itself would send. The first two tests press the buy and premium choices. They check, through
 * the latest dialog and the static AppUtility.privodorPro, that nothing was bought or downloaded.
 * The third test writes row 11 of the settings and restarts the app, after which the category
 * screen hides its native ad and creates no interstitial. Every Realm lookup opens its own
 * instance and closes it in finally.
 */
package com.brilavia.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.PurchaseActivity;
import com.brilavia.activity.SeeAllPackges;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.api.SkuApi;
import com.brilavia.db.api.StickerApi;
import com.brilavia.db.table.TB_SETTINGS;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.PrivodorPro;
import com.brilavia.wastickerapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BrowseTestBase {

    @Test
    public void buyInThePurchaseDialogLeavesTheTierUnchanged() {
        startApp("en");
        // The condition opens its own Realm and closes it in finally, because every
        // getDefaultInstance call must be balanced by a close on the same thread.
        await("the SKUs", () -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return SkuApi.mRetriveData(realm).size() == 3;
            } finally {
                realm.close();
            }
        });
        // the combo plan's button pulses for ever: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        // the intent StoreActivity's premium button builds
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)).setup().get();
        LinearLayout plans = purchase.findViewById(R.id.layout_btn_purchase);
        // One plan row per SKU: the three SKUs awaited above give three rows, and the first is the
        // ads-removal plan.
        assertEquals(3, plans.getChildCount());
        assertEquals("Remove ads", ((TextView) plans.getChildAt(0).findViewById(R.id.txt_title_pack)).getText().toString());

        plans.getChildAt(0).findViewById(R.id.card_purchase_layout).performClick();
        // getLatestDialog returns the most recent dialog. It is kept so later checks can prove by
        // identity that nothing newer appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.card_combo).performClick();
        // Runs the main-looper tasks the combo click posted, so the dismissal and any follow-up
        // posted to the main looper have happened before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // A completed purchase showing its own dialog would make a newer dialog the latest, and
        // assertSame would then fail.
        assertSame("no purchase-completed dialog", dialog, ShadowDialog.getLatestDialog());
        assertEquals(PrivodorPro.PRIVODOR_FREE, AppUtility.privodorPro);
        // Settings row 11 is still empty; the tests treat null as no tier stored.
        assertNull(settings(11));

        // restore finds nothing bought either
        purchase.findViewById(R.id.btn_restore_purchase).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is still the purchase dialog, so restore opened no dialog of its own.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(PrivodorPro.PRIVODOR_FREE, AppUtility.privodorPro);
        assertNull(settings(11));
    }

    @Test
    public void onFreeAPremiumPacksDownloadAsksForTheVideoOrThePurchase() {
        startApp("en");
        await("the pack and the SKUs", () -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                // Both the pack row p013 and the three SKUs must be in Realm before the activity
                // is built.
                return StickerApi.mSinglePack(realm, "p013") != null && SkuApi.mRetriveData(realm).size() == 3;
            } finally {
                realm.close();
            }
        });
        // Sweet Talk is premium; the intent SeeAllPackges builds for it
        DownloadingData pack = Robolectric.buildActivity(DownloadingData.class, new Intent(RuntimeEnvironment.getApplication(),
                DownloadingData.class).putExtra("title", "").putExtra("id", "p013").putExtra("fb_id", "")).setup().get();
        // Lets the work posted during setup run before the download button is pressed.
        ShadowLooper.idleMainLooper();

        pack.findViewById(R.id.layout_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog offers the video card as well as the premium card; only the video card's
        // presence is checked.
        assertNotNull(ask.findViewById(R.id.card_watch_rvideo));
        ask.findViewById(R.id.card_premium).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ask.isShowing());
        // The same dialog is still the latest and the tier is still free, so the premium choice
        // neither opened a dialog nor changed the tier.
        assertSame("no download started", ask, ShadowDialog.getLatestDialog());
        assertEquals(PrivodorPro.PRIVODOR_FREE, AppUtility.privodorPro);
    }

    @Test
    public void aPaidTierWrittenAsPurchaseStoreDoesHidesTheAds() throws Exception {
        startApp("en");
        // Row 3 is only polled for presence; its value is never checked.
        await("the ad settings", () -> settings(3) != null);
        SeeAllPackges free = Robolectric.buildActivity(SeeAllPackges.class, seeAll()).setup().get();
        // Advancing the main looper by one second also runs tasks posted with delays up to that
        // long, so the ad views have settled before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, free.findViewById(R.id.native_ad_container).getVisibility());
        // Non-null means the free screen created its interstitial object, which is read by
        // reflection through interstitial.
        assertNotNull("interstitial requested", interstitial(free));

        // the tier as purchaseStore writes it for sticker_pro, restored by the next start
        Realm realm = Realm.getDefaultInstance();
        TB_SETTINGS row = new TB_SETTINGS();
        row.setID(11);
        row.setDATA("3");
        SettingsApi.addRequestData(realm, row);
        // Closes the instance opened above before the app restarts.
        realm.close();
        startApp(null);

        // A newly created screen is built after the restart, so the paid state is seen from setup
        // onward; the free screen above is left as it was.
        SeeAllPackges paid = Robolectric.buildActivity(SeeAllPackges.class, seeAll()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, paid.findViewById(R.id.native_ad_container).getVisibility());
        // Null here, against non-null for the free screen, shows that the paid state skips
        // creating the interstitial.
        assertNull("no interstitial requested", interstitial(paid));
    }

    /**
     * Reads the private field mInteGoogle of the given screen. getDeclaredField looks only at
     * SeeAllPackges itself and throws NoSuchFieldException if the field is renamed or moved to a
     * superclass, which fails the test.
     */
    private static Object interstitial(SeeAllPackges seeAll) throws Exception {
        Field f = SeeAllPackges.class.getDeclaredField("mInteGoogle");
        f.setAccessible(true);
        return f.get(seeAll);
    }

    /**
     * Intent for category c02 with an empty fb_id. Both screens in the third test are built from
     * it, so the free and paid checks compare the same category.
     */
    private static Intent seeAll() {
        return new Intent(RuntimeEnvironment.getApplication(), SeeAllPackges.class)
                .putExtra("cid", "c02").putExtra("name", "Funny").putExtra("fb_id", "");
    }

    /**
     * Looks up one settings row by id in a short-lived Realm that is closed before returning, so
     * each call is a separate read. The tests expect null from it before row 11 is written.
     */
    private static String settings(int id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return SettingsApi.mRetriveSettings(realm, id);
        } finally {
            realm.close();
        }
    }
}
