package com.brilavia.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.brilavia.MyApp;
import com.brilavia.activity.SplashScreen;
import com.brilavia.db.api.SelectLanguageApi;
import com.brilavia.db.table.DbConstantKt;
import com.brilavia.db.table.TB_SELECT_LANGUAGE;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.PrivodorPro;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privodor.ads.dblibs.RealmHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import io.realm.Realm;
import stubserver.StubServer;

/** The stand-in server, a store of the test's own, and the app's start (SplashScreen, as the launcher runs it). */
public abstract class BrowseTestBase {
    private static int stores;
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start(0);
        System.setProperty("stub.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("stub.data");
    }

    /** Serves this test class from dir (server.json + files/) instead of stubs/data. */
    protected static void serve(File dir) throws IOException {
        server.stop();
        System.setProperty("stub.data", dir.getPath());
        startServer();
    }

    /** The stand-in data plus a banner category c99 of 35 packs in English and a 36th in Hindi. */
    protected static void serveBigCategory() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/server.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray packs = data.getAsJsonArray("packs");
        JsonObject model = packs.get(0).getAsJsonObject();
        for (int i = 1; i <= 36; i++) {
            JsonObject p = model.deepCopy();
            p.addProperty("_id", String.format("p99%02d", i));
            p.addProperty("title", "Big " + i);
            p.addProperty("position", i);
            p.addProperty("category", "c99");
            p.addProperty("language", i == 36 ? "hi" : "en");
            packs.add(p);
        }
        File dir = Files.createTempDirectory("seeall").toFile();
        Files.write(new File(dir, "server.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.createSymbolicLink(new File(dir, "files").toPath(), new File("stubs/data/files").getAbsoluteFile().toPath());
        serve(dir);
    }

    @Before
    public void freshStoreOnline() {
        // a new process: the remote config not read yet (these are static)
        DbConstantKt.setApiConnection("");
        DbConstantKt.setMAIN_PATH("");
        RealmHelper.Companion.setNAME("browse-" + (++stores) + ".realm");
        RealmHelper.Companion.initRealm(RuntimeEnvironment.getApplication());
        // a network the system has validated, as AppUtility.isNetworkConnected asks
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    /** Back to FREE, and the job queue stopped so no job of this test writes into the next one. */
    @After
    public void freeTierNoJobs() throws InterruptedException {
        AppUtility.privodorPro = PrivodorPro.PRIVODOR_FREE;
        JobManager jobs = MyApp.myAppInstant.getMainJobManager();
        jobs.stop();
        // the job queue refuses to be waited for on the main thread
        Thread clear = new Thread(jobs::clear);
        clear.start();
        clear.join(5000);
    }

    /** The first run's language choice as LanguageSelectionActivity stores it, then the launcher; returns the screen it opens. */
    protected Intent startApp(String language) {
        if (language != null) {
            Realm realm = Realm.getDefaultInstance();
            TB_SELECT_LANGUAGE row = new TB_SELECT_LANGUAGE();
            row.setID(language);
            SelectLanguageApi.addRequestData(realm, row);
            realm.close();
            SplashScreen.Companion.setSelectedLanguage(true, RuntimeEnvironment.getApplication());
        }
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        await("the remote config read", () -> !DbConstantKt.getApiConnection().isEmpty());
        return next;
    }

    protected static void await(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (!done.call()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at position, laid out as on screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
