/*
 * Displays one verse's text with its commentary for the surah, verse and verse count passed in the
 * intent, and steps to neighbouring verses with next and previous buttons. loadTafsir fetches the
 * text from QuranText, sizes the fonts from AppSettings and, for edition 0 only, colours the
 * heading, bracketed notes, quotes, numbers and #-marked footnotes with spans. It then labels the
 * verse range from the static QuranText.fromVerse and toVerse, which onClick also reads to choose
 * the next verse to load. The static IndexPage.edition picks both the styling path and the wording
 * of the label.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.common.PageArt;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.QuranText;

public class TafsirPage extends Activity implements View.OnClickListener {

    /**
     * verse is the requested verse and changes on navigation; verseCount is the bound that stops
     * the next button.
     */
    private int surahIndex, verse, verseCount;

    private void loadTafsir() {
        int currentFontSize = AppSettings.getInstance(this).getFontSize();
        TextView contentView = (TextView) findViewById(R.id.content_textview);
        // Keeps the screen awake while this view is shown.
        contentView.setKeepScreenOn(true);
        contentView.setTypeface(FontLoader.getNormalFont(this));
        // A font size setting of 0 gives 24sp; any other value gives 30sp.
        if (currentFontSize == 0) {
            contentView.setTextSize(24f);
        }
        else {
            contentView.setTextSize(30f);
        }
        if (IndexPage.edition == 0) {
            int alsalamColor = Color.parseColor("#138C99");
            int tafsirColor = Color.parseColor("#993F16");
            String contentString = QuranText.getInstance().getVerse(surahIndex, verse).toString();
            SpannableStringBuilder contentSpan = new SpannableStringBuilder(contentString);
            // Everything before the first '[' is the heading, coloured alsalamColor; with no '['
            // this span is skipped.
            int startIndex = contentString.indexOf('[');
            if (startIndex >= 0) {
                contentSpan.setSpan(new ForegroundColorSpan(alsalamColor), 0, startIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            startIndex = contentString.indexOf('[');
            // The +1 makes the end just past ']', so the bracket itself is coloured. With no ']'
            // after the '[' nothing is coloured here.
            int endIndex = contentString.indexOf(']') + 1;
            if ((startIndex >= 0) && (endIndex > startIndex)) {
                contentSpan.setSpan(new ForegroundColorSpan(tafsirColor), startIndex, endIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The scan starts just past the first ']'; with no ']' indexOf gives -1, so it starts
            // at 0 and covers the whole text. For "ab[c]d" it starts at index 5.
            endIndex = startIndex = contentString.indexOf(']') + 1;
            int tmpEndIndex = -1;
            int contentLength = contentString.length();
            // Colours numbers, «quotes», [notes] and #footnote# markers after the heading.
            while (endIndex < contentLength) {
                char currentCh = contentString.charAt(endIndex);
                // A digit run, with any ')' inside or after it, is coloured; for " 12) x" the span
                // covers "12)" and the scan resumes one past the space that ended the run, so that
                // stopping character is never examined.
                if ((currentCh >= '0') && (currentCh <= '9')) {
                    tmpEndIndex = endIndex;
                    while (tmpEndIndex < contentLength) {
                        char ch = contentString.charAt(tmpEndIndex);
                        if (((ch < '0') || (ch > '9')) && (ch != ')')) {
                            break;
                        }
                        tmpEndIndex++;
                    }
                    contentSpan.setSpan(new ForegroundColorSpan(tafsirColor), endIndex, tmpEndIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    endIndex = tmpEndIndex + 1;
                    continue;
                }
                // A quote is coloured up to and including '»'; if no '»' follows, the loop reaches
                // the end and Math.min keeps the span end at the text length.
                if (currentCh == '«') {
                    startIndex = endIndex;
                    while (endIndex < contentLength) {
                        char ch = contentString.charAt(endIndex);
                        if (ch == '»') {
                            break;
                        }
                        endIndex++;
                    }
                    contentSpan
                            .setSpan(new ForegroundColorSpan(alsalamColor), startIndex, Math.min(endIndex + 1, contentLength),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Steps past the '»', or past the end, so the next pass starts after the
                    // quote.
                    endIndex++;
                    continue;
                }
                // Later bracketed notes get tafsirColor the same way, through their matching ']'.
                if (currentCh == '[') {
                    startIndex = endIndex;
                    while (endIndex < contentLength) {
                        char ch = contentString.charAt(endIndex);
                        if (ch == ']') {
                            break;
                        }
                        endIndex++;
                    }
                    contentSpan.setSpan(new ForegroundColorSpan(tafsirColor), startIndex, Math.min(endIndex + 1, contentLength),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    endIndex++;
                    continue;
                }
                // A #...# marker is drawn in tafsirColor at 70% size and raised as superscript,
                // both '#' included, while only the text between them is underlined. For "#12#" at
                // index 7, tmpEndIndex is 10, the first three spans cover 7 to 11 and the
                // underline 8 to 10.
                if (currentCh == '#') {
                    tmpEndIndex = startIndex = endIndex;
                    // The pre-increment starts the search one past the opening '#'; with no
                    // closing '#', tmpEndIndex ends at the text length and every span runs to the
                    // end.
                    while (++tmpEndIndex < contentLength) {
                        char ch = contentString.charAt(tmpEndIndex);
                        if (ch == '#') {
                            break;
                        }
                    }
                    contentSpan.setSpan(new ForegroundColorSpan(tafsirColor), startIndex, Math.min(tmpEndIndex + 1, contentLength),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentSpan.setSpan(new RelativeSizeSpan(.7f), startIndex, Math.min(tmpEndIndex + 1, contentLength),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentSpan.setSpan(new SuperscriptSpan(), startIndex, Math.min(tmpEndIndex + 1, contentLength),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentSpan.setSpan(new UnderlineSpan(), startIndex + 1, tmpEndIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    endIndex = tmpEndIndex + 1;
                    continue;
                }
                endIndex++;
            }
            contentView.setText(contentSpan);
        }
        else {
            // Other editions show the verse text with no spans.
            contentView.setText(QuranText.getInstance().getVerse(surahIndex, verse));
        }
        // The label shows one verse number when fromVerse equals toVerse and the range otherwise;
        // edition 1 uses one wording and every other edition another.
        StringBuffer verseStr;
        if (IndexPage.edition == 1) {
            if (QuranText.fromVerse == QuranText.toVerse) {
                verseStr = new StringBuffer("آیة: " + QuranText.fromVerse);
            }
            else {
                verseStr = new StringBuffer("آیة " + QuranText.fromVerse + " الی " + QuranText.toVerse);
            }
        }
        else {
            if (QuranText.fromVerse == QuranText.toVerse) {
                verseStr = new StringBuffer("آیه: " + QuranText.fromVerse);
            }
            else {
                verseStr = new StringBuffer("آیه " + QuranText.fromVerse + " تا " + QuranText.toVerse);
            }
        }
        TextView verseStrView = (TextView) findViewById(R.id.aye_number);
        verseStrView.setTypeface(FontLoader.getBoldFont(this));
        verseStrView.setTextSize(24f);
        verseStrView.setText(verseStr);
        // Scrolls back to the top so a newly loaded verse is read from its start.
        findViewById(R.id.scrollview).scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.next_content :
                // The cached verse is cleared on every press, even at a bound where nothing
                // reloads.
                QuranText.cachedVerse = null;
                // Next loads the verse after the displayed range unless toVerse already equals
                // verseCount; with verses 5 to 7 of 10 it sets verse 8.
                if (QuranText.toVerse != verseCount) {
                    verse = QuranText.toVerse + 1;
                    loadTafsir();
                }
                break;
            case R.id.prev_content :
                QuranText.cachedVerse = null;
                // Previous loads the verse before the range unless the range starts at verse 1;
                // with verses 5 to 7 it sets verse 4.
                if (QuranText.fromVerse != 1) {
                    verse = QuranText.fromVerse - 1;
                    loadTafsir();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras with surahIndex, verse and verseCount; a missing int key
        // reads as 0.
        this.surahIndex = getIntent().getExtras().getInt("surahIndex");
        this.verse = getIntent().getExtras().getInt("verse");
        this.verseCount = getIntent().getExtras().getInt("verseCount");
        setContentView(R.layout.tafsir_page);
        ((ImageView) findViewById(R.id.content_title_black)).setBackgroundResource(PageArt
                .getBlackBackground(surahIndex));
        ((ImageView) findViewById(R.id.content_title_white)).setBackgroundResource(PageArt
                .getWhiteBackground(surahIndex));
        // The first verse is loaded before the navigation buttons get their listeners.
        loadTafsir();
        findViewById(R.id.next_content).setOnClickListener(this);
        findViewById(R.id.prev_content).setOnClickListener(this);
    }
}
