/*
 * Shows downloadable fonts in a two-column grid and keeps a locally stored copy of the font list
 * in step with the server. On creation it reads the cached response under key "4". If one is
 * found, it fills fontList and marks fontsLoaded as "true". With a network connection, a GetFonts
 * task fetches the list and calls onResponse. On a first load, onResponse starts downloading every
 * listed font. Otherwise it compares the cached list size with the server list size and enables
 * the download button when they differ. DownloadingFonts reports completion through onDownloaded,
 * which reparses the latest response, stores it under key "4" and refreshes the adapter.
 */
package com.brilavia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brilavia.activity.AddUserTextStickers;
import com.brilavia.adapter.PrivodorAdapter;
import com.brilavia.asyctask.DownloadingFonts;
import com.brilavia.asyctask.GetFonts;
import com.brilavia.db.table.DbConstantKt;
import com.brilavia.db.table.TB_FONTS;
import com.brilavia.model.GetData;
import com.brilavia.utility.AppUtility;
import com.brilavia.method.OnDownloaded;
import com.brilavia.utility.OnResponse;
import com.brilavia.wastickerapps.DatabaseHelper;
import com.brilavia.wastickerapps.R;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fensaza.SearchTextWatcher;

public class AddTextList extends Fragment implements OnResponse, OnDownloaded {

