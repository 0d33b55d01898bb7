package com.zallebex.quran.utils.download;

import android.content.Context;

/** Downloads the chosen reciter's sound files. */
public class AudioDownloadManager {
    private static AudioDownloadManager instance;

    public static synchronized AudioDownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new AudioDownloadManager();
        return instance;
    }

    public String getStatus(int reciterIndex) {
        return "";
    }

    public void start() {
    }
}
