/*
 * Holds a display text with an integer position for a settings item.
 */
package com.zallebex.quran.model;

public class SettingItems {

    public String itemText;
    public int position;

    public SettingItems(String itemText, int position) {
        this.itemText = itemText;
        this.position = position;
    }

}
