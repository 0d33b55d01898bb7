package com.zallebex.quran.utils.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.app.settings.AppSettings;
import com.zallebex.quran.libs.ConnectionDetector;
import com.zallebex.quran.utils.ReciterData;
import com.zallebex.quran.utils.adapters.ReciterListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the chosen reciter's sound files, snd1.bin to snd114.bin (one per surah), in the
 * background from the app's server to the folder ContentPage plays them from; the server's missing
 * surahs are skipped. Each reciter has a download state, which the download page's list follows.
 */
public class AudioDownloadManager {
    private static AudioDownloadManager instance;
    private final Context context;
    private final String[] states = new String[ReciterData.names.length];
    private ReciterListAdapter list;
    private Thread download;

    private AudioDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AudioDownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new AudioDownloadManager(context.getApplicationContext());
        return instance;
    }

    /** "" until the reciter's download starts. */
    public synchronized String getStatus(int reciterIndex) {
        return states[reciterIndex] == null ? "" : states[reciterIndex];
    }

    /** The list that shows the states from now on. */
    public synchronized void follow(ReciterListAdapter list) {
        this.list = list;
    }

    /** Downloads the chosen reciter's files unless a download runs; offline, the state says so. */
    public synchronized void start() {
        if (download != null && download.isAlive())
            return;
        final int reciter = AppSettings.getInstance(context).getReciter();
        if (!ConnectionDetector.isConnected(context)) {
            setState(reciter, context.getString(R.string.عدم_اتصال_به_اینترنت));
            return;
        }
        download = new Thread() {
            @Override
            public void run() {
                download(reciter);
            }
        };
        download.start();
    }

    private void download(int reciter) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zallebex.quran");
        folder.mkdirs();
        try {
            for (int surah = 1; surah <= 114; surah++) {
                setState(reciter, context.getString(R.string.سوره) + " " + surah);
                HttpURLConnection connection = (HttpURLConnection) new URL(G.DownloadPath + "snd/" + (reciter + 1)
                        + "/snd" + surah + ".bin").openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    save(connection.getInputStream(), new File(folder, "snd" + surah + ".bin"));
                connection.disconnect();
            }
            setState(reciter, context.getString(R.string.دانلود_موفق));
        } catch (IOException e) {
            setState(reciter, context.getString(R.string.دانلود_ناموفق));
        }
    }

    private static void save(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } finally {
            out.close();
            in.close();
        }
    }

    /** Keeps the reciter's state and shows it on the list, on the UI thread. */
    private synchronized void setState(final int reciter, final String state) {
        states[reciter] = state;
        final ReciterListAdapter shown = list;
        if (shown != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shown.setState(reciter, state);
                }
            });
    }
}
