package com.zallebex.quran.search;

/** Takes a search's results: a verse, or a tafsir text with the match positions. */
public interface ResultReporter {
    void onResultFound(int surahIndex, String text, int verse);

    void onResultWithPositions(int surahIndex, String text, int verse, int[] positions);
}
