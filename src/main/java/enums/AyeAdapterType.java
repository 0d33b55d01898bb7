package enums;

/**
 * What the rows of an AyeAdapter show: notes, bookmarks, tags, or search results in the Quran
 * text, the translation or the tafsir.
 */
public enum AyeAdapterType {
    NOTE, BOOKMARK, TAG, SEARCH_QURAN, SEARCH_TARJOME, SEARCH_TAFSIR
}
