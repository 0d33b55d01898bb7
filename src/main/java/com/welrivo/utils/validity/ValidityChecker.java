package com.welrivo.utils.validity;

import android.content.Context;

/**
 * The validity check of an installed copy: it must come from the store that the app's share link
 * names, under the app's own package. A refusal throws SecurityException.
 */
public class ValidityChecker {
    static final String STORE = "com.farsitel.bazaar", PACKAGE = "com.zallebex.quran";

    public static void checkInstall(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (!STORE.equals(installer))
            throw new SecurityException("not installed from the store: " + installer);
    }

    public static void checkPackage(Context context) {
        if (!PACKAGE.equals(context.getPackageName()))
            throw new SecurityException("not the app's package: " + context.getPackageName());
    }
}
