/*
 * Opens an address by handing a view intent to whichever activity handles it.
 */
package com.welrivo.utils.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
    /** Opens the address in the browser. */
    public static void openUrl(String url, Context context) {
        // No activity for the address makes startActivity throw ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
