package com.brilavia.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.brilavia.wastickerapps.DatabaseHelper;

/**
 * Base of the fragments that show ads: holds the database helper and the custom-ads preferences,
 * as PrivodorBase does for the activities.
 */
public abstract class PrivodorFragment extends Fragment {

    public DatabaseHelper databaseHelper;
    public SharedPreferences preferencesCustom;

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public void getAdsCustom() {
        preferencesCustom = requireActivity().getSharedPreferences("CUSTOM_ADS", Context.MODE_PRIVATE);
    }
}
