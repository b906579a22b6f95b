/*
 * Checks NewPersonalStickerActivity against three PNGs written by PersonalPackTest.catPictures
 * into a temporary "Cats" folder. The first test picks the folder in the spinner, taps the first
 * gallery picture, and reads the file the media scanner saw: a WebP, 512 px wide, at most 100 KB.
 * The second test feeds addPhotoInPack a random-noise picture twice, then a broken file once. It
 * counts the delete statements on the content resolver and the entries of getMListAddPack.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.NewPersonalStickerActivity;
import com.brilavia.create.CreatePackTest;
import com.brilavia.wastickerapps.R;
import com.talrabex.loveframe.adapter.MyGalleryHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** New personal pack: the gallery by folder; a tapped picture is saved as a 512 px WebP sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPersonalStickerTest {
    /**
     * The picture folders live here and are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappedPictureIsSavedAsASticker() throws Exception {
        PersonalPackTest.catPictures(folder.newFolder("Cats"));
        NewPersonalStickerActivity screen = Robolectric.buildActivity(NewPersonalStickerActivity.class).setup().get();
        Spinner folders = screen.findViewById(R.id.spinner_folder);
        // "Cats" is at spinner index 1, not 0.
        assertEquals("Cats", folders.getItemAtPosition(1).toString());
        folders.setSelection(1);
        // Idling delivers the selection, so the gallery reloads for that folder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView gallery = screen.findViewById(R.id.rv_gallery);
        // Position 2 being bound means all three pictures are listed.
        PersonalPackTest.waitFor(() -> gallery.findViewHolderForAdapterPosition(2) != null);

        ((MyGalleryHolder) gallery.findViewHolderForAdapterPosition(0)).getImage().performClick();
        // A scanned path appears only once the sticker has been written.
        PersonalPackTest.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        byte[] sticker = Files.readAllBytes(new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next()).toPath());
        // Bytes 8 to 11 of a WebP file read WEBP.
        assertEquals("WEBP", new String(sticker, 8, 4, "US-ASCII"));
        Bitmap decoded = BitmapFactory.decodeByteArray(sticker, 0, sticker.length);
        assertEquals(512, decoded.getWidth());
        // The limit is 100 * 1024 = 102400 bytes.
        assertTrue(sticker.length <= 100 * 1024);
    }

    @Test
    @Config(shadows = CreatePackTest.MediaScanner.class)
    public void eachOversizedPictureStepsDownOnItsOwnAndAnUnreadableOneAddsNothing() throws Exception {
        File cats = folder.newFolder("Cats");
        PersonalPackTest.catPictures(cats);
        NewPersonalStickerActivity screen = Robolectric.buildActivity(NewPersonalStickerActivity.class).setup().get();

        // noise stays over 100 KB: each picture is saved at 100, then again at 80, 70 and 60, each larger try deleted
        Bitmap noise = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noise the same on every run; OR-ing 0xff000000 sets alpha to 255, so
        // each pixel is an opaque random colour.
        Random random = new Random(1);
        for (int x = 0; x < 512; x++) for (int y = 0; y < 512; y++) noise.setPixel(x, y, random.nextInt() | 0xff000000);
        File noisy = new File(cats, "noise.png");
        try (FileOutputStream out = new FileOutputStream(noisy)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each pick waits until the list holds pick entries, 1 and then 2, before the next starts,
        // so the two saves do not overlap.
        for (int pick = 1; pick <= 2; pick++) {
            screen.addPhotoInPack(noisy.getPath());
            int picked = pick;
            PersonalPackTest.waitFor(() -> screen.getMListAddPack().size() == picked);
        }
        // Three deleted tries per picture, 100, 80 and 70, times two pictures gives 6.
        assertEquals(6, shadowOf(screen.getContentResolver()).getDeleteStatements().size());

        File broken = new File(cats, "broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Three bytes are no image, so this pick must add nothing.
        screen.addPhotoInPack(broken.getPath());
        // Nothing is awaited, so a fixed second lets any background work finish before idling; the
        // list must still hold 2.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.getMListAddPack().size());
    }
}
