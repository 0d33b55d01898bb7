/*
 * An IntentService that starts an UpdateThread for every intent it handles; its static checkValid
 * runs ValidityChecker's install and package checks for a given context.
 */
package com.welrivo.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.welrivo.utils.validity.ValidityChecker;

public class CheckValidReceive extends IntentService {

	public static void checkValid(Context context) {
		ValidityChecker.checkInstall(context);
		ValidityChecker.checkPackage(context);
	}

	public CheckValidReceive() {
		super("Arman checker");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new UpdateThread(null, this).start();
	}
}