    public View rootView;
    /**
     * fontList is the cached or last-downloaded list and stays null until a cache read or a
     * response sets it. userFontList is the server list from the latest refresh, and it is what
     * the download button downloads.
     */
    public ArrayList<TB_FONTS> fontList, userFontList = new ArrayList<>();
    public RecyclerView recyclerView;
    public PrivodorAdapter adapter;
    public GetFonts fontsTask;
    public GridLayoutManager layoutManager;
    public DownloadingFonts downloadingFonts;
    public DatabaseHelper dbHelper;
    /**
     * Holds "true" or "false" as a String, not a boolean. "true" means fontList came from the
     * cache. onResponse branches on it, and onDownloaded stores it next to the response.
     */
    public String fontsLoaded = "false";
    public ProgressBar progressBar;
    public ImageView downloadButton, newButton;
    public EditText searchEditText;
    public RelativeLayout progressLayout, mainLayout, appBarLayout;
    /**
     * Latest non-null server text set by onResponse. While it is empty, both the download button
     * and onDownloaded return early.
     */
    public String response = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_text, container, false);
        progressLayout = rootView.findViewById(R.id.layout_progress);
        newButton = rootView.findViewById(R.id.newBtn);
        appBarLayout = rootView.findViewById(R.id.appbarLayout);
        mainLayout = rootView.findViewById(R.id.layout_main);
        recyclerView = rootView.findViewById(R.id.recyclview);
        progressBar = rootView.findViewById(R.id.actionbar_progress);
        downloadButton = rootView.findViewById(R.id.img_download);
        searchEditText = rootView.findViewById(R.id.text);

        // The button stays unclickable until onResponse finds a size difference between the cached
        // and server lists.
        downloadButton.setClickable(false);

        downloadButton.setOnClickListener(view -> {
            if (response.equals("") || response == null) {
                return;
            }
            // Download Fonts
            AddUserTextStickers.adsEnabled = false;
            // Greying and disabling the button first keeps a second tap from starting another
            // download.
            downloadButton.setClickable(false);
            downloadButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            // Fixed pool of three threads with a queue of 15. shutdown() right after submitting
            // lets the queued download finish but accepts no more work, so the pool ends once the
            // task completes.
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(15));
            // The fragment is passed as the OnDownloaded callback, so completion comes back to
            // onDownloaded.
            downloadingFonts = new DownloadingFonts(userFontList, DbConstantKt.getMAIN_PATH(), getActivity(), AddTextList.this);
            downloadingFonts.executeOnExecutor(executor);
            executor.shutdown();
        });

        appBarLayout.setOnClickListener(view -> {

        });

        // Hides the fragment rather than removing it, so its views, lists and running tasks
        // survive. The keyboard is closed first using the tapped view's window token.
        newButton.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // Hide the keyboard
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        });

        dbHelper = new DatabaseHelper(getActivity());
        // onCreateView already runs on the main thread, so this block runs immediately, including
        // the database read.
        getActivity().runOnUiThread(() -> {

                // Get Response from local database
                String response = dbHelper.GetResponse("4");

                // With no cached response, fontsLoaded stays "false" and the progress layout is
                // left as inflated.
                if (response != null) {
                    GetData getData = new Gson().fromJson(response, GetData.class);
                    fontList = getData.getResult().getDownloadList();
                    fontsLoaded = "true";
                    mainLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    searchEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open for the search field that was just focused.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }

                // Without a network connection nothing is fetched, and the screen keeps whatever
                // the cache step showed.
                if (AppUtility.isNetworkConnected(getActivity())) {
                    // No cache: show the progress layout and fetch. onResponse then takes its
                    // first-load branch.
                    if (!fontsLoaded.equals("true")) {
                        progressBar.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        fontsTask = new GetFonts(AddTextList.this::onResponse);
                        fontsTask.execute();
                    } else {
                        // A cache exists, so the fetch here only serves to detect new fonts. It
                        // runs only while the static adsEnabled flag is false.
                        if (!AddUserTextStickers.adsEnabled) {
                            fontsTask = new GetFonts(AddTextList.this::onResponse);
                            // The fetch runs asynchronously and onResponse handles the result.
                            // The else branch runs once onResponse has set adsEnabled, and shows
                            // the greyed button without fetching.
                            fontsTask.execute();
                        } else {
                            downloadButton.setClickable(false);
                            downloadButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                            progressBar.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    }

                }
        });

        // The adapter and the search watcher both receive the fragment itself rather than a list.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new PrivodorAdapter(this);
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new SearchTextWatcher(AddTextList.this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks keeps their callbacks from reaching this fragment's views after it
        // is gone. AsyncTask delivers onCancelled instead of onPostExecute once cancel has been
        // called.
        if (downloadingFonts != null && !downloadingFonts.isCancelled()) {
            downloadingFonts.cancel(true);
        }
        if (fontsTask != null && !fontsTask.isCancelled()) {
            fontsTask.cancel(true);
        }
    }

    @Override
    public void onResponse(String response) {
        // A failed fetch gives null. The UI is left unchanged, so on a first load the progress
        // layout keeps showing.
        if (response == null)
            return;

        this.response = response;
        GetData getData = new Gson().fromJson(response, GetData.class);
        // First-load branch: show the grid and download every font in the response. fontsLoaded is
        // not changed here, so later responses also take this branch until the cache is read
        // again.
        if (!fontsLoaded.equals("true")) {
            mainLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            if (fontsLoaded.equals("false")) {
                fontList = getData.getResult().getDownloadList();
            }

            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(15));
            // Downloads the list just parsed, not fontList.
            downloadingFonts = new DownloadingFonts(getData.getResult().getDownloadList(), DbConstantKt.getMAIN_PATH(), getActivity(), AddTextList.this);
            downloadingFonts.executeOnExecutor(executor);
            executor.shutdown();

        } else {
            // Setting the static flag makes a later onCreateView with a cache skip the refetch and
            // show the greyed button instead.
            AddUserTextStickers.adsEnabled = true;
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);

            userFontList = getData.getResult().getDownloadList();
            try {
                // Only counts are compared. For example, a cache of 20 and a server list of 22
                // enables the button and shows the toast. An equal count with different entries
                // greys it. The catch covers a null list.
                if (fontList.size() != userFontList.size()) {
                    downloadButton.setClickable(true);
                    Toast.makeText(getActivity(), "New Font Style Available", Toast.LENGTH_SHORT).show();
                } else {
                    downloadButton.setClickable(false);
                    downloadButton.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDownloaded() {
        if (response.equals("") || response == null) {
            return;
        }
        // Update the font list after fonts downloading
        GetData getData = new Gson().fromJson(response, GetData.class);
        // fontList becomes the server list, so the next size comparison matches and the button
        // greys.
        fontList = getData.getResult().getDownloadList();

        // Store New Response to Local Database
        dbHelper.StoreResponse("4", response, fontsLoaded);

        // adapter is null only if a download finishes before onCreateView reaches the adapter
        // setup.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
