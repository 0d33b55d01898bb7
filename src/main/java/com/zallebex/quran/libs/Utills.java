package com.zallebex.quran.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.quran.G;
import com.zallebex.quran.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers shared by the screens: messages, fonts, localised digits, files under the storage
 * roots (each path is root + folder, as in G.loaclSDCards.getList() + "/Mobin/...") and audio.
 */
public class Utills {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message box with one button. With finishActivity the activity is finished when the box
     * closes.
     */
    public static void ShowDialog(final Activity activity, String message, final boolean finishActivity) {
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.تایید), null)
                .create();
        if (finishActivity) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    activity.finish();
                }
            });
        }
        dialog.show();
    }

    /**
     * Returns the dialog unshown: no title, transparent window, and its content slides up each
     * time it is shown.
     */
    public static Dialog makeAnimatedDialog(final Activity activity, int layoutResId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layoutResId);
        final View content = dialog.findViewById(android.R.id.content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                content.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_up_dialog));
            }
        });
        return dialog;
    }

    /**
     * Sets the typeface on root and on every TextView (EditText, Button) below it.
     */
    public static void overrideAllFonts(Context context, View root, Typeface typeface) {
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(typeface);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
                overrideAllFonts(context, group.getChildAt(i), typeface);
        }
    }

    /**
     * ASCII digits to Persian digits (U+06F0..U+06F9), whatever the language.
     */
    public static String ReplaceAdad(String s) {
        return replaceDigits(s, '\u06F0');
    }

    /**
     * ASCII digits to the digits of G.Language: Persian/Urdu (U+06F0..U+06F9) for FA and UR,
     * Arabic-Indic (U+0660..U+0669) for AR, unchanged for EN and FR.
     */
    public static String ReplaceAdadLocal(String s) {
        if (G.Language.equals("FA") || G.Language.equals("UR"))
            return replaceDigits(s, '\u06F0');
        if (G.Language.equals("AR"))
            return replaceDigits(s, '\u0660');
        return s;
    }

    private static String replaceDigits(String s, char zero) {
        if (s == null)
            return null;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) (zero + (chars[i] - '0'));
        }
        return new String(chars);
    }

    /**
     * True if a file can be created in the directory.
     */
    public static boolean checkWriteAbility(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory())
            return false;
        try {
            File test = File.createTempFile("write", ".tmp", dir);
            return test.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Index of the first root where root + folder is (made) a writable directory, or -1.
     */
    public static int checkWriteAbility(String[] roots, String folder) {
        if (roots == null)
            return -1;
        for (int i = 0; i < roots.length; i++) {
            if (makeFolder(roots[i] + folder) && checkWriteAbility(roots[i] + folder))
                return i;
        }
        return -1;
    }

    /**
     * The first existing File(root + folder, fileName), or null.
     */
    public static File fileExist(String[] roots, String folder, String fileName) {
        if (roots == null)
            return null;
        for (String root : roots) {
            File f = new File(root + folder, fileName);
            if (f.exists())
                return f;
        }
        return null;
    }

    public static void deleteAll(String[] roots, String folder, String fileName) {
        if (roots == null)
            return;
        for (String root : roots)
            new File(root + folder, fileName).delete();
    }

    public static void copy(String srcPath, String dstPath) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            writeStream(in, dstPath);
        } finally {
            in.close();
        }
    }

    public static void copyFileFromAssets(Context context, String assetName, String destPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            writeStream(in, destPath);
        } finally {
            in.close();
        }
    }

    private static void writeStream(InputStream in, String destPath) throws IOException {
        OutputStream out = new FileOutputStream(destPath);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        } finally {
            out.close();
        }
    }

    /**
     * Creates the directory and its parents; true if it exists afterwards.
     */
    public static boolean makeFolder(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Extracts dir + zipName into dir (which ends with a separator). False on any failure.
     */
    public static boolean unpackZip(String dir, String zipName) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(dir + zipName));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    writeStream(zis, out.getPath());
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zis != null)
                    zis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The time as yyyyMMdd_HHmmss: ASCII digits whatever the locale, safe in a file name, and in
     * time order when sorted as text.
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Files of root + folder over all roots whose name starts with prefix; never null.
     */
    public static ArrayList<File> loadDirsFile(String[] roots, String folder, String prefix) {
        ArrayList<File> list = new ArrayList<File>();
        if (roots == null)
            return list;
        for (String root : roots) {
            File[] files = new File(root + folder).listFiles();
            if (files == null)
                continue;
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(prefix))
                    list.add(f);
            }
        }
        return list;
    }

    public static int loadDirsFileCount(String[] roots, String folder) {
        return loadDirsFile(roots, folder, "").size();
    }

    /**
     * File names (not paths) of root + folder over all roots; never null.
     */
    public static ArrayList<String> loadDirsFileList(String[] roots, String folder) {
        ArrayList<String> names = new ArrayList<String>();
        for (File f : loadDirsFile(roots, folder, ""))
            names.add(f.getName());
        return names;
    }

    /**
     * 2 gives "002", always in ASCII digits.
     */
    public static String zerroPad3(int n) {
        String s = String.valueOf(n);
        while (s.length() < 3)
            s = "0" + s;
        return s;
    }

    public static double round(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Releases the old player, if any, and returns a new one.
     */
    public static MediaPlayer newMediaPlayer(MediaPlayer old) {
        if (old != null) {
            try {
                old.release();
            } catch (Exception e) {
            }
        }
        return new MediaPlayer();
    }

    /**
     * Sets the file and prepares asynchronously, so the OnPreparedListener set before fires on a
     * Looper thread (the main one when called from a worker). Null, with the player released, if
     * the file cannot be set.
     */
    public static MediaPlayer preapareMediaPlayer(MediaPlayer mp, String filePath) {
        try {
            mp.setDataSource(filePath);
            mp.prepareAsync();
            return mp;
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            return null;
        }
    }
}
