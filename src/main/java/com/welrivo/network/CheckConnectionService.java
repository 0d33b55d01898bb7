/*
 * An IntentService that decides, for each intent, whether to start an UpdateThread. When online,
 * it starts one if the last scheduled attempt was recorded as failed, clearing that flag first, or
 * if the current time is an update minute. When offline during an update minute, it records a
 * failure in the default SharedPreferences, so the next online check retries. prefs and
 * prefsEditor are shared between onHandleIntent and saveLastUpdateFailed.
 */
package com.welrivo.network;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class CheckConnectionService extends IntentService {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final String lastUpdateFailedKey = "lastUpdateFailed";

    public CheckConnectionService() {
        super("ArmanCheckConnectionService");
    }

    /**
     * Creates the editor lazily when onHandleIntent has not already done so; if getting the
     * preferences throws, the flag is not written at all.
     */
    private void saveLastUpdateFailed(boolean lastUpdateFailed) {
        if (prefsEditor == null) {
            try {
                prefs = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                prefsEditor = prefs.edit();
            } catch (Exception e) {
                return;
            }
        }
        prefsEditor.putBoolean(lastUpdateFailedKey, lastUpdateFailed);
        prefsEditor.commit();
    }

    /**
     * True only during the first minute of 08:00, 14:00, 19:00 or 23:00 local time; for example,
     * 14:00 matches and 14:01 does not.
     */
    private static boolean isUpdateHour() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        return ((hours == 8 || hours == 14 || hours == 19 || hours == 23) && min == 0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so null counts as
        // offline.
        boolean isOnline = (activeNetInfo != null && activeNetInfo.isConnected());
        if (isOnline) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();
            boolean lastUpdateFailed = prefs.getBoolean(lastUpdateFailedKey,
                    false);
            if (lastUpdateFailed) {
                // The flag is cleared before the retry starts, so one failed slot triggers only
                // one catch-up run.
                saveLastUpdateFailed(false);
                new UpdateThread(null, this).start();
            } else if (isUpdateHour()) {
                new UpdateThread(null, this).start();
            }
        } else if (isUpdateHour())
            saveLastUpdateFailed(true);
    }
}
