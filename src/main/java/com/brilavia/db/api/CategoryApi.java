/*
 * Reads enabled categories from Realm and builds each category's stored sticker list by adding
 * stickers that no category holds yet. The builders start from the stickers a category already
 * lists. After each new sticker they write a fresh TB_CATEGORY copy, holding the category's fields
 * and the growing list, through addRequestData, which upserts it in its own transaction. Languages
 * are matched either against a sticker's comma-separated LANGUAGE_ID or through
 * TB_STIKER_VISE_LANG rows for each selected language. deleteCatagorySticker removes the stickers
 * that StickerApi.mRetriveDisableAll returns from the category listing them. Many methods print
 * exceptions and return null or what was built so far.
 */
package com.brilavia.db.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.brilavia.db.table.TB_CATEGORY;
import com.brilavia.db.table.TB_SELECT_LANGUAGE;
import com.brilavia.db.table.TB_STICKER;
import com.brilavia.db.table.TB_STIKER_VISE_LANG;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class CategoryApi {

    /**
     * Upserts one category inside its own executeTransaction. A failure in insertOrUpdate is
     * printed and swallowed, so the transaction still commits. Realm does not allow nested
     * transactions, so this must not be called while the same Realm is already inside a write
     * transaction.
     */
    public static void addRequestData(@NonNull Realm realm, final TB_CATEGORY tb_category) {
        realm.executeTransaction(realm1 -> {

            try {
                realm1.insertOrUpdate(tb_category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns live results of categories whose ENABLE equals the integer 1, in ascending POSITION
     * order. Returns null if building or running the query throws, and empty results when no
     * category is enabled.
     */
    public static RealmResults<TB_CATEGORY> mRetriveDataCatagory(@NonNull Realm realm) {
        RealmResults<TB_CATEGORY> tb_category = null;
        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            tb_category = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_category;
    }

    /**
     * Returns the STICKER list of the first category with this ID, whether enabled or not. Returns
     * null when no category matches or the query throws. The list comes from a managed object, so
     * changing it needs a write transaction.
     */
    public static RealmList<TB_STICKER> mRetriveDataCatagorySticker(@NonNull Realm realm, String CATAGORY_ID) {
        RealmList<TB_STICKER> tb_sticker = null;
        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.equalTo("ID", CATAGORY_ID);
            TB_CATEGORY rs = query.findFirst();
            if (rs != null) {
                tb_sticker = rs.getSTICKER();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_sticker;
    }

    /**
     * Fills one enabled category with unheld stickers, filtered by the selected languages, and
     * returns that category as first read, or null when it is missing or disabled. Every sticker
     * added costs one upsert transaction. Writes that committed before an exception stay in place,
     * because the exception is only printed.
     */
    public static TB_CATEGORY mGetStickerSeeAll(@NonNull Realm realm, String _category_id) {
        TB_CATEGORY tb_category_new = null;
        // This unmanaged list is shared by every copy written below, so each upsert stores the
        // whole list built so far, not only the newest sticker.
        final RealmList<TB_STICKER> realmTypeObject = new RealmList<>();
        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            query.and();
            query.equalTo("ID", _category_id);
            tb_category_new = query.findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RealmQuery<TB_SELECT_LANGUAGE> query = realm.where(TB_SELECT_LANGUAGE.class);
            RealmResults<TB_SELECT_LANGUAGE> tb_select_languages = query.findAll();

            // The candidate stickers for this category come from StickerApi. The checks below
            // treat a null result as missing.
            RealmResults<TB_STICKER> stickerRealmCollection = StickerApi.mRetriveDataStickerAll(realm, _category_id);

            // The second lookup ignores ENABLE, so the existing stickers are seeded into the list
            // even though tb_category_new needed the category to be enabled.
            RealmQuery<TB_CATEGORY> querys = realm.where(TB_CATEGORY.class);
            querys.equalTo("ID", _category_id);
            TB_CATEGORY catagoryOnly = querys.findFirst();

            if (catagoryOnly != null && catagoryOnly.getSTICKER().size() > 0) {
                realmTypeObject.addAll(catagoryOnly.getSTICKER());
            }

            // Language matching runs only when at least one language is selected, the enabled
            // category exists and the candidate results are not null. In every other case the
            // method falls through to the unfiltered branch below.
            if (tb_select_languages.size() > 0 && tb_category_new != null && stickerRealmCollection != null) {
                for (TB_SELECT_LANGUAGE ids : tb_select_languages) {
                    for (TB_STICKER stickerModel : stickerRealmCollection) {
                        // The literal text "null" counts the same as a missing or empty
                        // LANGUAGE_ID. Such stickers skip language matching and can be admitted on
                        // the first language visited.
                        if (stickerModel.getLANGUAGE_ID() != null && !stickerModel.getLANGUAGE_ID().equals("") && !stickerModel.getLANGUAGE_ID().equals("null")) {

                            try {
                                // The ID is split on commas without trimming, so matches must be
                                // exact. For example, "2,5" yields "2" and "5" and matches
                                // language "2", but "2, 5" yields " 5", which never equals "5".
                                ArrayList<String> listLansId = new ArrayList<String>(Arrays.asList(stickerModel.getLANGUAGE_ID().split(",")));
                                for (int i = 0; i < listLansId.size(); i++) {
                                    if (ids.getID().equals(listLansId.get(i))) {
                                        // checkAvailableRecord queries stored data. Once an
                                        // earlier upsert has stored a sticker in a category list,
                                        // later languages or repeated matches skip it, so the same
                                        // sticker is not appended twice.
                                        boolean check = checkAvailableRecord(realm, stickerModel);
                                        if (!check) {
                                            realmTypeObject.add(stickerModel);
                                            // A fresh unmanaged category carrying the same ID,
                                            // TITLE, POSITION, ENABLE and DATE is written, with
                                            // the accumulated list as STICKER.
                                            TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                            modelOB_ALL.setID(tb_category_new.getID());
                                            modelOB_ALL.setTITLE(tb_category_new.getTITLE());
                                            modelOB_ALL.setPOSITION(tb_category_new.getPOSITION());
                                            modelOB_ALL.setENABLE(tb_category_new.getENABLE());
                                            modelOB_ALL.setDATE(tb_category_new.getDATE());
                                            modelOB_ALL.setSTICKER(realmTypeObject);
                                            addRequestData(realm, modelOB_ALL);
                                        }
                                    }
                                }
                            } catch (NullPointerException e) {
                                // A NullPointerException here abandons only the current sticker's
                                // language entries. The loops then go on with the next sticker.
                                e.printStackTrace();
                            }

                        } else {

                            // Stickers without a language ID are admitted regardless of which
                            // language is being looped over. They are still checked against what
                            // is already stored.
                            boolean check = checkAvailableRecord(realm, stickerModel);
                            if (!check) {
                                realmTypeObject.add(stickerModel);
                                TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                modelOB_ALL.setID(tb_category_new.getID());
                                modelOB_ALL.setTITLE(tb_category_new.getTITLE());
                                modelOB_ALL.setPOSITION(tb_category_new.getPOSITION());
                                modelOB_ALL.setENABLE(tb_category_new.getENABLE());
                                modelOB_ALL.setDATE(tb_category_new.getDATE());
                                modelOB_ALL.setSTICKER(realmTypeObject);
                                addRequestData(realm, modelOB_ALL);
                            }

                        }
                    }

                }
            } else {
                // This branch also runs when the category was not found. In that case getID throws
                // a NullPointerException, which the catches below print, and the method returns
                // null with nothing written.
                RealmResults<TB_STICKER> lTB_STICKERList = StickerApi.mRetriveDataStickerAll(realm, tb_category_new.getID());

                for (TB_STICKER stickerModel : lTB_STICKERList) {
                    boolean check = checkAvailableRecord(realm, stickerModel);
                    if (!check) {
                        Log.e("------", "-----sticker-------" + stickerModel.getTITLE());
                        realmTypeObject.add(stickerModel);
                        TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                        modelOB_ALL.setID(tb_category_new.getID());
                        modelOB_ALL.setTITLE(tb_category_new.getTITLE());
                        modelOB_ALL.setPOSITION(tb_category_new.getPOSITION());
                        modelOB_ALL.setENABLE(tb_category_new.getENABLE());
                        modelOB_ALL.setDATE(tb_category_new.getDATE());
                        modelOB_ALL.setSTICKER(realmTypeObject);
                        addRequestData(realm, modelOB_ALL);
                    }
                }

            }

        } catch (NullPointerException ex) {
            // All three catches only print, so earlier writes remain committed and the method
            // still returns the category read at the start.
            ex.printStackTrace();
        } catch (IllegalStateException ex1) {
            ex1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_category_new;
    }


    /**
     * For every enabled category, appends unheld stickers that match the given languages, or, with
     * no languages given, up to 6 unheld stickers. It returns the enabled-category results, whose
     * live contents reflect the writes. A null language list throws at the log call, which the
     * catches below absorb, so nothing is added.
     */
    public static RealmResults<TB_CATEGORY> mGetStickerCatagory(@NonNull Realm realm, List<TB_SELECT_LANGUAGE> _tb_select_languages) {
        final RealmList<TB_STICKER> tb_sticker = new RealmList<>();
        RealmResults<TB_CATEGORY> tb_category_RealmList = null;
        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            tb_category_RealmList = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.e("--------", "----tb_select_languages.size()---------" + _tb_select_languages.size());
            if (tb_category_RealmList != null) {
                for (TB_CATEGORY tb_category : tb_category_RealmList) {
                    // Starts with the stickers this category already holds, as in
                    // mGetStickerSeeAll.
                    final RealmList<TB_STICKER> realmTypeObject = new RealmList<>();
                    if (tb_category.getSTICKER().size() > 0) {
                        realmTypeObject.addAll(tb_category.getSTICKER());
                    }
                    // s counts the stickers added to the current category across all languages. It
                    // resets for each category and decides the early return below.
                    int s = 0;
                    if (_tb_select_languages.size() > 0) {
                        for (TB_SELECT_LANGUAGE ids : _tb_select_languages) {
                            // The category's stickers are fetched again for every selected
                            // language, so each sticker is visited once per language. Repeat
                            // visits are filtered by checkAvailableRecord.
                            for (TB_STICKER stickerModel : StickerApi.mRetriveDataSticker(realm, tb_category.getID())) {
                                if (stickerModel.getLANGUAGE_ID() != null && !stickerModel.getLANGUAGE_ID().equals("") && !stickerModel.getLANGUAGE_ID().equals("null")) {
                                    ArrayList<String> listLansId = new ArrayList<String>(Arrays.asList(stickerModel.getLANGUAGE_ID().split(",")));
                                    for (int i = 0; i < listLansId.size(); i++) {
                                        if (ids.getID().equals(listLansId.get(i))) {
                                            boolean check = checkAvailableRecord(realm, stickerModel);
                                            if (!check) {
                                                s++;
                                                realmTypeObject.add(stickerModel);
                                                TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                                modelOB_ALL.setID(tb_category.getID());
                                                modelOB_ALL.setTITLE(tb_category.getTITLE());
                                                modelOB_ALL.setPOSITION(tb_category.getPOSITION());
                                                modelOB_ALL.setENABLE(tb_category.getENABLE());
                                                modelOB_ALL.setDATE(tb_category.getDATE());
                                                modelOB_ALL.setSTICKER(realmTypeObject);
                                                addRequestData(realm, modelOB_ALL);
                                            } else {
                                                // Once more than 6 stickers have been added for this
                                                // category, the first matching sticker found already
                                                // held ends the whole method. Later categories are
                                                // then left untouched. For example, after 7
                                                // additions a held match returns at once, while
                                                // after 6 additions it is just skipped.
                                                if (s > 6) {
                                                    return tb_category_RealmList;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    boolean check = checkAvailableRecord(realm, stickerModel);
                                    if (!check) {
                                        realmTypeObject.add(stickerModel);
                                        s++;
                                        TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                        modelOB_ALL.setID(tb_category.getID());
                                        modelOB_ALL.setTITLE(tb_category.getTITLE());
                                        modelOB_ALL.setPOSITION(tb_category.getPOSITION());
                                        modelOB_ALL.setENABLE(tb_category.getENABLE());
                                        modelOB_ALL.setDATE(tb_category.getDATE());
                                        modelOB_ALL.setSTICKER(realmTypeObject);
                                        addRequestData(realm, modelOB_ALL);
                                    } else {
                                        if (s > 6) {
                                            return tb_category_RealmList;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // With no languages selected, a separate list is seeded from the
                        // category's current stickers and receives the capped additions.
                        final RealmList<TB_STICKER> realmTypeServhashmap = new RealmList<>();
                        if (tb_category.getSTICKER().size() > 0) {
                            realmTypeServhashmap.addAll(tb_category.getSTICKER());
                        }
                        int j = 0;
                        for (TB_STICKER stickerModel : StickerApi.mRetriveDataSticker(realm, tb_category.getID())) {
                            // j counts only admitted stickers, so at most 6 new ones are added per
                            // category. For example, if the first two stickers are already listed,
                            // the next six unlisted ones are still taken.
                            if (j < 6) {
                                boolean check = checkAvailableRecord(realm, stickerModel);
                                if (!check) {
                                    j++;
                                    realmTypeServhashmap.add(stickerModel);
                                    TB_CATEGORY modelOB_ALL1 = new TB_CATEGORY();
                                    modelOB_ALL1.setID(tb_category.getID());
                                    modelOB_ALL1.setTITLE(tb_category.getTITLE());
                                    modelOB_ALL1.setPOSITION(tb_category.getPOSITION());
                                    modelOB_ALL1.setENABLE(tb_category.getENABLE());
                                    modelOB_ALL1.setDATE(tb_category.getDATE());
                                    modelOB_ALL1.setSTICKER(realmTypeServhashmap);
                                    addRequestData(realm, modelOB_ALL1);
                                }
                            } else if (j > 6) {
                                return tb_category_RealmList;
                            }
                        }

                    }
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex1) {
            ex1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_category_RealmList;
    }

    /**
     * Returns the enabled category with this ID, or null when it is missing, disabled or the query
     * throws. No writes are made, unlike mGetStickerSeeAll, which starts with the same query.
     */
    public static TB_CATEGORY mRetriveCatagorySeeAllSticker(@NonNull Realm realm, String catagoryID) {
        TB_CATEGORY tb_category = null;
        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            query.and();
            query.equalTo("ID", catagoryID);
            tb_category = query.findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tb_category;
    }

    /**
     * Like mGetStickerCatagory, but languages are matched through TB_STIKER_VISE_LANG rows instead
     * of parsing LANGUAGE_ID. At most 6 new stickers are added per category.
     */
    public static RealmResults<TB_CATEGORY> mRetriveDataOld(@NonNull Realm realm) {
        RealmResults<TB_CATEGORY> tb_category_RealmList = null;
        final RealmList<TB_STICKER> realmTypeObject = new RealmList<>();
        ArrayList<TB_STIKER_VISE_LANG> stickerById = new ArrayList<>();
        // This language query sits outside any try, so an exception here propagates to the caller
        // instead of being printed.
        RealmQuery<TB_SELECT_LANGUAGE> query_languages = realm.where(TB_SELECT_LANGUAGE.class);
        RealmResults<TB_SELECT_LANGUAGE> tb_select_languages = query_languages.findAll();

        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            tb_category_RealmList = query.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("tb_select_languages = ", "" + tb_select_languages.size());
        // For each selected language, the TB_STIKER_VISE_LANG rows whose LANGUAGE_ID equals that
        // language's ID are gathered, in language order.
        for (TB_SELECT_LANGUAGE tb_select_language : tb_select_languages) {

            RealmQuery<TB_STIKER_VISE_LANG> query1 = realm.where(TB_STIKER_VISE_LANG.class);
            query1.equalTo("LANGUAGE_ID", tb_select_language.getID());
            RealmResults<TB_STIKER_VISE_LANG> tb_stiker_vise_langRealmCollection = query1.findAll();
            if (tb_stiker_vise_langRealmCollection.size() > 0) {
                // keep unmanaged copies of the matches
                stickerById.addAll(realm.copyFromRealm(tb_stiker_vise_langRealmCollection));
            }


        }

        // Any mapping row switches the method to mapping-based selection for all categories. With
        // none, it falls back to the category's StickerApi stickers.
        if (stickerById.size() > 0) {
            if (tb_category_RealmList != null) {
                for (TB_CATEGORY tb_category : tb_category_RealmList) {
                    final RealmList<TB_STICKER> realmTypeServhashmap = new RealmList<>();
                    if (tb_category.getSTICKER().size() > 0) {
                        realmTypeServhashmap.addAll(tb_category.getSTICKER());
                    }

                    int j = 0;
                    // Mapping rows are walked in the order they were gathered, so stickers are
                    // added in language-then-row order, not by sticker POSITION.
                    for (TB_STIKER_VISE_LANG id : stickerById) {
                        RealmQuery<TB_STICKER> query11 = realm.where(TB_STICKER.class);
                        query11.sort("POSITION", Sort.ASCENDING);
                        query11.equalTo("CATEGORY_ID", tb_category.getID());
                        query11.and();
                        query11.equalTo("ENABLE", 1);
                        query11.and();
                        query11.equalTo("ID", id.getSTIKER_ID());
                        // findFirst yields a sticker only if the row's STIKER_ID names an enabled
                        // sticker in this category. For example, a row pointing at a sticker of
                        // another category gives null and is passed over.
                        TB_STICKER rs = query11.findFirst();
                        // j counts admitted stickers only, capping the new stickers added to the
                        // stored copy at 6 for this category.
                        if (rs != null && j < 6) {
                            boolean check = checkAvailableRecord(realm, rs);
                            if (!check) {
                                // The list is seeded with the category's current stickers, so
                                // every upsert stores those plus the newly admitted ones.
                                realmTypeServhashmap.add(rs);
                                TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                modelOB_ALL.setID(tb_category.getID());
                                modelOB_ALL.setTITLE(tb_category.getTITLE());
                                modelOB_ALL.setPOSITION(tb_category.getPOSITION());
                                modelOB_ALL.setENABLE(tb_category.getENABLE());
                                modelOB_ALL.setDATE(tb_category.getDATE());
                                modelOB_ALL.setSTICKER(realmTypeServhashmap);
                                addRequestData(realm, modelOB_ALL);
                                j++;
                                continue;
                            }
                        }
                        if (j > 6) {
                            return tb_category_RealmList;
                        }

                    }
                }
            }
        } else {
            // Fallback when no language mapping exists. It mirrors the no-language branch of
            // mGetStickerCatagory, adding at most 6 unheld stickers per category.
            if (tb_category_RealmList != null) {
                for (TB_CATEGORY tb_category : tb_category_RealmList) {
                    final RealmList<TB_STICKER> realmTypeServhashmap = new RealmList<>();
                    if (tb_category.getSTICKER().size() > 0) {
                        realmTypeServhashmap.addAll(tb_category.getSTICKER());
                    }
                    int j = 0;
                    for (TB_STICKER stickerModel : StickerApi.mRetriveDataSticker(realm, tb_category.getID())) {
                        if (j < 6) {
                            boolean check = checkAvailableRecord(realm, stickerModel);
                            if (!check) {
                                realmTypeServhashmap.add(stickerModel);
                                TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                                modelOB_ALL.setID(tb_category.getID());
                                modelOB_ALL.setTITLE(tb_category.getTITLE());
                                modelOB_ALL.setPOSITION(tb_category.getPOSITION());
                                modelOB_ALL.setENABLE(tb_category.getENABLE());
                                modelOB_ALL.setDATE(tb_category.getDATE());
                                modelOB_ALL.setSTICKER(realmTypeServhashmap);
                                addRequestData(realm, modelOB_ALL);
                                j++;
                            }
                        } else if (j > 6) {
                            return tb_category_RealmList;
                        }
                    }
                }
            }
        }

        return tb_category_RealmList;
    }


    /**
     * Fills one enabled category with unheld stickers, with no cap, either through the selected
     * languages' TB_STIKER_VISE_LANG rows or, with no such rows, from
     * StickerApi.mRetriveDataSeeAll. Returns the category as first read, or null when it is
     * missing or disabled, in which case nothing is written.
     */
    public static TB_CATEGORY mRetriveSeeAll(@NonNull Realm realm, String _category_id) {
        TB_CATEGORY tb_category_new = null;
        final RealmList<TB_STICKER> realmTypeObject = new RealmList<>();
        ArrayList<TB_STIKER_VISE_LANG> stickerById = new ArrayList<>();
        RealmQuery<TB_SELECT_LANGUAGE> query_languages = realm.where(TB_SELECT_LANGUAGE.class);
        RealmResults<TB_SELECT_LANGUAGE> tb_select_languages = query_languages.findAll();

        try {
            RealmQuery<TB_CATEGORY> query = realm.where(TB_CATEGORY.class);
            query.sort("POSITION", Sort.ASCENDING);
            query.equalTo("ENABLE", 1);
            query.and();
            query.equalTo("ID", _category_id);
            tb_category_new = query.findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("tb_select_languages = ", "" + tb_select_languages.size());
        for (TB_SELECT_LANGUAGE tb_select_language : tb_select_languages) {

            RealmQuery<TB_STIKER_VISE_LANG> query1 = realm.where(TB_STIKER_VISE_LANG.class);
            query1.equalTo("LANGUAGE_ID", tb_select_language.getID());
            RealmResults<TB_STIKER_VISE_LANG> tb_stiker_vise_langRealmCollection = query1.findAll();
            if (tb_stiker_vise_langRealmCollection.size() > 0) {
                // keep unmanaged copies of the matches
                stickerById.addAll(realm.copyFromRealm(tb_stiker_vise_langRealmCollection));
            }


        }

        // With mapping rows, only stickers named by a row, belonging to this category and enabled
        // can be added.
        if (stickerById.size() > 0) {
            final RealmList<TB_STICKER> realmTypeServhashmap = new RealmList<>();

            // The seed lookup ignores ENABLE, so a disabled category still contributes its current
            // stickers, although nothing is written for it because tb_category_new is null.
            RealmQuery<TB_CATEGORY> querys = realm.where(TB_CATEGORY.class);
            querys.equalTo("ID", _category_id);
            TB_CATEGORY catagoryOnly = querys.findFirst();


            if (catagoryOnly != null && catagoryOnly.getSTICKER().size() > 0) {
                realmTypeServhashmap.addAll(catagoryOnly.getSTICKER());
            }

            // Every mapping row triggers its own sticker query. Each sticker admitted costs one
            // upsert transaction.
            for (TB_STIKER_VISE_LANG id : stickerById) {

                RealmQuery<TB_STICKER> query11 = realm.where(TB_STICKER.class);
                query11.sort("POSITION", Sort.ASCENDING);
                query11.equalTo("CATEGORY_ID", _category_id);
                query11.and();
                query11.equalTo("ENABLE", 1);
                query11.and();
                query11.equalTo("ID", id.getSTIKER_ID());
                TB_STICKER rs = query11.findFirst();
                if (rs != null) {
                    if (tb_category_new != null) {
                        boolean check = checkAvailableRecord(realm, rs);
                        if (!check) {
                            realmTypeServhashmap.add(rs);
                            TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                            modelOB_ALL.setID(tb_category_new.getID());
                            modelOB_ALL.setTITLE(tb_category_new.getTITLE());
                            modelOB_ALL.setPOSITION(tb_category_new.getPOSITION());
                            modelOB_ALL.setENABLE(tb_category_new.getENABLE());
                            modelOB_ALL.setDATE(tb_category_new.getDATE());
                            modelOB_ALL.setSTICKER(realmTypeServhashmap);
                            addRequestData(realm, modelOB_ALL);
                        }
                    }
                }

            }

        } else {
            // Without mapping rows, the list is seeded the same way, and candidates come from
            // StickerApi.mRetriveDataSeeAll for the category's ID.
            final RealmList<TB_STICKER> realmTypeServhashmap = new RealmList<>();

            RealmQuery<TB_CATEGORY> querys = realm.where(TB_CATEGORY.class);
            querys.equalTo("ID", _category_id);
            TB_CATEGORY catagoryOnly = querys.findFirst();


            if (catagoryOnly != null && catagoryOnly.getSTICKER().size() > 0) {
                realmTypeServhashmap.addAll(catagoryOnly.getSTICKER());
            }

            if (tb_category_new != null) {
                for (TB_STICKER stickerModel : StickerApi.mRetriveDataSeeAll(realm, tb_category_new.getID())) {
                    boolean check = checkAvailableRecord(realm, stickerModel);
                    if (!check) {
                        realmTypeServhashmap.add(stickerModel);
                        TB_CATEGORY modelOB_ALL = new TB_CATEGORY();
                        modelOB_ALL.setID(tb_category_new.getID());
                        modelOB_ALL.setTITLE(tb_category_new.getTITLE());
                        modelOB_ALL.setPOSITION(tb_category_new.getPOSITION());
                        modelOB_ALL.setENABLE(tb_category_new.getENABLE());
                        modelOB_ALL.setDATE(tb_category_new.getDATE());
                        modelOB_ALL.setSTICKER(realmTypeServhashmap);
                        addRequestData(realm, modelOB_ALL);
                    }
                }
            }


        }

        return tb_category_new;
    }


    /**
     * Returns true when any stored category's STICKER list contains a sticker with this sticker's
     * ID, and false otherwise. It never returns null. Only committed data is consulted, so
     * stickers held only in an unsaved in-memory list are not counted.
     */
    public static Boolean checkAvailableRecord(Realm realm, TB_STICKER stickerModel) {
        RealmQuery<TB_CATEGORY> realmQuery = realm.where(TB_CATEGORY.class);
        // The link query "STICKER.ID" matches a category if any element of its STICKER list has
        // this ID.
        realmQuery.equalTo("STICKER.ID", stickerModel.getID());
        TB_CATEGORY model = realmQuery.findFirst();

        if (model != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * For each sticker returned by StickerApi.mRetriveDisableAll, unlinks it from the first
     * category that lists it. Each sticker uses its own write transaction. The sticker object
     * itself is not deleted.
     */
    public static void deleteCatagorySticker(Realm realm) {
        for (TB_STICKER stickerModel : StickerApi.mRetriveDisableAll(realm)) {
            try {
                RealmQuery<TB_CATEGORY> realmQuery = realm.where(TB_CATEGORY.class);
                realmQuery.equalTo("STICKER.ID", stickerModel.getID());
                // Only the first listing category is changed. When no category lists the sticker,
                // tb_category is null, and the resulting exception inside the transaction is
                // printed while the transaction commits unchanged.
                TB_CATEGORY tb_category = realmQuery.findFirst();

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        try {

                            // The category is a managed object, so its list may only be changed
                            // inside this write transaction. Entries are matched by ID, not by
                            // object identity.
                            RealmList<TB_STICKER> tb_stickers = tb_category.getSTICKER();

                            for (int i = 0; i < tb_stickers.size(); i++) {
                                if (stickerModel.getID().equals(tb_stickers.get(i).getID())) {
                                    tb_stickers.remove(i);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
