package com.zallebex.quran.utils.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.BookmarkStore;
import com.zallebex.quran.utils.TextNormalizer;

/**
 * The rows of the reading page: the verses of a surah with their translations. Bookmarked verses
 * carry the bookmark mark, and one row at a time may have a query highlighted in its verse.
 */
public class VerseAdapter extends BaseAdapter {
    private final Context context;
    private final String[] verseTexts, transTexts;
    private final int surahIndex;
    private int highlightRow = -1;
    private String highlightQuery;

    public VerseAdapter(Context context, String[] verseTexts, String[] transTexts, int surahIndex) {
        this.context = context;
        this.verseTexts = verseTexts;
        this.transTexts = transTexts;
        this.surahIndex = surahIndex;
    }

    /** Highlights the query, in its search form, wherever it stands in the row's verse. */
    public void highlightVerse(int row, String query) {
        highlightRow = row;
        highlightQuery = TextNormalizer.normalize(query);
    }

    /** The text with every occurrence of the query coloured, its vowel marks included. */
    private CharSequence highlight(String text, String query) {
        // plain is the search form of text, and at[k] is where plain's k-th character stands in text
        StringBuilder plain = new StringBuilder();
        int[] at = new int[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String p = Character.isWhitespace(c) ? " " : TextNormalizer.normalize(String.valueOf(c));
            // one space between words, as in the search form, also where a mark between them is dropped
            if (p.equals(" ") && plain.length() > 0 && plain.charAt(plain.length() - 1) == ' ')
                continue;
            if (p.length() > 0) {
                at[plain.length()] = i;
                plain.append(p);
            }
        }
        at[plain.length()] = text.length();
        SpannableString span = new SpannableString(text);
        if (query.length() == 0)
            return span;
        for (int k = plain.indexOf(query); k >= 0; k = plain.indexOf(query, k + query.length()))
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorSelect)),
                    at[k], at[k + query.length()], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public int getCount() {
        return verseTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return verseTexts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.verse_row, parent, false);
        AppSettings settings = AppSettings.getInstance(context);
        boolean large = settings.getFontType() == 1;

        TextView verse = (TextView) convertView.findViewById(R.id.verse_text);
        verse.setTypeface(G.QuranFont);
        verse.setTextSize(large ? 28 : 22);
        verse.setText(position == highlightRow ? highlight(verseTexts[position], highlightQuery) : verseTexts[position]);
        // Rows are verses from 1 in surahs 1 and 9; elsewhere row 0 is the basmala and row n verse n.
        int verseNumber = surahIndex == 0 || surahIndex == 8 ? position + 1 : position;
        boolean bookmarked = BookmarkStore.getInstance(context).indexOf(surahIndex, verseNumber) >= 0;
        verse.setCompoundDrawablesWithIntrinsicBounds(bookmarked ? R.drawable.bookmark_bookmarked : 0, 0, 0, 0);

        TextView translation = (TextView) convertView.findViewById(R.id.verse_translation);
        translation.setVisibility(settings.isTranslationEnabled() ? View.VISIBLE : View.GONE);
        translation.setTypeface(G.TarjomeFont);
        translation.setTextSize(large ? 20 : 16);
        translation.setText(transTexts[position]);
        return convertView;
    }
}
