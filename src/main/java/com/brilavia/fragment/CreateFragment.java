/*
 * Groups PNG and WEBP images from the device's media store into one pack per folder and shows them
 * in a one-column list. If storage permissions are already held, or once request code 101 is
 * granted, a LoadGalleryTask runs queryGalleryPngs off the main thread. It then installs a new
 * GalleryAdapter over the result. Packs returned under request code 102 are prepended by
 * addNewPack, which fills their paths from the app's files directory and posts a RefreshRunnable
 * 1.5 seconds later. A global layout listener recomputes how many sticker previews fit in a row
 * from the width of the first visible holder.
 */
package com.brilavia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilavia.adapter.GalleryAdapter;
import com.brilavia.holder.Holder;
import com.brilavia.model.GetPngs;
import com.brilavia.model.ListAllImage;
import com.brilavia.utility.AppUtility;
import com.brilavia.wastickerapps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fensaza.CreateClickListener;
import fensaza.RefreshRunnable;
import fensaza.SearchButtonListener;
import fensaza.SearchClickListener;

public class CreateFragment extends Fragment {
    public View rootView;
    /**
     * Replaced by each non-empty gallery result. addNewPack inserts into whichever list is current
     * at that time.
     */
    public ArrayList<GetPngs> pngPacks = new ArrayList<>();

    public GalleryAdapter galleryAdapter;

    public ProgressBar progressBar;
    public RecyclerView resultList;
    public FrameLayout floatingLayout;
    public AppCompatButton searchButton;
    public GridLayoutManager gridLayoutManager;
    public FirebaseAnalytics analytics;

    public LoadGalleryTask loadTask;

