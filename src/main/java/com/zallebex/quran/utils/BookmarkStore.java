/*
 * Keeps the bookmarks in a list in memory and writes the whole list back to preferences after
 * every add or remove, as a count plus keys suffixed with each index.
 */
package com.zallebex.quran.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Vector;

/** The reading page's bookmarks, in the order they were made, kept in the "bookmarks" preferences. */
public class BookmarkStore {
    private static BookmarkStore instance;
    private final SharedPreferences prefs;
    private final Vector<Bookmark> bookmarks = new Vector<Bookmark>();

    private BookmarkStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
        // Rebuilds the list from count entries; a missing key falls back to 0 or an empty string.
        for (int i = 0; i < prefs.getInt("count", 0); i++)
            bookmarks.add(new Bookmark(prefs.getInt("surah" + i, 0), prefs.getInt("verse" + i, 0),
                    prefs.getString("text" + i, ""), prefs.getString("note" + i, "")));
    }

    public static synchronized BookmarkStore getInstance(Context context) {
        if (instance == null)
            instance = new BookmarkStore(context);
        return instance;
    }

    /**
     * The live list itself is returned, so changes made through it are not saved until the next
     * add or remove.
     */
    public Vector getBookmarks() {
        return bookmarks;
    }

    /** The bookmark's index, or -1 when the verse has none. */
    public int indexOf(int surah, int verse) {
        for (int i = 0; i < bookmarks.size(); i++)
            if (bookmarks.get(i).surah == surah && bookmarks.get(i).verse == verse)
                return i;
        return -1;
    }

    public void remove(int index) {
        bookmarks.remove(index);
        store();
    }

    public void add(int surah, int verse, String text, String note) {
        bookmarks.add(new Bookmark(surah, verse, text, note));
        store();
    }

    private void store() {
        // Clearing first drops the keys past the new count: with three bookmarks, removing one
        // rewrites surah0 and surah1, and the surah2 keys vanish.
        SharedPreferences.Editor editor = prefs.edit().clear().putInt("count", bookmarks.size());
        for (int i = 0; i < bookmarks.size(); i++) {
            Bookmark b = bookmarks.get(i);
            editor.putInt("surah" + i, b.surah).putInt("verse" + i, b.verse)
                    .putString("text" + i, b.text).putString("note" + i, b.note);
        }
        editor.commit();
    }
}
