/*
 * Queries TB_STICKER rows to list enabled sticker packs of one category, and also offers lookups
 * by ID and an upsert. The list queries keep only rows with ENABLE equal to 1 and the given
 * CATEGORY_ID. They differ in sort order, in whether they cap results at six rows, and in whether
 * they return live RealmResults tied to the caller's Realm or detached copies in an ArrayList. The
 * sort-aware variants take their order from the shared static AppUtility.sortingStickers, so its
 * value at call time decides the order. Several methods catch and log read failures, leaving null
 * or an empty list.
 */
package com.brilavia.db.api;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_STICKER;
import com.brilavia.utility.AppUtility;
import com.brilavia.utility.SortingStickers;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Holds only static methods and no state. Each method works on the Realm passed in, and live
 * results are valid only while that instance is open and on its thread.
 */
public class StickerApi {

    /**
     * Returns true when at least one row has this ID, whatever its ENABLE or CATEGORY_ID; the
     * boxed Boolean is never null here.
     */
    public static Boolean checkAvailablePack(Realm mRealm, String ID) {
        RealmQuery<TB_STICKER> query = mRealm.where(TB_STICKER.class);
        query.equalTo("ID", ID);
        TB_STICKER model = query.findFirst();
        if (model != null)
            return true;
        else
            return false;
    }


