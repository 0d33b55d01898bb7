package com.welrivo.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.zallebex.quran.G;
import com.zallebex.quran.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * The update that both services start: it asks the app's server for the newest version code of
 * the app (data/version.txt) and, when that is above the installed one, shows a notification that
 * opens the app's store page.
 */
public class UpdateThread extends Thread {
    private static final String CHANNEL = "update";
    private final Context context;

    /** Both services pass no handler (null): the update tells of its result by its notification. */
    public UpdateThread(Handler handler, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(G.DownloadPath + "version.txt").openStream()));
            int newest = Integer.parseInt(in.readLine());
            in.close();
            if (newest > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)
                notifyUpdate(newest);
        } catch (IOException | NumberFormatException | PackageManager.NameNotFoundException e) {
            // no answer or no number from the server: no update this time
        }
    }

    private void notifyUpdate(int version) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.قرآن_مبین),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else
            builder = new Notification.Builder(context);
        // The store page that the settings' update item opens.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        builder.setSmallIcon(R.drawable.btn_update)
                .setContentTitle(context.getString(R.string.قرآن_مبین))
                .setContentText(context.getString(R.string.متن_نسخه, String.valueOf(version)))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(1, builder.build());
    }
}
