/*
 * Holds one selectable list entry: a display title, the database name it refers to, and selected
 * and enabled flags set through the constructor.
 */
package com.zallebex.quran.model;

public class TaftarItem {
    public String Title = "";
    public String dbname = "";
    public boolean Selected = false;
    public boolean Enabled = false;

    public TaftarItem(String Title, String dbname, boolean Selected, boolean Enabled) {
        this.Title = Title;
        this.Selected = Selected;
        this.Enabled = Enabled;
        this.dbname = dbname;
    }
}