    /**
     * Kept in a final field so the same listener instance can be removed in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateMaxStickersPerRow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_create, container, false);
        setupViews();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Reports this screen under the shown names, with a 20000 ms minimum session and a 500 ms
        // session timeout.
        analytics.setCurrentScreen(getActivity(), "PersonalFragmnet", "Personal");
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(20000);
        analytics.setSessionTimeoutDuration(500);

        // A local floating button, separate from the searchButton field that setupViews sets to
        // the AppCompatButton.
        FloatingActionButton searchButton = rootView.findViewById(R.id.action_search);

        FloatingActionButton createButton = rootView.findViewById(R.id.action_create);

        searchButton.setOnClickListener(new SearchClickListener(CreateFragment.this));

        createButton.setOnClickListener(new CreateClickListener(CreateFragment.this));

        return rootView;
    }

    public void setupViews() {
        floatingLayout = rootView.findViewById(R.id.layout_floating);
        RelativeLayout newAddPack = rootView.findViewById(R.id.layout_new_add_pack);
        searchButton = rootView.findViewById(R.id.sticker_search);
        progressBar = rootView.findViewById(androidx.appcompat.R.id.progress_circular);
        resultList = rootView.findViewById(R.id.list_result);
        // Span count 1 and vertical, so each pack takes a full row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(gridLayoutManager);
        // The listener fires on every layout pass of the list, including when rows first appear.
        resultList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Both read and write storage permissions are required. Without them the search button
        // stays visible, and nothing loads until onRequestPermissionsResult.
        if (AppUtility.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            searchButton.setVisibility(View.GONE);
            floatingLayout.setVisibility(View.VISIBLE);
            loadTask = new LoadGalleryTask();
            loadTask.execute();
        }
        searchButton.setOnClickListener(new SearchButtonListener(CreateFragment.this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("xxxxxxxxx ", "onRequestPermissionsResult: ");
        // Only request code 101 is handled, and only the first grant result is checked.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                floatingLayout.setVisibility(View.VISIBLE);
                loadTask = new LoadGalleryTask();
                loadTask.execute();
            }
        }
    }

    /**
     * Raw AsyncTask. The background step returns the pack list as an Object, and onPostExecute
     * casts it back.
     */
    public class LoadGalleryTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return queryGalleryPngs();
        }

        @Override
        public void onPostExecute(Object o) {
            ArrayList<GetPngs> packlistt = (ArrayList<GetPngs>) o;
            super.onPostExecute(packlistt);
            // A null result hides the progress bar. An empty result leaves it showing. Either keeps
            // any earlier adapter.
            if (packlistt != null && packlistt.size() > 0) {
                progressBar.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                pngPacks = packlistt;
                galleryAdapter = new GalleryAdapter(getActivity(), pngPacks);
                resultList.setAdapter(galleryAdapter);
            } else if (packlistt == null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks media store images newest first by DATE_TAKEN. A row is kept only if its file name
     * contains ".png" or ".webp". A kept path goes to the pack whose folder equals the row's
     * bucket name, and a pack with id "null" is created when none matches. For example, rows
     * a/x.png, b/y.jpg and a/z.webp yield one pack "a" holding x.png then z.webp, while y.jpg is
     * skipped. Any exception, including a null cursor, returns null.
     */
    public ArrayList<GetPngs> queryGalleryPngs() {
        Cursor cursor = null;
        try {
            ArrayList<GetPngs> getPngsList = new ArrayList<>();
            ArrayList<String> pathT = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME};

            cursor = getActivity().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            List<ListAllImage> GetListAllImage = new ArrayList<>();
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(column_index_data);
                // Rows without a stored path are skipped before any File is built.
                if (absolutePathOfImage == null) continue;
                File f = new File(absolutePathOfImage);
                // contains rather than a suffix check, so ".png" anywhere in the name matches.
                if (f.getName().contains(".png") || f.getName().contains(".webp")) {
                    pathT.add(absolutePathOfImage);
                    ListAllImage listAllImage = new ListAllImage();
                    listAllImage.setGetAllimage(pathT);
                    GetListAllImage.add(listAllImage);
                }
                boolean b = false;
                int positionOfData = 0;
                // Linear search of the packs for every row. TextUtils.equals also treats two null
                // bucket names as the same folder.
                for (int i = 0; i < getPngsList.size(); i++) {
                    String folderNamez = getPngsList.get(i).getStr_folder();
                    if (TextUtils.equals(folderNamez, cursor.getString(column_index_folder_name))) {
                        b = true;
                        positionOfData = i;
                        break;
                    } else {
                        b = false;
                    }
                }

                if (b) {
                    // Builds a new list from the pack's paths plus this one, then sets it back on
                    // the pack.
                    ArrayList<String> path2 = new ArrayList<>();

                    if (f.getName().contains(".png") || f.getName().contains(".webp")) {
                        path2.addAll(getPngsList.get(positionOfData).getAll_imgpath());
                        path2.add(absolutePathOfImage);
                        getPngsList.get(positionOfData).setAll_imgpath(path2);
                    }

                } else {
                    ArrayList<String> path = new ArrayList<>();
                    if (f.getName().contains(".png") || f.getName().contains(".webp")) {
                        path.add(absolutePathOfImage);
                        GetPngs pngsModel = new GetPngs();
                        // Gallery packs get the literal string "null" as their id, unlike packs
                        // added through addNewPack.
                        pngsModel.setId("null");
                        pngsModel.setStr_folder(cursor.getString(column_index_folder_name));
                        pngsModel.setAll_imgpath(path);
                        getPngsList.add(pngsModel);
                    }
                }
            }

            return getPngsList;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on the success path and on both catch paths, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Under request code 102, a pack is added on RESULT_OK and on RESULT_CANCELED, but only
        // when data came back.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null)
                addNewPack(data.getStringExtra("name"), data.getStringExtra("id"));
            else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                addNewPack(data.getStringExtra("name"), data.getStringExtra("id"));
            }
        }
    }

    /**
     * Expects the name at index 0 and the id at index 1. Fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addNewPack(String... data) {
        String name = data[0];
        String id = data[1];
        ArrayList<String> path = new ArrayList<>();

        GetPngs pngsModel = new GetPngs();
        pngsModel.setStr_folder(name);
        pngsModel.setAll_imgpath(path);
        pngsModel.setId(id);

        // Check Directory and Get List
        String dirPath = getActivity().getFilesDir() + File.separator + "privodor_stickers" + File.separator + id;
        // If the pack directory is missing, the pack is added with an empty path list.
        if (new File(dirPath).exists()) {
            File list[] = new File(dirPath).listFiles();
            for (File f : list) {
                // Collects every file whose name does not contain ".png".
                if (!f.getName().contains(".png")) {
                    path.add(f.getAbsolutePath());
                }
            }
            pngsModel.setAll_imgpath(path);
        }

        // Inserted at index 0 so the newest pack is listed first.
        pngPacks.add(0, pngsModel);

        Handler updateHandler = new Handler();
        // Handler on the calling thread's looper, which is the main thread here. The
        // RefreshRunnable runs 1500 ms later.
        updateHandler.postDelayed(new RefreshRunnable(CreateFragment.this), 1500);
    }

    /**
     * Divides the measured width of the first visible holder's image list by the preview size,
     * with a floor of 1 and a cap of STICKER_PREVIEW_DISPLAY_LIMIT. For example, 1080 px wide with
     * 200 px previews gives 5 before the cap, and a width under 200 gives 1. Does nothing when no
     * holder is laid out at that position.
     */
    public final void updateMaxStickersPerRow() {
        try {
            int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            int position = gridLayoutManager.findFirstVisibleItemPosition();
            Holder pos = (Holder) resultList.findViewHolderForAdapterPosition(position);
            if (pos != null) {
                int max = Math.max(pos.getImageList().getMeasuredWidth() / previewSize, 1);
                int min = Math.min(AppUtility.STICKER_PREVIEW_DISPLAY_LIMIT, max);
                galleryAdapter.setMaxNumberOfStickersInARow(min);

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first gallery load has created the adapter.
        if (getActivity() != null && galleryAdapter != null) {
            galleryAdapter.onResumeUpdate();
            galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view has left the window by now, so the listener is removed from the window's observer.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // Stops an unfinished gallery query once the view is torn down.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }
}
