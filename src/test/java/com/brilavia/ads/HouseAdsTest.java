/*
 * Exercises the house-ad flow of the ads library under Robolectric against a StubServer. A
 * CustomAdsTags job brings the ad list, the loaded ad is shown as a ShowInterstitialAds page, and
 * a tap on its link is counted on the server. Each test gets its own server, its own Realm file
 * and a validated network. Finished jobs of the main job manager are logged by simple class name
 * into events, which the test polls with waitFor alongside its own listener entries.
 */
package com.brilavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.brilavia.MyApp;
import com.brilavia.db.table.DbConstantKt;
import com.brilavia.wastickerapps.R;
import com.privodor.ads.AdsRequest;
import com.privodor.ads.InterstitialAds;
import com.privodor.ads.ShowInterstitialAds;
import com.privodor.ads.common.AdsConstant;
import com.privodor.ads.dblibs.RealmHelper;
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;
import com.privodor.ads.jobs.CustomAdsCountSync;
import com.privodor.ads.jobs.CustomAdsTags;
import com.privodor.ads.listener.InterstitialAdsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubserver.StubServer;

/** The house ads of com.privodor.ads against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private StubServer server;
    private Realm realm;
    /**
     * Copy-on-write, so entries appended from callbacks can be read safely while the test thread
     * iterates over the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls up to 300 times, each round running pending main-looper work and then sleeping 100 ms,
     * so it waits about 30 seconds at most. The final check fails with "timed out" if the
     * condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // A name made unique with nanoTime gives each test a fresh Realm, so ads stored by an
        // earlier test are not loaded here.
        RealmHelper.Companion.setNAME("ads-" + System.nanoTime());
        RealmHelper.Companion.initRealm(MyApp.myAppInstant);
        realm = Realm.getDefaultInstance();
        // the addresses FetchingFirebase sets from the remote config
        DbConstantKt.setApiConnection(server.url() + "api");
        AdsConstant.Companion.setASSERT_ONLINE_LOCATION(server.url() + "custom_ads/");
        // a validated network, as the ad library asks for
        ConnectivityManager cm = (ConnectivityManager) MyApp.myAppInstant.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        MyApp.myAppInstant.getMainJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                events.add(job.getClass().getSimpleName());
            }
        });
    }

    @After
    public void stop() throws InterruptedException {
        // The job manager is stopped on a separate thread that is joined for at most 10 seconds,
        // so a consumer that never finishes cannot hold up the teardown. The Realm and server are
        // closed afterwards either way.
        Thread stop = new Thread(MyApp.myAppInstant.getMainJobManager()::stopAndWaitUntilConsumersAreFinished);
        stop.start();
        stop.join(10000);
        realm.close();
        server.stop();
    }

    /**
     * Posts a customAdsClick event for id and clickId straight to the server's api endpoint, then
     * returns the count in the data object of its JSON answer.
     */
    private int postClick(String id, String clickId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("app_secret", "");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"eventName\":\"customAdsClick\",\"id\":\"" + id + "\",\"clickId\":\"" + clickId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONObject("data").getInt("count");
    }

    @Test
    public void interstitialShowsTheDownloadedPageAndCountsTheClick() throws Exception {
        MyApp.myAppInstant.getMainJobManager().addJobInBackground(new CustomAdsTags());
        // The test relies on CustomAdsTags leading to a CustomAdsList job. Once that job is done,
        // mLoadingData is expected to find an ad in this test's Realm.
        waitFor(() -> events.contains("CustomAdsList"));
        TB_ADVERTISEMENT ad = AdsRequest.Companion.mLoadingData(MyApp.myAppInstant, realm);
        assertNotNull(ad);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAds interstitialAds = new InterstitialAds();
        interstitialAds.mBuilder(screen, ad, "ExitActivity");
        interstitialAds.setOnInterstitialAdsListener(new InterstitialAdsListener() {
            public void onInterstitialAdsLoaded() { events.add("loaded"); }
            public void onInterstitialAdsFailedAds() { events.add("failed"); }
            public void onInterstitialAdsClose() { events.add("closed"); }
        });
        waitFor(() -> events.contains("loaded"));
        assertTrue(interstitialAds.isReadyToShow());

        interstitialAds.show();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        ShowInterstitialAds activity = Robolectric.buildActivity(ShowInterstitialAds.class, shown).setup().get();
        WebView page = activity.findViewById(R.id.webview_ads_close_ads_network);
        // The page is loaded as data with a base URL, so its HTML is read back from the shadow
        // rather than fetched.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(ad.getADDTITLE()));
        assertTrue(html.contains(ad.getADDDESC()));

        // the page's link: counted on the server, then opened
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ad.getINSTALL());
        waitFor(() -> events.contains("CustomAdsCountSync"));
        // A count of 2 after this direct post means the server had already counted one click for
        // the same ad, the one sent by CustomAdsCountSync.
        assertEquals(2, postClick(AdsConstant.Companion.getADS_ID(), ad.getID()));

        // The close button both notifies the listener and finishes the activity; idling the main
        // looper lets the posted callbacks run before the checks.
        activity.findViewById(R.id.ads_close_ads_network).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("closed"));
        assertTrue(activity.isFinishing());
    }
}
