/*
 * Realm migration that builds the schema step by step from an old version: each version check adds
 * tables or fields and bumps oldVersion so the next check also runs in the same call. equals and
 * hashCode make every instance equal to any RealmMigration, with one shared hash.
 */
package com.privodor.ads.dblibs;

import androidx.annotation.Nullable;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import org.jetbrains.annotations.NotNull;

public class MyRealmMigration implements RealmMigration {
    @Override
    public boolean equals(@Nullable Object obj) {
        // True for any RealmMigration, not just this class; hashCode returns a constant so equal
        // objects keep equal hashes.
        return obj instanceof RealmMigration;
    }

    // Applies each schema change in turn, starting from the given old version.
    @Override
    public void migrate(@NotNull DynamicRealm dynamicRealm, long oldVersion, long newVersion) {
        RealmSchema realmSchema = dynamicRealm.getSchema();
        // Example: oldVersion 3 runs the TB_SKU block, becomes 4, runs the language block, becomes
        // 5 and ends by creating TB_NOTIFICATION; newVersion is never read.
        if (oldVersion == 1) {
            // Names and types match the fields of the TB_ADVERTISEMENT class, with ID as the
            // String primary key and ENABLE as a nullable Integer.
            realmSchema.create("TB_ADVERTISEMENT").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("ADDDESC", String.class).addField("ADDTITLE", String.class).addField("ADVERTISEMENTCUSTOMMULTI", String.class).addField("BANNER", String.class).addField("COLOR", String.class).addField("DATE", String.class).addField("DESIGNPAGE", String.class).addField("DOWNLOAD", String.class).addField("ENABLE", Integer.class).addField("ICON", String.class).addField("INSTALL", String.class).addField("RATING", String.class).addField("REVIEW", String.class);
            // Matches TB_TAGS: ID is the primary key and ORDER a nullable Integer.
            realmSchema.create("TB_TAGS").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("ATTR", String.class).addField("IDS", String.class).addField("ORDER", Integer.class);
            oldVersion++;
        }
        if (oldVersion == 2) {
            realmSchema.create("TB_PROGRESS").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("TITLE", String.class).addField("AUTHOR", String.class).addField("STICKER_IMG", String.class).addField("PROGRESS", Integer.class).addField("SUCCESS", Boolean.class);
            oldVersion++;
        }
        if (oldVersion == 3) {
            realmSchema.create("TB_SKU").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("BANNER", String.class).addField("BUTTON_IMG", String.class).addField("BUTTON_TXT", String.class).addField("BUTTON_TXT_CLR", String.class).addField("BUTTON_BG_CLR", String.class).addField("PRICE_TXT", String.class).addField("PRICE_TXT_CLR", String.class).addField("PRICE_BG_CLR", String.class).addField("DESC", String.class).addField("PURCHASE_BTN_TXT", String.class).addField("DATE", String.class).addField("ENABLE", String.class).addField("SKU", String.class).addField("SKU_DEFAULT_VALUE", String.class).addField("SKU_VALIDITY", String.class);
            oldVersion++;
        }
        if (oldVersion == 4) {
            realmSchema.create("TB_LANGUAGE").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("TITLE", String.class).addField("POSITION", String.class).addField("ENABLE", String.class).addField("DATE", String.class).addField("TITLE_ENGLISH", String.class);
            realmSchema.create("TB_STIKER_VISE_LANG").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("STICKER_ID", String.class).addField("LANGUAGE_ID", String.class).addField("DATE", String.class);
            realmSchema.create("TB_SELECT_LANGUAGE").addField("ID", String.class, FieldAttribute.PRIMARY_KEY).addField("TITLE", String.class);
            // TB_CATEGORY and TB_STICKER are not created anywhere here, so they must already exist
            // in the schema being migrated.
            realmSchema.get("TB_CATEGORY").addRealmListField("STICKER", realmSchema.get("TB_STICKER"));
            realmSchema.get("TB_STICKER").addField("LANGUAGE_ID", String.class);
            oldVersion++;
        }
        if (oldVersion == 5) {
            // Last step, so oldVersion is not incremented; POSITION, an Integer, is this table's
            // primary key.
            realmSchema.create("TB_NOTIFICATION").addField("POSITION", Integer.class, FieldAttribute.PRIMARY_KEY).addField("MESSAGE", String.class).addField("SID", String.class);
        }
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
