/*
 * Creates 31 empty .webp files in WhatsApp's stickers folder on external storage, hosts a
 * TrendingStickers fragment in a plain AppCompatActivity, and checks how the files are grouped
 * once its adapter is set.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.brilavia.fragment.TrendingStickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Trending stickers: WhatsApp's stickers folder in packs of 30, the last file in the last pack. */
@RunWith(RobolectricTestRunner.class)
public class TrendingStickersTest {

    @Test
    public void thirtyOneStickersMakeAPackOfThirtyAndOneOfOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Stickers");
        folder.mkdirs();
        for (int i = 0; i < 31; i++) {
            File sticker = new File(folder, "s" + i + ".webp");
            sticker.createNewFile();
            // Modified times 1,000,000 ms times (i + 1) give each file a distinct time, s0 oldest
            // and s30 newest; 31 files split as 30 + 1.
            sticker.setLastModified(1_000_000L * (i + 1));
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Permissions are granted before the fragment is added, so it can read the folder.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TrendingStickers trending = new TrendingStickers();
        // commitNow adds the fragment at once rather than on a later loop pass.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trending).commitNow();

        // The adapter being set marks the end of the folder scan.
        PersonalPackTest.waitFor(() -> trending.adapter != null);
        assertEquals(2, trending.stickerFolders.size());
        // The first pack holds 30 files and the second holds the one left over.
        assertEquals(30, trending.stickerFolders.get(0).getStickersPath().size());
        assertEquals(1, trending.stickerFolders.get(1).getStickersPath().size());
    }
}
