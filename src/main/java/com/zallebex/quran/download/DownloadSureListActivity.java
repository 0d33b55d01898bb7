/*
 * Shows one reciter's download state and downloads its missing aye files one at a time. onCreate
 * loads the reciter from the "ReciterID" extra and compares the folder listing under "/Mobin/"
 * with the expected files. It then fills the overall progress circle and icon and attaches a
 * DownloadSureListAdaptor with one row per sura. The download-all button, the header icon and each
 * row build needDownload and call resDownload. Each FileDownloader's completion callback advances
 * downloadIndex and calls resDownload again, with the cancel and failure flags shared between the
 * dialog, the callbacks and resDownload.
 */
package com.zallebex.quran.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import at.grabner.circleprogress.CircleProgressView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.FileDownloader;
import com.zallebex.quran.model.ProgressDialogEx;
import com.zallebex.quran.model.Reciter;
import com.zallebex.quran.model.Sure;

import java.io.File;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DownloadSureListActivity extends AppCompatActivity {

    /**
     * Static so RecitationActivity can read the last loaded reciter's type in onActivityResult
     * after this screen returns.
     */
    public static Reciter mReciter;
    private Activity activity = this;
    private ProgressDialogEx pDialog;
    ListView listView;
    /**
     * downloadCanceled is set by the dialog's cancel button and cleared when each file starts;
     * downloadFailed is set on an error and cleared in each onDownloadStart.
     */
    public boolean downloadStarted = false;
    public boolean downloadCanceled = false;
    public boolean downloadFailed = false;
    ArrayList<Sure> sureList;
    /**
     * Names of the aye files still missing for the current request; each name is used both as the
     * URL suffix and as the saved file name.
     */
    ArrayList<String> needDownload;
    DownloadSureListAdaptor adapter;
    ImageView imgDownloadAll;
    /**
     * downloadIndex is the position in needDownload of the file being fetched; downloadTotal is
     * the size of needDownload when the batch began.
     */
    int downloadIndex, downloadTotal = 0;
    ArrayList<String> dirList = new ArrayList<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        G.loadPrefrences(activity);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.download_surelist_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // One dialog serves every file of a batch; its maximum is 100 because progress is set as a
        // percentage of the current file.
        pDialog = new ProgressDialogEx(this);
        pDialog.setMessage(getString(R.string.آماده_سازی_دانلود));
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgress(0);
        pDialog.setCancelable(false);
        // Cancel only sets the flag: the running downloader is stopped on its next onDownloading
        // callback, and the batch stops at the next completion.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.انصراف), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadCanceled = true;
                pDialog.setProgress(0);
                dialog.dismiss();
            }
        });
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);

        Bundle b = getIntent().getExtras();
        // Falls back to reciter 1 only when there are no extras at all; extras without "ReciterID"
        // give Bundle.getInt's default of 0.
        int reciterId = 1;
        if (b != null)
            reciterId = b.getInt("ReciterID");

        mReciter = Reciter.Load(activity, reciterId);

        CircleProgressView circleView = (CircleProgressView) findViewById(R.id.circleView);
        ImageView imgDownloadMain = (ImageView) findViewById(R.id.rowsureImgDownloadStat);
        dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder);
        // Passing null instead of a sura gives the missing files counted against G.TOTAL_AYE, so
        // existFileCount is whatever remains after subtracting them.
        needDownload = Reciter.getNotExistFileList(activity, dirList, null, mReciter);
        int existFileCount = G.TOTAL_AYE - needDownload.size();
        circleView.setMaxValue(G.TOTAL_AYE);
        circleView.setValue(existFileCount);
        circleView.setVisibility(View.VISIBLE);

        // A tick replaces the circle when everything is present, the plain download icon shows
        // when nothing is, and the selected icon shows for a partial download.
        if (G.TOTAL_AYE == existFileCount) {
            imgDownloadMain.setImageResource(R.drawable.setting_font_dropdown_tickedcircle);
            circleView.setVisibility(View.GONE);
        } else if (existFileCount == 0)
            imgDownloadMain.setImageResource(R.drawable.icon_download_small);
        else
            imgDownloadMain.setImageResource(R.drawable.icon_download_small_select);


        sureList = Sure.getSurelist(activity);

        imgDownloadAll = (ImageView) findViewById(R.id.imgDownloadAll);
        imgDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is read again on each click, so files downloaded or deleted since
                // onCreate are taken into account.
                dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder);
                needDownload = Reciter.getNotExistFileList(activity, dirList, null, mReciter);
                downloadIndex = 0;
                downloadTotal = needDownload.size();
                resDownload();
            }
        });
        imgDownloadMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header icon starts the same whole-reciter download as the download-all
                // button.
                imgDownloadAll.performClick();

            }
        });

        listView = (ListView) findViewById(R.id.p1lstvu);
        adapter = new DownloadSureListAdaptor(this, R.id.p1lstvu, sureList, mReciter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // When every aye file of the sura is present the row only shows a dialog and starts
                // nothing.
                if (Reciter.getExistFileCount(activity, Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder), sureList.get(pos), mReciter) == sureList.get(pos).TedadAyat)
                    Utills.ShowDialog(DownloadSureListActivity.this, getString(R.string.کلیه_فایلها_هست), false);
                else {
                    // Same steps as download-all, but the missing list is limited to the tapped
                    // sura.
                    dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder);
                    needDownload = Reciter.getNotExistFileList(activity, dirList, sureList.get(pos), mReciter);
                    downloadIndex = 0;
                    downloadTotal = needDownload.size();
                    resDownload();
                }
            }
        });
    }

    /**
     * Starts the file at downloadIndex, or reports success immediately when nothing is left, for
     * example when needDownload is empty. With 3 missing files, downloadTotal is 3. Completions
     * raise downloadIndex to 1 and 2, each time starting the next file. At 3 the batch ends with
     * the success dialog. The URL is the reciter's CurrentUrl plus the file name, and the file is
     * saved under the reciter's folder with that same name.
     */
    public void resDownload() {
        if (needDownload.size() > downloadIndex) {
            if (!downloadStarted) {
                downloadCanceled = false;
                final FileDownloader downloader = new FileDownloader(this, 1, mReciter.CurrentUrl + needDownload.get(downloadIndex), G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder, needDownload.get(downloadIndex));
                downloader.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                    @Override
                    public void onDownloading(final long total, final long current) {
                        // Percentage of the current file, for example 512 of 2048 bytes gives 25.
                        int progressPercentage = (int) ((current * 100) / total);
                        pDialog.setProgress(progressPercentage);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sizes are shown in KB to one decimal, for example 1536 bytes
                                // becomes 1.5.
                                double size = current / 1024.0;
                                double currentSize = Utills.round(size, 1);
                                size = total / 1024.0;
                                double totalSize = Utills.round(size, 1);
                                // downloadIndex + 1 gives a 1-based position, so the second of
                                // five files reads as 2 of 5.
                                pDialog.setMessage(getString(R.string.درحال_دانلود_آیه_از) + (downloadIndex + 1) + getString(R.string.از) + downloadTotal + " (" + currentSize + "/" + totalSize + "KB)");
                                // The cancel takes effect here, during a progress update, and the
                                // list is refreshed to show the files that already finished.
                                if (downloadCanceled) {
                                    downloader.cancel();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadStart() {
                        downloadFailed = false;
                        if (!downloadCanceled)
                            pDialog.show();
                    }

                    @Override
                    public void onDownloadError(final String errMessage) {
                        // A failed file ends the batch as its last file does, with the failure
                        // dialog over this message.
                        downloadFailed = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utills.ShowDialog(DownloadSureListActivity.this, errMessage, false);
                            }
                        });
                        // The error is sent through the completion path so the index advances and
                        // the batch ends with downloadFailed set.
                        onDownloadCompelete(0, null);
                    }

                    @Override
                    public void onDownloadCompelete(int result, final File file) {
                        // The index advances before the check, so after the last file it equals
                        // downloadTotal and the batch ends.
                        downloadIndex++;
                        // Stops after the last file, a cancel or a failure; otherwise the next file
                        // is started from this callback.
                        if (downloadIndex < downloadTotal && !downloadCanceled && !downloadFailed)
                            resDownload();
                        else {
                            // The adapter refresh reloads its folder listing. A cancel shows no
                            // dialog; otherwise the dialog reports failure or success.
                            pDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    if (!downloadCanceled)
                                        if (downloadFailed)
                                            Utills.ShowDialog(DownloadSureListActivity.this, getString(R.string.دانلود_ناموفق), false);
                                        else
                                            Utills.ShowDialog(DownloadSureListActivity.this, getString(R.string.دانلود_موفق), false);
                                }
                            });
                        }
                    }
                };
                downloader.start();
            } else
                pDialog.show();
        } else {
            pDialog.dismiss();
            Utills.ShowDialog(this, getString(R.string.دانلود_موفق), false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
