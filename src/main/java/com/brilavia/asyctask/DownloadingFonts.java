/*
 * Background task that downloads a list of font files into filesDir/fonts while a full-screen
 * progress dialog shows the percentage. onPreExecute builds and shows the dialog. doInBackground
 * downloads each entry that has a download name, in order, through download, and publishes
 * progress after every success. onProgressUpdate moves the bar and label, and onPostExecute
 * dismisses the dialog and fires the OnDownloaded callback. The dialog's cancel button cancels the
 * task, while its hide button only closes the dialog and lets the downloads continue.
 */
package com.brilavia.asyctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brilavia.db.table.TB_FONTS;
import com.brilavia.method.OnDownloaded;
import com.brilavia.wastickerapps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadingFonts extends AsyncTask<String, Integer, String> {

    public Activity context;
    public RoundCornerProgressBar roundCornerProgressBar;
    public AppCompatTextView txt_per;
    public Dialog dialog;
    public ArrayList<TB_FONTS> arrayList;
    public String path;
    public OnDownloaded onDownloaded;

    public DownloadingFonts(ArrayList<TB_FONTS> file, String path, Activity context, OnDownloaded onDownloaded) {
        arrayList = file;
        this.context = context;
        this.path = path;
        this.onDownloaded = onDownloaded;
    }

    /**
     * Must run on the UI thread before any progress update, since onProgressUpdate writes to the
     * bar and label created here.
     */
    public void AlertDialog() {

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_downloding);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialogbg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        roundCornerProgressBar = dialog.findViewById(R.id.progress_1);

        txt_per = dialog.findViewById(R.id.txt_per);

        txt_per.setText("0%");

        roundCornerProgressBar.setProgressColor(Color.parseColor("#4ABC33"));
        roundCornerProgressBar.setProgressBackgroundColor(Color.parseColor("#b2b2b2"));

        roundCornerProgressBar.setMax(100);
        roundCornerProgressBar.setProgress(0);

        // cancel(true) requests interruption of the worker; AsyncTask then calls onCancelled
        // instead of onPostExecute, so OnDownloaded is not called.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {

            if (context != null && !context.isFinishing()) {
                dialog.dismiss();
            }

            if (!isCancelled()) {
                cancel(true);
            }
        });

        // Hiding closes the dialog only; the task keeps running, and onPostExecute still fires the
        // callback.
        dialog.findViewById(R.id.btn_hide).setOnClickListener(view -> {
            if (context != null && !context.isFinishing()) {
                dialog.dismiss();
            }
        });

        // change dialog size
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // The dialog fills the whole window in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Returns true when the file is written or already exists. Returns false when outputPath
     * resolves outside the fonts directory, the server answers non-OK, or any exception is caught.
     */
    public boolean download(String url, String outputPath) {
        try {
            URL url1 = new URL(url);

            String filesDir = context.getFilesDir().toString();
            File fontsDir = new File(filesDir, "fonts");
            if (!fontsDir.exists()) {
                fontsDir.mkdir();
            }
            File font = new File(fontsDir, outputPath);
            // Canonical paths resolve any .. parts: outputPath ../x.ttf becomes filesDir/x.ttf,
            // which lacks the fontsDir/ prefix, so it is refused.
            if (!font.getCanonicalPath().startsWith(fontsDir.getCanonicalPath() + File.separator)) {
                return false;
            }
            // A font that is already present counts as success without any request, so it still
            // advances the progress bar.
            if (font.exists()) {
                return true;
            }

            /* Open a connection to that URL. */
            URLConnection ucon = url1.openConnection();

            HttpURLConnection huc = (HttpURLConnection) ucon;
            huc.setRequestMethod("GET");
            huc.connect();

            InputStream is = null;

            if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = huc.getInputStream();
            } else {
                huc.disconnect();
                return false;
            }

            /*
             * Read bytes to the Buffer until there is nothing more to read.
             */
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(font);
                // Copies in chunks of up to 64000 bytes; read returns -1 at the end of the stream,
                // which ends the loop.
                byte data[] = new byte[64000];
                int current;

                while ((current = is.read(data)) > 0) {
                    fos.write(data, 0, current);
                }
            } catch (IOException e) {
                // A failed copy leaves no partial font behind.
                font.delete();
                // The rethrown exception reaches the outer catch, which prints it and returns
                // false.
                throw e;
            } finally {
                // Nested finally blocks close the input stream and disconnect even when closing
                // the output stream throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        is.close();
                    } finally {
                        huc.disconnect();
                    }
                }
            }
            return true;
        } catch (IOException io) {
            io.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        AlertDialog();
    }

    @Override
    public String doInBackground(String... voids) {

        // -8 raises the worker thread above the default priority of 0, since lower values run
        // first.
        android.os.Process.setThreadPriority(-8);

        try {

            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {//loop to download the fonts from URL one by one

                    if (arrayList.get(i).getDOWNLOADURL() != null) {
                        // The server location is path with every "images" replaced by "font", plus
                        // the entry's download name, which is also the local file name. For
                        // example, base/images/ with a.ttf fetches base/font/a.ttf into
                        // fonts/a.ttf.
                        String sImagePath = path.replace("images", "font") + arrayList.get(i).getDOWNLOADURL();
                        if (download(sImagePath, arrayList.get(i).getDOWNLOADURL())) {

                            // Percent of the list reached, not of successes: with 4 fonts, a
                            // success at i = 2 publishes 3 * 100.0 / 4 = 75. A failed entry
                            // publishes nothing, so the bar jumps at the next success.
                            final int final_per = (int) ((i + 1) * 100.0 / arrayList.size());
                            publishProgress(final_per);
                        }
                    }
                }
            }
        } catch (NullPointerException nlpex) {
            nlpex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(String wallitems) {
        try {
            super.onPostExecute(wallitems);

            // Skipped when the activity is finishing; the callback below runs either way.
            if (context != null && !context.isFinishing()) {
                dialog.dismiss();
            }
            onDownloaded.onDownloaded();
        } catch (IllegalArgumentException llAgex) {
            llAgex.printStackTrace();
        } catch (NullPointerException empex) {
            empex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is the percent from doInBackground, shown as text such as 75% and as the bar
        // position out of 100.
        txt_per.setText("" + values[0] + "%");
        roundCornerProgressBar.setProgress(values[0]);
    }

}
