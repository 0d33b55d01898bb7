package com.zallebex.quran.utils;

/** A bookmark of the reading page: surah index from 0, verse, the verse's text and a note. */
public class Bookmark {
    public int surah, verse;
    public String text, note;

    public Bookmark(int surah, int verse, String text, String note) {
        this.surah = surah;
        this.verse = verse;
        this.text = text;
        this.note = note;
    }
}
