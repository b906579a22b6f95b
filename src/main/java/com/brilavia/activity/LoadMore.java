/*
 * Shows a shuffled list of promoted apps, fetched from the server once and then cached in the
 * local database. onCreate sets up a full-screen screen with a custom title and a vertical
 * RecyclerView, then starts AdsLoadTask. That task reads the response stored under key "2", or
 * posts a request off the main thread. Back on the main thread it stores the JSON, parses it with
 * Gson and hands the list to AdsAdapter. The adapter hides rows for this app and for installed
 * apps, and opens an app's install link when its banner or button is tapped.
 */
package com.brilavia.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.custom.adsnetwork.model.Data;
import com.custom.adsnetwork.model.GetAdsData;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.DatabaseHelper;
import com.brilavia.wastickerapps.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import fensaza.SourceListener;
import fensaza.StickerUtils;

public class LoadMore extends AppCompatActivity {

    /**
     * The adapter is set only after AdsLoadTask parses a reply that has a "data" key, so until
     * then, or if loading fails, the list stays empty.
     */
    public RecyclerView list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive full screen, restored whenever the system bars come back
        final View decorView = StickerUtils.getDecorView(this, 5380);
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(5380);
            }
        });
        // The fixed orientation is requested only below SDK level 26; from 26 on this call is
        // skipped.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(7);
        }
        setContentView(R.layout.activity_load_more);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The inflated view replaces the default title, which is switched off just above, and
        // shows the ads_exit string.
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
        TextView mTitleTextView = mActionBarView.findViewById(R.id.txt_title_ac);
        mTitleTextView.setText(getResources().getString(R.string.ads_exit));
        getSupportActionBar().setCustomView(mActionBarView);
        list = findViewById(R.id.list_result);
        list.setLayoutManager(new LinearLayoutManager(LoadMore.this, RecyclerView.VERTICAL, false));
        // The empty array only satisfies execute; doInBackground ignores its arguments.
        new AdsLoadTask().execute(new String[0]);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The up arrow enabled in onCreate acts exactly like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The task is non-static so it can reach list and use the activity as a context, and it keeps
     * the activity referenced until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    class AdsLoadTask extends AsyncTask {
        /**
         * Created in doInBackground and used again in onPostExecute, which AsyncTask runs only
         * after doInBackground returns, so it is always set by then.
         */
        public DatabaseHelper dbHelper;
        /**
         * Passed to StoreResponse as text: "true" when the reply came from the database rather
         * than the network.
         */
        public String cacheFlag = "false";

        @Override
        public Object doInBackground(Object[] strings) {
            // Stays null if the fetch fails, and onPostExecute then shows nothing.
            String resultString = null;
            dbHelper = new DatabaseHelper(LoadMore.this);
            // Use the cached response if there is one, otherwise fetch it
            String response = dbHelper.GetResponse("2");
            if (response != null) {
                resultString = response;
                cacheFlag = "true";
            } else {
                try {
                    // The request payload goes as the multipart form field "data", posted to
                    // baseUrl plus "apicad" with a 30 second connect timeout; other timeouts keep
                    // OkHttp defaults.
                    RequestBody postBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("data", AppUtility.requestData)
                            .build();
                    Request request = new Request.Builder()
                            .url(AppUtility.baseUrl + "apicad")
                            .post(postBody)
                            .build();
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .build();
                    // execute blocks this background thread until the reply arrives, and the body
                    // is read fully into a string. Any exception, including a timeout, is only
                    // logged and leaves resultString null.
                    Response responses = client.newCall(request).execute();
                    resultString = responses.body().string();
                } catch (SocketTimeoutException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultString;
        }

        @Override
        public void onPostExecute(Object ocResult) {
            super.onPostExecute(ocResult);
            String result = (String) ocResult;
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a top-level "data" key is neither stored nor shown; text
                    // that is not valid JSON throws and is only logged.
                    if (jsonObject.has("data")) {
                        // The reply is stored even when it was read from the cache, and cacheFlag
                        // tells StoreResponse which case applies.
                        dbHelper.StoreResponse("2", result, cacheFlag);
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto GetAdsData, whose data list becomes the
                        // adapter's items.
                        GetAdsData getAdsData = gson.fromJson(result, GetAdsData.class);
                        list.setAdapter(new AdsAdapter(getAdsData.getData()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every entry in the list counts as an item, even those whose rows are hidden when bound.
     */
    public class AdsAdapter extends RecyclerView.Adapter {

        public ArrayList<Data> ads;

        public AdsAdapter(ArrayList<Data> ads) {
            // The given list is shuffled in place, so the caller's list is reordered too and each
            // load shows the ads in a new order.
            this.ads = ads;
            Collections.shuffle(this.ads);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = StickerUtils.inflate(viewGroup, R.layout.row_list_ads, viewGroup, false);
            return new AdsAdapter.AdViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            AdsAdapter.AdViewHolder adViewHolder = (AdsAdapter.AdViewHolder) viewHolder;

            // The install link, with the store URL prefix removed, is used as a package name:
            // ".../details?id=com.example.app" becomes "com.example.app". A link without that
            // prefix is used unchanged.
            String add = ads.get(i).getInstall();
            add = add.replace("https://play.google.com/store/apps/details?id=", "");
            final PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = false;
            try {
                // getPackageInfo throws NameNotFoundException when no such package is installed,
                // so reaching the next line means the app is present.
                packageManager.getPackageInfo(add, PackageManager.GET_ACTIVITIES);
                isAppInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
            // Hide ads for this app itself and for apps already installed
            if (add.replace("https://play.google.com/store/apps/details?id=", "").equals(getPackageName())) {
                // Hidden rows are set to GONE rather than removed, so they take no space but still
                // count in getItemCount. Every branch sets visibility because a recycled holder
                // may arrive hidden.
                adViewHolder.mainLayout.setVisibility(View.GONE);
            } else if (isAppInstalled) {
                adViewHolder.mainLayout.setVisibility(View.GONE);
            } else {
                adViewHolder.mainLayout.setVisibility(View.VISIBLE);
                // The banner is cached on disk but skipped in memory, with the loading placeholder
                // shown first; SourceListener gets the load result for this holder.
                Glide.with(getApplicationContext())
                        .load(ads.get(i).getBanner())
                        .apply(((RequestOptions) ((RequestOptions) StickerUtils.getPlaceholder(R.drawable.ic_loading_emji))
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .skipMemoryCache(true))
                        .listener(new SourceListener(this, adViewHolder))
                        .into(adViewHolder.previewImage);
                adViewHolder.titleView.setText(ads.get(i).getTitle());
                adViewHolder.subtitleView.setText(ads.get(i).getDescription());
                // The button opens the original install URL with ACTION_VIEW. If no app can handle
                // it, the ActivityNotFoundException is logged and nothing happens. The lambda
                // keeps position i from this bind.
                adViewHolder.installButton.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(ads.get(i).getInstall()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                });
                // Tapping the banner does the same as the install button.
                adViewHolder.previewImage.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(ads.get(i).getInstall()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        /**
         * Each row's views are looked up once, when the row is inflated, so binding avoids
         * repeated findViewById calls.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage;
            public TextView titleView;
            public TextView subtitleView;
            public ProgressBar progressBar;
            public AppCompatButton installButton;
            public LinearLayout mainLayout;

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                previewImage = itemView.findViewById(R.id.img_preview);
                titleView = itemView.findViewById(R.id.txt_title);
                subtitleView = itemView.findViewById(R.id.txt_sub_title);
                progressBar = itemView.findViewById(R.id.progress_wave);
                installButton = itemView.findViewById(R.id.installButton);
                mainLayout = itemView.findViewById(R.id.layout_main_row);
            }
        }
    }

}