    /**
     * The order is not fixed to titles; it follows AppUtility.sortingStickers. LATEST sorts by
     * POSITION ascending, ATOZ and ZTOA by TITLE, OLDEST by DATE ascending, POPULAR by
     * TOTAL_DOWNLOAD_WHATSAPP descending and PREMIUM by IS_FREE descending. Every branch keeps the
     * same category filter and the same cap of six rows.
     */
    public static RealmResults<TB_STICKER> mRetriveAtoZ(@NonNull Realm mRealm, String catID) {
        RealmResults<TB_STICKER> results = null;
        try {
            // The shared static mode is compared by identity, and a null mode matches no branch,
            // so it reaches the final else.
            if (SortingStickers.LATEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                // limit(6) is set after sort, so the six rows kept are the first six in the chosen
                // order; a category with fewer rows returns them all.
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else if (SortingStickers.ATOZ == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TITLE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else if (SortingStickers.ZTOA == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                // Example: titles Apes, Cats and Dogs come back as Dogs, Cats, Apes here, and as
                // Apes, Cats, Dogs under ATOZ.
                realmQuery.sort("TITLE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else if (SortingStickers.OLDEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("DATE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else if (SortingStickers.POPULAR == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                // Higher download counts come first, so with the cap the six most downloaded packs
                // of the category are kept.
                realmQuery.sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else if (SortingStickers.PREMIUM == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("IS_FREE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            } else {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                realmQuery.limit(6);
                results = realmQuery.findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Uses a fixed POSITION order whatever the shared sort mode is, keeps only enabled rows of one
     * category, caps the result at six and returns null on failure.
     */
    public static RealmResults<TB_STICKER> mRetriveData(@NonNull Realm mRealm, String catID) {
        RealmResults<TB_STICKER> results = null;
        try {
            RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
            realmQuery.sort("POSITION", Sort.ASCENDING);
            realmQuery.equalTo("ENABLE", 1);
            realmQuery.and();
            realmQuery.equalTo("CATEGORY_ID", catID);
            realmQuery.limit(6);
            results = realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Same filter and POSITION order as mRetriveData but without the six-row cap, so every enabled
     * row of the category comes back.
     */
    public static RealmResults<TB_STICKER> mRetriveDataSeeAll(@NonNull Realm mRealm, String catID) {
        RealmResults<TB_STICKER> results = null;
        try {
            RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
            realmQuery.sort("POSITION", Sort.ASCENDING);
            realmQuery.equalTo("ENABLE", 1);
            realmQuery.and();
            realmQuery.equalTo("CATEGORY_ID", catID);
            results = realmQuery.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns an ArrayList instead of live results. copyFromRealm detaches each row, so the list
     * stays usable after the Realm closes, but edits to it are not written back and it does not
     * refresh when the database changes.
     */
    public static ArrayList<TB_STICKER> mRetriveDataSeeAllTelegrams(@NonNull Realm mRealm, String catID) {
        ArrayList<TB_STICKER> results = new ArrayList<>();
        try {
            RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
            realmQuery.sort("POSITION", Sort.ASCENDING);
            realmQuery.equalTo("ENABLE", 1);
            realmQuery.and();
            realmQuery.equalTo("CATEGORY_ID", catID);
            // copyFromRealm copies the whole result set at once, so the cost grows with the number
            // of rows in the category; on failure the list stays empty rather than null.
            results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Uncapped form of mRetriveAtoZ: it maps each mode to a field from AppUtility.sortingStickers
     * in the same way and uses the same filter, but returns all matching rows.
     */
    public static RealmResults<TB_STICKER> mRetriveDataSeeAllAtoZ(@NonNull Realm mRealm, String catID) {
        RealmResults<TB_STICKER> results = null;
        try {
            if (SortingStickers.LATEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else if (SortingStickers.ATOZ == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TITLE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else if (SortingStickers.ZTOA == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TITLE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else if (SortingStickers.OLDEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("DATE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else if (SortingStickers.PREMIUM == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("IS_FREE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else if (SortingStickers.POPULAR == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            } else {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results = realmQuery.findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Combines the mode-dependent order of mRetriveDataSeeAllAtoZ with detached copies as in
     * mRetriveDataSeeAllTelegrams. The list order is fixed at call time, so a later change to
     * sortingStickers needs a new call.
     */
    public static ArrayList<TB_STICKER> mRetriveDataSeeAllTelegramsAtoZ(@NonNull Realm mRealm, String catID) {
        ArrayList<TB_STICKER> results = new ArrayList<>();
        try {
            if (SortingStickers.LATEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));
            } else if (SortingStickers.ATOZ == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TITLE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));
            } else if (SortingStickers.ZTOA == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TITLE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));

            } else if (SortingStickers.OLDEST == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("DATE", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));
            } else if (SortingStickers.PREMIUM == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("IS_FREE", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);

                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));

            } else if (SortingStickers.POPULAR == AppUtility.sortingStickers) {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("TOTAL_DOWNLOAD_WHATSAPP", Sort.DESCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));

            } else {
                RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
                realmQuery.sort("POSITION", Sort.ASCENDING);
                realmQuery.equalTo("ENABLE", 1);
                realmQuery.and();
                realmQuery.equalTo("CATEGORY_ID", catID);
                results.addAll(mRealm.copyFromRealm(realmQuery.findAll()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }


    /**
     * Same query as mRetriveDataSeeAll but without a try block, so a query error reaches the
     * caller instead of yielding null.
     */
    public static RealmResults<TB_STICKER> mRetriveDataStickerAll(@NonNull Realm mRealm, String catID) {

        RealmResults<TB_STICKER> results;
        RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
        realmQuery.sort("POSITION", Sort.ASCENDING);
        realmQuery.equalTo("ENABLE", 1);
        realmQuery.and();

        realmQuery.equalTo("CATEGORY_ID", catID);
        results = realmQuery.findAll();
        return results;
    }


    /**
     * Counterpart of mRetriveData without exception handling: errors propagate to the caller, and
     * the method does not return null.
     */
    public static RealmResults<TB_STICKER> mRetriveDataSticker(@NonNull Realm mRealm, String catID) {

        RealmResults<TB_STICKER> results;
        RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
        realmQuery.sort("POSITION", Sort.ASCENDING);
        realmQuery.equalTo("ENABLE", 1);
        realmQuery.and();

        realmQuery.equalTo("CATEGORY_ID", catID);
        realmQuery.limit(6);
        results = realmQuery.findAll();
        return results;
    }


    /**
     * Collects rows with ENABLE equal to 0 across every category, with no sort or limit, so their
     * order is not set here.
     */
    public static RealmResults<TB_STICKER> mRetriveDisableAll(@NonNull Realm mRealm) {

        RealmResults<TB_STICKER> results;
        RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
        realmQuery.equalTo("ENABLE", 0);
        results = realmQuery.findAll();
        return results;
    }


    /**
     * Matches the ID field, not CATEGORY_ID, against the catID argument, so the caller must pass a
     * pack ID to get that pack back.
     */
    public static RealmResults<TB_STICKER> mRetriveDataNotify(@NonNull Realm mRealm, String catID) {
        RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
        realmQuery.equalTo("ID", catID);

        RealmResults<TB_STICKER> results = realmQuery.findAll();
        return results;
    }


    /**
     * Looks up one pack by ID and returns null both when no row matches and when the query throws,
     * so callers cannot tell the two cases apart.
     */
    public static TB_STICKER mSinglePack(@NonNull Realm mRealm, String type) {
        TB_STICKER stickerModel = null;
        try {
            RealmQuery<TB_STICKER> realmQuery = mRealm.where(TB_STICKER.class);
            realmQuery.equalTo("ID", type);
            stickerModel = realmQuery.findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickerModel;
    }

    /**
     * Writes the object with insertOrUpdate inside its own transaction; since executeTransaction
     * opens one, calling this while a transaction is already open on the same Realm throws.
     */
    public static void addRequestData(@NonNull Realm mRealm, TB_STICKER mExternalEI) {
        mRealm.executeTransaction(realm -> realm.insertOrUpdate(mExternalEI));
    }
}
