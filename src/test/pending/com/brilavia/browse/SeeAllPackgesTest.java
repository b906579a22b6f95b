package com.brilavia.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.DownloadingData;
import com.brilavia.activity.SeeAllPackges;
import com.brilavia.wastickerapps.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SeeAllPackgesTest extends BrowseTestBase {

    /** The stand-in data plus a banner category c99 of 35 packs in English and a 36th in Hindi. */
    @BeforeClass
    public static void bigCategory() throws IOException {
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

    @Test
    public void bannerCategoryShowsItsSecondPageAfterTheFirstAndOpensAPack() {
        startApp("en");
        // the intent LivePackFragment builds for a banner
        SeeAllPackges seeAll = Robolectric.buildActivity(SeeAllPackges.class,
                new Intent(RuntimeEnvironment.getApplication(), SeeAllPackges.class)
                        .putExtra("cid", "c99").putExtra("name", "Banner").putExtra("fb_id", "")).setup().get();
        RecyclerView list = seeAll.findViewById(R.id.rcv_list);

        await("both pages", () -> list.getAdapter().getItemCount() == 35);
        // the 36th pack is in a language not chosen: not stored
        assertEquals("Big 31", ((TextView) row(list, 30).findViewById(R.id.itemPackTitle)).getText().toString());

        row(list, 30).findViewById(R.id.layoutRow).performClick();
        Intent open = next(seeAll);
        assertEquals(DownloadingData.class.getName(), open.getComponent().getClassName());
        assertEquals("p9931", open.getStringExtra("id"));
    }
}
