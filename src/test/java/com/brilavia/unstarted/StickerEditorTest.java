/*
 * Writes a 400 by 200 red PNG, opens StickerEditor with its path under "path", taps save, and
 * checks the one file reported to the media scanner. The file must be a RIFF/WEBP of 512 by 512,
 * red in the middle and transparent near the top.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brilavia.activity.StickerEditor;
import com.brilavia.wastickerapps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

/** The collage editor opened on an image ("path") saves it as a 512 px WebP sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesTheImageAsAWebPSticker() throws Exception {
        // A wide red image: fitted whole into the square sticker, it leaves the top and bottom clear.
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File source = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StickerEditor editor = Robolectric.buildActivity(StickerEditor.class,
                new Intent().putExtra("path", source.getAbsolutePath())).setup().get();
        // Two seconds of looper time let the editor load the image before collageView is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(editor.collageView);

        editor.findViewById(R.id.img_save).performClick();

        // Read right after the click with no waiting, so the save must be done synchronously.
        Set<String> saved = ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, saved.size());
        File sticker = new File(saved.iterator().next());
        byte[] header = Files.readAllBytes(sticker.toPath());
        assertEquals("RIFF", new String(header, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WEBP", new String(header, 8, 4, StandardCharsets.US_ASCII));

        // The whole file is decoded; the variable named header holds all of its bytes.
        Bitmap webp = BitmapFactory.decodeByteArray(header, 0, header.length);
        assertEquals(512, webp.getWidth());
        assertEquals(512, webp.getHeight());
        // Scaled by 512 / 400 = 1.28, the image is 512 by 256. If centred, it covers rows 128 to
        // 383, so (256, 256) is red and (256, 20) is clear. The wide bounds allow for lossy
        // colour.
        int centre = webp.getPixel(256, 256);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.alpha(centre) > 200);
        // Alpha 0 means the top of the sticker is clear.
        assertEquals(0, Color.alpha(webp.getPixel(256, 20)));
    }
}
