/*
 * Checks each of the two WhatsApp packages in turn: the app must be installed and enabled, and its
 * whitelist-check provider is then asked about this app's authority and the pack id. The answer is
 * true only when at least one app is installed and every installed app returns 1 in the result
 * column. A single installed app that lacks the provider, or that answers anything else, makes the
 * answer false.
 */
package com.brilavia.wastickerapps;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks each installed WhatsApp (consumer and business) through its whitelist-check provider
 * whether it already has the pack. With no WhatsApp installed the answer is false.
 */
public class WhitelistCheck {

    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};
    private static final String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String QUERY_PATH = "is_whitelisted";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static final String QUERY_RESULT_COLUMN_NAME = "result";

    /**
     * For example, if the consumer app is installed and answers 1 and the business app is absent,
     * the result is true. If both are installed and the business app answers 0, the result is
     * false at the second package.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        boolean anyInstalled = false;
        for (String whatsappPackage : WHATSAPP_PACKAGES) {
            if (!isInstalled(context.getPackageManager(), whatsappPackage)) {
                continue;
            }
            anyInstalled = true;
            if (!isWhitelistedIn(context, whatsappPackage, identifier)) {
                return false;
            }
        }
        return anyInstalled;
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            // An installed but disabled app counts as absent and is skipped instead of failing the
            // check.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isWhitelistedIn(Context context, String whatsappPackage, String identifier) {
        String authority = whatsappPackage + CONTENT_PROVIDER;
        // Resolving the provider first avoids querying an authority that does not exist; an
        // installed WhatsApp without the provider counts as not whitelisted.
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath(QUERY_PATH)
                .appendQueryParameter(AUTHORITY_QUERY_PARAM, StickerContentProvider.AUTHORITY)
                .appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty cursor gives false. A missing result column throws
            // IllegalArgumentException out of isWhitelisted. try-with-resources closes the cursor.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME)) == 1;
        }
    }
}
