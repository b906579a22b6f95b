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
        // Any RealmMigration instance counts as equal. Two configurations built with separate
        // instances of this class therefore compare equal, and the constant hashCode below stays
        // consistent with this.
        return obj instanceof RealmMigration;
    }

    // Applies only the schema change that belongs to the given old version.
    @Override
    public void migrate(@NotNull DynamicRealm dynamicRealm, long oldVersion, long newVersion) {
        RealmSchema realmSchema = dynamicRealm.j;
        if (oldVersion == 1) {
            // From version 1: ID is the primary key. ENABLE is an Integer and every other column
            // is a String. These must match the TB_ADVERTISEMENT and TB_TAGS model classes field
            // for field.
            realmSchema.c("TB_ADVERTISEMENT").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("ADDDESC", String.class).a("ADDTITLE", String.class).a("ADVERTISEMENTCUSTOMMULTI", String.class).a("BANNER", String.class).a("COLOR", String.class).a("DATE", String.class).a("DESIGNPAGE", String.class).a("DOWNLOAD", String.class).a("ENABLE", Integer.class).a("ICON", String.class).a("INSTALL", String.class).a("RATING", String.class).a("REVIEW", String.class);
            realmSchema.c("TB_TAGS").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("ATTR", String.class).a("IDS", String.class).a("ORDER", Integer.class);
        } else if (oldVersion == 2) {
            // From version 2: PROGRESS is an Integer and SUCCESS is a Boolean. All other fields
            // are Strings.
            realmSchema.c("TB_PROGRESS").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("TITLE", String.class).a("AUTHOR", String.class).a("STICKER_IMG", String.class).a("PROGRESS", Integer.class).a("SUCCESS", Boolean.class);
        } else if (oldVersion == 3) {
            // From version 3: every column, including ENABLE, is a String here, unlike
            // TB_ADVERTISEMENT's Integer ENABLE.
            realmSchema.c("TB_SKU").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("BANNER", String.class).a("BUTTON_IMG", String.class).a("BUTTON_TXT", String.class).a("BUTTON_TXT_CLR", String.class).a("BUTTON_BG_CLR", String.class).a("PRICE_TXT", String.class).a("PRICE_TXT_CLR", String.class).a("PRICE_BG_CLR", String.class).a("DESC", String.class).a("PURCHASE_BTN_TXT", String.class).a("DATE", String.class).a("ENABLE", String.class).a("SKU", String.class).a("SKU_DEFAULT_VALUE", String.class).a("SKU_VALIDITY", String.class);
        } else if (oldVersion == 4) {
            realmSchema.c("TB_LANGUAGE").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("TITLE", String.class).a("POSITION", String.class).a("ENABLE", String.class).a("DATE", String.class).a("TITLE_ENGLISH", String.class);
            realmSchema.c("TB_STIKER_VISE_LANG").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("STICKER_ID", String.class).a("LANGUAGE_ID", String.class).a("DATE", String.class);
            realmSchema.c("TB_SELECT_LANGUAGE").a("ID", String.class, FieldAttribute.PRIMARY_KEY).a("TITLE", String.class);
            // Version 4 also changes the existing TB_CATEGORY and TB_STICKER tables, not just the
            // new language tables.
            realmSchema.d("TB_CATEGORY").b("STICKER", realmSchema.d("TB_STICKER"));
            realmSchema.d("TB_STICKER").a("LANGUAGE_ID", String.class);
        } else if (oldVersion == 5) {
            // TB_NOTIFICATION is keyed by an Integer POSITION rather than a String ID.
            realmSchema.c("TB_NOTIFICATION").a("POSITION", Integer.class, FieldAttribute.PRIMARY_KEY).a("MESSAGE", String.class).a("SID", String.class);
        }
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
