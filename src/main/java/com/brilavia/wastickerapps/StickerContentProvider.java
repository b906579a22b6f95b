/*
 * Answers WhatsApp's sticker-provider requests from a JSON index the app keeps in private storage.
 * query matches the URI against four patterns, reads the index again through readContents, and
 * builds MatrixCursors of either pack metadata or one pack's stickers. openAssetFile opens a
 * single tray or sticker image read-only, but only after checking that the index lists that file
 * for that pack. getType reports cursor MIME types for the lists and an image type by file
 * extension. insert only broadcasts a change so observers query again. Nothing is cached between
 * calls, so every answer reflects the file as it stands.
 */
package com.brilavia.wastickerapps;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.brilavia.model.PrivodorStickerPack;
import com.brilavia.model.Sticker_packs;
import com.brilavia.model.Stickers;
import com.brilavia.utility.LoaderHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs of filesDir/privodor_stickers/contents.json to WhatsApp through its sticker
 * provider contract: metadata, metadata/<id>, stickers/<id> and stickers_asset/<id>/<file>.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * WhitelistCheck passes this to WhatsApp and StickerActionListener uses the same literal, so
     * changing it means changing both.
     */
    public static final String AUTHORITY = "com.brilavia.wastickerapps.stickercontentprovider";

    /**
     * Column names of the metadata cursor; a reader looks the columns up by these names, so the
     * values must stay exactly as they are.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    public static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";

    /**
     * Column names of the cursor listing one pack's stickers.
     */
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    /**
     * First path segments of the three URI shapes the matcher recognises.
     */
    static final String METADATA = "metadata";
    static final String STICKERS = "stickers";
    static final String STICKERS_ASSET = "stickers_asset";

    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).appendPath(METADATA).build();

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * With NO_MATCH, any other URI matches as -1. query and getType turn that into
     * IllegalArgumentException, and openAssetFile turns it into FileNotFoundException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        // Each "*" matches exactly one segment, so metadata/<id> and stickers/<id> take one id,
        // stickers_asset takes an id and a file name, and deeper paths do not match.
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; the index is read on each call, so a provider started before any
        // pack exists still works.
        return true;
    }

    private File packsDir() {
        // Each pack's files sit in a subfolder named by its identifier, beside contents.json.
        return new File(getContext().getFilesDir(), "privodor_stickers");
    }

    // contents.json is read on each call: the app rewrites it on download, creation and delete.
    private PrivodorStickerPack readContents() {
        File file = new File(packsDir(), "contents.json");
        // A missing index, as before any pack was saved, comes back as null, which
        // getStickerPackList turns into an empty list.
        if (!file.exists()) {
            return null;
        }
        try {
            // Malformed JSON makes Gson throw a RuntimeException subclass, so a damaged index also
            // yields null instead of failing the caller's query.
            return new Gson().fromJson(LoaderHelper.getJson(getContext(), file.getPath()), PrivodorStickerPack.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<Sticker_packs> getStickerPackList() {
        PrivodorStickerPack contents = readContents();
        // A null from either the file or its sticker_packs field becomes an empty list, so callers
        // can loop without null checks.
        if (contents == null || contents.getSticker_packs() == null) {
            return new ArrayList<>();
        }
        return contents.getSticker_packs();
    }

    private Sticker_packs findPack(String identifier) {
        // A linear scan over a fresh read of the index. The first pack whose identifier equals the
        // argument wins, so with duplicate identifiers the later packs are never found.
        for (Sticker_packs pack : getStickerPackList()) {
            if (identifier.equals(pack.getIdentifier())) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                // All packs, one row each; an empty index gives a cursor with zero rows.
                return getPackInfo(uri, getStickerPackList());
            // metadata/<id> gives zero or one row; an unknown id gives an empty cursor, not an
            // error.
            case METADATA_CODE_FOR_SINGLE_PACK: {
                List<Sticker_packs> list = new ArrayList<>();
                Sticker_packs pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    list.add(pack);
                }
                return getPackInfo(uri, list);
            }
            // stickers_asset URIs are not queryable here and fall through to the exception; their
            // files are served through openAssetFile.
            case STICKERS_CODE:
                return getStickersForAStickerPack(uri);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getPackInfo(Uri uri, List<Sticker_packs> packs) {
        // The two store links are fields of the whole index, so the same pair goes into every row.
        // This is a separate read of the file from the one that produced packs.
        PrivodorStickerPack contents = readContents();
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY,
                STICKER_PACK_PUBLISHER_IN_QUERY, STICKER_PACK_ICON_IN_QUERY, ANDROID_APP_DOWNLOAD_LINK_IN_QUERY,
                IOS_APP_DOWNLOAD_LINK_IN_QUERY, PUBLISHER_EMAIL, PUBLISHER_WEBSITE, PRIVACY_POLICY_WEBSITE,
                LICENSE_AGREEMENT_WEBSITE, IMAGE_DATA_VERSION, AVOID_CACHE, ANIMATED_STICKER_PACK});
        for (Sticker_packs pack : packs) {
            // Avoid-cache is 1 only for an explicit true, and 0 for false or absent. The animated
            // column is 0 for every pack.
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(), pack.getTray_image_file(),
                    contents.getAndroid_play_store_link(), contents.getIos_app_store_link(), pack.getPublisher_email(),
                    pack.getPublisher_website(), pack.getPrivacy_policy_website(), pack.getLicense_agreement_website(),
                    pack.getImage_data_version(), Boolean.TRUE.equals(pack.getAvoid_cache()) ? 1 : 0, 0});
        }
        // Ties the cursor to the request URI, so a notifyChange on that URI, such as the one
        // insert sends, reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor getStickersForAStickerPack(Uri uri) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        Sticker_packs pack = findPack(uri.getLastPathSegment());
        // An unknown pack, or a pack without stickers, yields an empty cursor.
        if (pack != null && pack.getStickers() != null) {
            for (Stickers sticker : pack.getStickers()) {
                // Emojis are joined with commas, for example ["a","b"] gives "a,b"; a null emoji
                // list gives an empty string.
                cursor.addRow(new Object[]{sticker.getImage_file(), sticker.getEmojis() == null ? "" : TextUtils.join(",", sticker.getEmojis())});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The size check guards the get(1) and get(2) calls below.
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE || segments.size() != 3) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        Sticker_packs pack = findPack(identifier);
        if (pack == null) {
            throw new FileNotFoundException("No pack: " + identifier);
        }
        // Only a file the index names for this pack may be opened: its tray image or one of its
        // stickers' image files. Any other name fails even if it exists on disk.
        boolean known = fileName.equals(pack.getTray_image_file());
        if (pack.getStickers() != null) {
            for (Stickers sticker : pack.getStickers()) {
                // Once known is true it stays true; the loop still runs to the end.
                known = known || fileName.equals(sticker.getImage_file());
            }
        }
        // The file is looked up at privodor_stickers/<identifier>/<fileName> under the app's files
        // directory.
        File file = new File(new File(packsDir(), identifier), fileName);
        if (!known || !file.exists()) {
            throw new FileNotFoundException("No file: " + uri);
        }
        // The descriptor starts at offset 0 with an unknown length, so the reader reads to the end
        // of the file.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return new MyAssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                // The pack list is a dir type, a single pack an item type, and a pack's stickers a
                // dir type, each in the vnd.android.cursor form.
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // The type is decided by the case-sensitive extension alone: "a.png" gives
                // image/png, while "a.webp", "a.jpg" or "a.PNG" all give image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    // The app calls this after it rewrote contents.json: observers of the packs are told to reload.
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Nothing is stored: the ContentValues are ignored and the same URI is returned.
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // To callers the provider is read-only, so delete and update both throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
