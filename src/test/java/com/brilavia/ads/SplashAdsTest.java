/*
 * Checks what the sticker-maker splash does with its ad slot for the free tier and the paid tier,
 * after a normal launch has synced settings and ads from a StubServer. Setup gives each test a new
 * server, a uniquely named Realm, the free tier and a validated network. Teardown stops the job
 * manager from a separate thread, with a 10-second bound. In the free case the house interstitial
 * should open and lead on to the sticker maker when closed. In the paid case the sticker maker
 * should open directly, with no ad page on disk.
 */
package com.brilavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.brilavia.MyApp;
import com.brilavia.activity.SplashScreen;
import com.brilavia.activity.SplashScreenStickerMaker;
import com.brilavia.activity.StickerMakerShortcutActivity;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_SETTINGS;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.PrivodorPro;
import com.privodor.ads.ShowInterstitialAds;
import com.privodor.ads.dblibs.RealmHelper;
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;

import io.realm.Realm;
import stubserver.StubServer;

/** The sticker maker's splash ad (slot Full_Splash, a Google id in the server's ad_master) by tier. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    private StubServer server;
    private Realm realm;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stub.server", server.url());
        RealmHelper.Companion.setNAME("splash-ads-" + System.nanoTime());
        RealmHelper.Companion.initRealm(MyApp.myAppInstant);
        realm = Realm.getDefaultInstance();
        // The tier is a static field, so it is reset before each test; the paid test expects the
        // launch to raise it from the stored plan.
        AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE;
        ConnectivityManager cm = (ConnectivityManager) MyApp.myAppInstant.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void stop() throws InterruptedException {
        Thread stop = new Thread(MyApp.myAppInstant.getMainJobManager()::stopAndWaitUntilConsumersAreFinished);
        stop.start();
        stop.join(10000);
        realm.close();
        server.stop();
    }

    /** The launcher restores the tier and queues the sync, which brings the ad slots and the house ads. */
    private Activity launchThenOpenTheStickerMaker() throws Exception {
        SplashScreen.Companion.setSelectedLanguage(true, MyApp.myAppInstant);
        Intent launch = MyApp.myAppInstant.getPackageManager().getLaunchIntentForPackage(MyApp.myAppInstant.getPackageName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // Clearing the started activities drops what the launcher opened, so later reads see only
        // what the sticker-maker splash starts.
        shadowOf(MyApp.myAppInstant).clearNextStartedActivities();
        // The sync counts as done once two advertisement rows and settings row 3 exist; the splash
        // is opened only after that.
        HouseAdsTest.waitFor(() -> realm.where(TB_ADVERTISEMENT.class).count() == 2 && SettingsApi.mRetriveSettings(realm, 3) != null);
        // the home-screen shortcut that AppUtility.addShortcut pins
        Intent shortcut = new Intent(MyApp.myAppInstant, SplashScreenStickerMaker.class).setAction(Intent.ACTION_MAIN);
        return Robolectric.buildActivity(SplashScreenStickerMaker.class, shortcut).setup().get();
    }

    @Test
    public void freeTierGoogleSlotFallsThroughToTheHouseInterstitial() throws Exception {
        Activity splash = launchThenOpenTheStickerMaker();
        File ads = new File(MyApp.myAppInstant.getFilesDir(), "custom_ads");
        // Three files in custom_ads, the page among them, mark the house ad as fully downloaded
        // before the splash's timers are advanced.
        HouseAdsTest.waitFor(() -> new File(ads, "ad_page.html").exists() && ads.list().length == 3);
        // Advancing the main looper by five seconds of clock time lets the splash's delayed work
        // run without really waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent shown = shadowOf(splash).getNextStartedActivity();
        // On the free tier the Google slot does not end in an ad here, so the splash is expected
        // to open the house interstitial instead.
        assertEquals(ShowInterstitialAds.class.getName(), shown.getComponent().getClassName());
        // closing the house ad goes on to the sticker maker
        Activity ad = Robolectric.buildActivity(ShowInterstitialAds.class, shown).setup().get();
        ad.findViewById(com.brilavia.wastickerapps.R.id.ads_close_ads_network).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StickerMakerShortcutActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidTierSeesNoAd() throws Exception {
        // what PurchaseActivity stores for a bought plan
        TB_SETTINGS plan = new TB_SETTINGS();
        plan.setID(11);
        plan.setDATA("2");
        // The plan row is stored before launching, so that the tier restore at launch reads it;
        // the assertion below checks that it was read as PRO.
        SettingsApi.addRequestData(realm, plan);

        Activity splash = launchThenOpenTheStickerMaker();
        assertEquals(PrivodorPro.PRIVODOR_PRO, AppUtility.privodorPro);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(StickerMakerShortcutActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that the paid path started exactly one activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!new File(MyApp.myAppInstant.getFilesDir(), "custom_ads/ad_page.html").exists());
    }
}
