/*
 * Runs FetchingFirebase and ConnectionDB on the app's job queue and waits on Realm counts to see
 * what the chain stored. With a language chosen, it stores category pages, stickers, settings,
 * ads, fonts, decorations, tags, SKUs and help. Without one, it stores only the languages. Each
 * test points the stub.server property at a new StubServer and opens a Realm of a new name.
 * Teardown stops the queue and waits for its consumers off the test thread, then closes the Realm
 * and the server. The last test points the API base at a local HttpServer whose answers carry code
 * 401, to show that such an answer stores nothing.
 */
package com.brilavia.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavia.MyApp;
import com.brilavia.db.api.SelectLanguageApi;
import com.brilavia.db.api.SettingsApi;
import com.brilavia.db.table.TB_CATEGORY;
import com.brilavia.db.table.TB_DECORATION;
import com.brilavia.db.table.TB_FONTS;
import com.brilavia.db.table.TB_SKU;
import com.brilavia.db.table.TB_LANGUAGE;
import com.brilavia.db.table.TB_SELECT_LANGUAGE;
import com.brilavia.db.table.TB_STICKER;
import com.privodor.ads.dblibs.RealmHelper;
import com.privodor.ads.dblibs.tablelibs.TB_ADVERTISEMENT;
import com.privodor.ads.dblibs.tablelibs.TB_TAGS;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.brilavia.db.table.DbConstantKt;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubserver.StubServer;

/** FetchingFirebase queued as the start queues it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncChainTest {
    private StubServer server;
    /**
     * The test thread's own instance, used for every count. It is closed in teardown only after
     * the job consumers have stopped.
     */
    private Realm realm;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stub.server", server.url());
        // a store of its own per test
        RealmHelper.Companion.setNAME("sync-" + System.nanoTime());
        RealmHelper.Companion.initRealm(MyApp.myAppInstant);
        realm = Realm.getDefaultInstance();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The wait runs on a thread of its own, because the test thread is Robolectric's main
        // thread. The 10 s join keeps a stuck consumer from hanging the teardown.
        Thread stop = new Thread(MyApp.myAppInstant.getMainJobManager()::stopAndWaitUntilConsumersAreFinished);
        stop.start();
        stop.join(10000);
        realm.close();
        server.stop();
    }

    /**
     * Up to 300 rounds of running the main looper and sleeping 100 ms, about 30 s in all. The last
     * check sits outside the loop, so a condition still false after the final round fails with
     * "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private long count(Class<? extends io.realm.RealmObject> table) {
        return realm.where(table).count();
    }

    @Test
    public void languageChosenFetchesEveryCategoryPageThenTheFollowingJobs() throws Exception {
        TB_SELECT_LANGUAGE english = new TB_SELECT_LANGUAGE();
        english.setID("en");
        SelectLanguageApi.addRequestData(realm, english);

        // true is used where a language is stored, and false where none is. The two tests show the
        // first fetches categories and the second only languages.
        MyApp.myAppInstant.getMainJobManager().addJobInBackground(new FetchingFirebase(true));

        // 7 categories (English or of no language), 5 on the first page, 2 on the second, + 4 ad rows
        waitFor(() -> count(TB_CATEGORY.class) == 11 && count(TB_ADVERTISEMENT.class) == 2);
        // c07 comes from the second category page and holds three stickers.
        TB_CATEGORY second = realm.where(TB_CATEGORY.class).equalTo("ID", "c07").findFirst();
        assertEquals(3, second.getSTICKER().size());
        assertEquals(21, count(TB_STICKER.class));
        // Settings ids 7 and 8 hold the values the sync stored from the server's answer.
        assertEquals("20000", SettingsApi.mRetriveSettings(realm, 7));
        assertEquals("30000", SettingsApi.mRetriveSettings(realm, 8));
        // the version answer's ad_master, and the install tracked under version 80
        waitFor(() -> "80".equals(SettingsApi.mRetriveSettings(realm, 5)));
        assertTrue(SettingsApi.mRetriveSettings(realm, 3).contains("Full_Splash"));
        // then decorations and fonts, the house ads with their tags, the SKUs and the help text
        waitFor(() -> count(TB_FONTS.class) == 2 && count(TB_DECORATION.class) == 6 && count(TB_TAGS.class) == 10
                && count(TB_SKU.class) == 3 && SettingsApi.mRetriveSettings(realm, 10) != null);
    }

    @Test
    public void firstRunFetchesTheLanguages() throws Exception {
        // No language is stored before this job, so only the language list is expected.
        MyApp.myAppInstant.getMainJobManager().addJobInBackground(new FetchingFirebase(false));

        waitFor(() -> count(TB_LANGUAGE.class) == 3);
        // The first-run job must not go on to fetch categories.
        assertEquals(0, count(TB_CATEGORY.class));
    }

    @Test
    public void anAnswerWithAnotherCodeStoresNothing() throws Exception {
        TB_SELECT_LANGUAGE english = new TB_SELECT_LANGUAGE();
        english.setID("en");
        SelectLanguageApi.addRequestData(realm, english);
        // a server that refuses the request, yet sends a full page with it
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every request body is recorded, and each gets HTTP 200, so only the body's "code":401
        // tells this answer apart from a good page.
        refusing.createContext("/", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Five copies of one category make a page as full as the first real page.
            byte[] page = ("{\"code\":401,\"data\":[" + String.join(",", Collections.nCopies(5,
                    "{\"_id\":\"c01\",\"title\":\"Love\",\"enable\":1,\"position\":1,\"date\":\"2020-01-01\"}")) + "]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        refusing.start();
        List<String> done = new CopyOnWriteArrayList<>();
        // The callback is registered before the job is added, so ConnectionDB's onDone cannot be
        // missed.
        MyApp.myAppInstant.getMainJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                done.add(job.getClass().getSimpleName());
            }
        });
        // From here on, ConnectionDB's requests go to the refusing server instead of the
        // StubServer.
        DbConstantKt.setApiConnection("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            MyApp.myAppInstant.getMainJobManager().addJobInBackground(new ConnectionDB(0, 5));
            waitFor(() -> done.contains("ConnectionDB"));
        } finally {
            // The refusing server is stopped even when waitFor times out.
            refusing.stop(0);
        }
        // One request and one finished job: the 401 answer led to no further page and no follow-up
        // job, and its page was not stored.
        assertEquals(1, asked.size());
        assertEquals(0, count(TB_CATEGORY.class));
        assertEquals(1, done.size());
    }
}
