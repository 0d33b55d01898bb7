package com.welrivo.network;

import android.content.Context;
import android.os.Handler;

/** The update that both services start. */
public class UpdateThread extends Thread {
    private final Handler handler;
    private final Context context;

    public UpdateThread(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
    }
}
