/*
 * Finds a view, either the focused one or one by id, and asks the input method manager to hide the
 * keyboard from that view's window; the other public methods only forward to these two.
 */
package com.zallebex.quran.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard of the focused view, or of the view with the given id. */
public class KeyboardUtils {
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, or no view with that id, the call does nothing.
        if (view != null)
            hide(view);
    }

    public static void hide(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null)
            hide(view);
    }

    private static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The request is tied to the view's window through its token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hide(activity);
    }

    public static void hideKeyboard(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    public static void hideKeyboardFor(Activity activity, int viewId) {
        hide(activity, viewId);
    }
}
