/*
 * Drives the personal sticker screens with a fake gallery, then reads the resulting packs back
 * through StickerContentProvider as WhatsApp would. catPictures writes three PNGs, records their
 * paths in Gallery.images, and registers Gallery under MediaStore's authority, so media queries
 * get one row per picture. The first test turns the "Cats" folder into a pack via
 * CustomDetailsPage. The second picks three images in AddPackPersonalStickers, names the pack
 * "Mine", and feeds the result back to PersonalActivity. waitFor, also used by the package's other
 * tests, polls a condition while idling the main looper.
 */
package com.brilavia.unstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.activity.AddPackPersonalStickers;
import com.brilavia.activity.CustomDetailsPage;
import com.brilavia.activity.PersonalActivity;
import com.brilavia.adapter.ListAllImagesAdapter;
import com.brilavia.holder.Holder;
import com.brilavia.wastickerapps.R;
import com.brilavia.wastickerapps.StickerContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Personal stickers: a gallery folder of PNGs listed by PersonalActivity opens in CustomDetailsPage,
 * whose add button makes it a pack that the sticker provider serves to WhatsApp; PNGs picked in
 * AddPackPersonalStickers make a new pack that comes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalPackTest {
    /**
     * "Cats" and its PNGs are made here and deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's image index (MediaStore), listing the files the test made. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared by every Gallery instance and every test; catPictures clears it
         * before refilling.
         */
        static final List<String> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has three values in order: the absolute path, the parent folder's name and
            // the file name. For example, .../Cats/cat0.png gives "Cats" and "cat0.png".
            // MatrixCursor rejects a row whose length differs from the projection, so callers must
            // ask for exactly three columns. Selection, arguments and order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : images) {
                cursor.addRow(new Object[]{path, new File(path).getParentFile().getName(), new File(path).getName()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only: getType, insert, delete and update do nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryFolderBecomesAServedPack() throws Exception {
        PersonalActivity personal = openWithCatPictures();
        RecyclerView list = personal.findViewById(R.id.list_result);
        // Row 0 is the one folder in the gallery.
        Holder row = (Holder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Cats", row.getTxtFolderName().getText().toString());
        row.getLayoutRow().performClick();

        // The tap starts CustomDetailsPage; its intent is used to build that page.
        Intent details = shadowOf(personal).getNextStartedActivity();
        assertEquals(CustomDetailsPage.class.getName(), details.getComponent().getClassName());
        CustomDetailsPage page = Robolectric.buildActivity(CustomDetailsPage.class, details).setup().get();
        page.findViewById(R.id.layout_add).performClick();

        ShadowActivity shadowPage = shadowOf(page);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Each poll pops one intent started for result and keeps it only if it is WhatsApp's
        // ENABLE_STICKER_PACK; any other intent is dropped.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowPage.getNextStartedActivityForResult();
            if (next != null && "com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(next.intent.getAction())) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        Intent enable = started.get(0).intent;
        // The enable request is sent with request code 200.
        assertEquals(200, started.get(0).requestCode);
        assertEquals(StickerContentProvider.AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));
        // The pack id from the extra must be served under the name "Cats".
        assertServed(personal, enable.getStringExtra("sticker_pack_id"), "Cats");
    }

    @Test
    public void pickedPngsBecomeANewListedPack() throws Exception {
        PersonalActivity personal = openWithCatPictures();
        personal.findViewById(R.id.action_create).performClick();
        // The create button starts AddPackPersonalStickers for result with code 102; the same
        // intent is used later to deliver the reply.
        ShadowActivity.IntentForResult create = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(102, create.requestCode);

        AddPackPersonalStickers add = Robolectric.buildActivity(AddPackPersonalStickers.class, create.intent).setup().get();
        RecyclerView grid = add.findViewById(R.id.list_view);
        // Position 2 being bound means all three pictures are shown.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        // Tapping each of the three thumbnails selects it, giving three entries.
        for (int i = 0; i < 3; i++) {
            ((ListAllImagesAdapter.AllImgHolder) grid.findViewHolderForAdapterPosition(i)).getImageView().performClick();
        }
        assertEquals(3, add.getMListAddPack().size());
        ((EditText) add.findViewById(R.id.edt_pack)).setText("Mine");
        add.findViewById(R.id.img_done).performClick();

        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
            if (next != null && "com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(next.intent.getAction())) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        // The id of the new pack, as WhatsApp would receive it.
        String id = started.get(0).intent.getStringExtra("sticker_pack_id");
        assertServed(personal, id, "Mine");

        // WhatsApp adds the pack; the new pack's id and name come back to the list, listed first.
        shadowOf(add).receiveResult(started.get(0).intent, Activity.RESULT_OK, new Intent());
        assertTrue(add.isFinishing());
        assertEquals(id, shadowOf(add).getResultIntent().getStringExtra("id"));
        // The add screen's result code and intent are passed to PersonalActivity as the reply to
        // request 102.
        shadowOf(personal).receiveResult(create.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Two seconds of looper time let the list reload before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = personal.findViewById(R.id.list_result);
        Holder first = (Holder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Mine", first.getTxtFolderName().getText().toString());
        // The publisher field shows the sticker count: 3 picks give "3 sticker".
        assertEquals("3 sticker", first.getTxtPublisher().getText().toString());
    }

    /** PersonalActivity open on a gallery with a folder "Cats" of three PNGs. */
    private PersonalActivity openWithCatPictures() throws Exception {
        catPictures(folder.newFolder("Cats"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        RecyclerView list = personal.findViewById(R.id.list_result);
        // Both the adapter and a bound first row are needed before the caller reads the list.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return personal;
    }

    /** Three PNGs in folder cats, indexed in the device's gallery; storage may be read. */
    static void catPictures(File cats) throws Exception {
        // Clearing first means repeated calls never list a picture twice.
        Gallery.images.clear();
        for (int i = 0; i < 3; i++) {
            Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // Red steps 0, 40, 80 give three different pictures: rgb(0,90,200), rgb(40,90,200),
            // rgb(80,90,200).
            image.eraseColor(Color.rgb(40 * i, 90, 200));
            File png = new File(cats, "cat" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.images.add(png.getAbsolutePath());
        }
        // Gallery now answers MediaStore queries for the whole test.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The screens can read and write storage without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** WhatsApp's side: the pack, its three stickers and their files through the provider. */
    private static void assertServed(Activity activity, String id, String name) throws Exception {
        Uri base = Uri.parse("content://" + StickerContentProvider.AUTHORITY);
        try (Cursor pack = activity.getContentResolver().query(base.buildUpon().appendPath("metadata").appendPath(id).build(), null, null, null, null)) {
            // moveToFirst fails the test when no pack has that id.
            assertTrue(pack.moveToFirst());
            assertEquals(name, pack.getString(pack.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_NAME_IN_QUERY)));
            // The tray icon is named tray.png.
            assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_ICON_IN_QUERY)));
        }
        List<String> files = new ArrayList<>();
        try (Cursor stickers = activity.getContentResolver().query(base.buildUpon().appendPath("stickers").appendPath(id).build(), null, null, null, null)) {
            while (stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow(StickerContentProvider.STICKER_FILE_NAME_IN_QUERY)));
            }
        }
        // Exactly three sticker files per pack.
        assertEquals(3, files.size());
        for (String file : files) {
            try (InputStream in = activity.getContentResolver().openInputStream(base.buildUpon().appendPath("stickers_asset").appendPath(id).appendPath(file).build())) {
                byte[] header = new byte[12];
                // One read must fill all 12 header bytes; bytes 8 to 11 must read WEBP.
                assertEquals(12, in.read(header));
                assertEquals("WEBP", new String(header, 8, 4, "US-ASCII"));
            }
        }
        try (InputStream tray = activity.getContentResolver().openInputStream(base.buildUpon().appendPath("stickers_asset").appendPath(id).appendPath("tray.png").build())) {
            // The tray file must open as well as the stickers.
            assertNotNull(tray);
        }
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls of 50 ms, about 10 s of sleeping; the sleep lets background threads
        // progress between looper idles.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle and check pass a condition that became true after the last sleep, and turn
        // a timeout into an assertion failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
