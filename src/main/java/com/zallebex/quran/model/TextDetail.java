/*
 * Holds one text segment with its integer type and part and the start and end codes it spans;
 * TafsirText and TranslateText build lists of these.
 */
package com.zallebex.quran.model;

public class TextDetail {
    public String text ="";
    public int type = 0;
    public int part = 0;
    public String start = "";
    public String end = "";

    public TextDetail (String text, int type, int part, String start, String end){
        this.text = text;
        this.type = type;
        this.part = part;
        this.start = start;
        this.end = end;
    }
}
