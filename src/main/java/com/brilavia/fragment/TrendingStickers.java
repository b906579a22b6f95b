/*
 * Lists the sticker files found in a fixed directory under external storage as a one-column list
 * of packs. Once storage permission is present, either at view creation or in the permission
 * callback for request code 101, LoadStickersTask runs loadStickers off the main thread.
 * loadStickers lists and sorts the directory, then splits it into stickerFolders of up to 30 paths
 * each. onPostExecute hands a non-empty stickerFolders to a new TrendNowAdapter. Without
 * permission the search button is not hidden and its SearchClickListener handles taps; the options
 * menu opens policy, share and rating pages, and onResume refreshes an existing adapter.
 */
package com.brilavia.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilavia.adapter.TrendNowAdapter;
import com.brilavia.model.ListImages;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fensaza.FileComparator;
import fensaza.SearchClickListener;

public class TrendingStickers extends Fragment {

    public View rootView;
    public RecyclerView resultList;
    public AppCompatButton searchButton;
    /**
     * Set only after a load produces at least one pack, which is why onResume checks it for null.
     */
    public TrendNowAdapter adapter;

    /**
     * loadStickers replaces this with a fixed-size list view over the sorted directory array.
     */
    public List<File> stickerFiles;
    /**
     * Packs of sticker paths built by loadStickers; the adapter is created only when this list is
     * non-empty.
     */
    public List<ListImages> stickerFolders;

    /**
     * Both lists start empty so the size check in onPostExecute works even when loadStickers
     * returns early.
     */
    public TrendingStickers() {
        stickerFiles = new ArrayList<>();
        stickerFolders = new ArrayList<>();
    }

    /**
     * Runs on the background thread of LoadStickersTask. It leaves both lists unchanged when the
     * path is not a directory or cannot be listed.
     */
    public void loadStickers() {
        // Absolute path of the sticker directory under the external storage root.
        String x = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "WhatsApp"
                + File.separator
                + "Media" + File.separator + "WhatsApp Stickers";

        File directory = new File(x);
        if (directory.isDirectory()) {
            File[] contents = directory.listFiles();
            // Sorting is skipped for null or single-entry arrays, where there is nothing to order.
            if (contents != null && contents.length > 1) {
                Arrays.sort(contents, new FileComparator(this));
            }
            // listFiles returns null on an I/O error, so the method stops here and keeps the old
            // lists.
            if (contents == null) {
                return;
            }
            this.stickerFiles = Arrays.asList(contents);
            // This is only an initial capacity. For example, 65 files give ceil(65/30) = 3,
            // matching packs closed at indexes 30, 60 and at the end, 65.
            int totalfolder = (int) Math.ceil(this.stickerFiles.size() / 30f);
            ArrayList<String> listPaths = new ArrayList<>();
            this.stickerFolders = new ArrayList<>(totalfolder);
            // Pack number used in the names Pack_1, Pack_2 and so on.
            int k = 1;
            // Groups the .webp files into folders of 30 stickers each.
            for (int i = 0; i <= this.stickerFiles.size(); i++) {
                // A pack closes at each nonzero multiple of 30 and after the last file, holding the
                // paths gathered before that index. The file at this index starts the next list.
                // Entries without ".webp" in their path still count toward the 30, so a pack can
                // hold fewer paths.
                if ((i % 30 == 0 || i == this.stickerFiles.size()) && i != 0) {
                    // For exactly 30 files, i = 30 is both a multiple and the end, so only Pack_1
                    // is made; with 0 files the loop runs once at i = 0 and makes none.
                    ListImages listDir = new ListImages();
                    listDir.setFoldername("Pack_" + k);
                    listDir.setStickersPath(listPaths);
                    this.stickerFolders.add(listDir);
                    k++;
                    // A fresh list is needed because the previous one now belongs to the pack just
                    // added.
                    listPaths = new ArrayList<>();
                    // The i < size check keeps the final pass, where i equals the size, from
                    // reading past the end.
                    if (i < this.stickerFiles.size() && this.stickerFiles.get(i).getAbsolutePath().contains(".webp")) {
                        listPaths.add(this.stickerFiles.get(i).getAbsolutePath());
                    }
                } else {
                    if (i < this.stickerFiles.size() && this.stickerFiles.get(i).getAbsolutePath().contains(".webp")) {
                        listPaths.add(this.stickerFiles.get(i).getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates trend_menu into the menu; setHasOptionsMenu in onCreateView is what makes this
        // callback run.
        getActivity().getMenuInflater().inflate(R.menu.trend_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the fragment_create layout, from which list_result and sticker_search are
        // looked up.
        this.rootView = inflater.inflate(R.layout.fragment_create, container, false);
        setHasOptionsMenu(true);
        this.resultList = rootView.findViewById(R.id.list_result);
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(manager);

        searchButton = rootView.findViewById(R.id.sticker_search);

        // With both storage permissions already granted, the search button is hidden and loading
        // starts at once; otherwise the button stays as the layout sets it.
        if (AppUtility.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            searchButton.setVisibility(View.GONE);
            new LoadStickersTask().execute();
        }
        searchButton.setOnClickListener(new SearchClickListener(this));
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.menu_policy): {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://privacy.example/")));
                break;
            }
            case (R.id.menu_share): {
                // Despite its name this holds the store listing address for this package, which is
                // shared as plain text.
                String appPackageName = "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent t = new Intent();
                t.setAction(Intent.ACTION_SEND);
                t.putExtra(Intent.EXTRA_TEXT, appPackageName);
                t.setType("text/plain");
                startActivity(t);
                break;
            }
            case (R.id.menu_rate_us): {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                break;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("xxxxxxxxx ", "onRequestPermissionsResult: ");
        // Only request code 101 is handled and only the first result is checked; a grant starts
        // the same load as onCreateView.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadStickersTask().execute();
            }
        }
    }

    /**
     * Runs loadStickers off the main thread and builds the adapter back on it in onPostExecute;
     * the String input and result go unused.
     */
    public class LoadStickersTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... arg0) {
            loadStickers();
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result leaves the list and any existing adapter as they were.
            if (stickerFolders.size() > 0) {
                resultList.setVisibility(View.VISIBLE);
                adapter = new TrendNowAdapter(getActivity(), stickerFolders);
                resultList.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("xxxxxxxxxx ", "onResume Trend");
        // Skipped while detached from an activity or before any load has produced packs.
        if (getActivity() != null && adapter != null) {
            adapter.onResumeUpdate();
            adapter.notifyDataSetChanged();
        }
    }
}
