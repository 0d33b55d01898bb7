/*
 * Holds one dialog entry: a title plus selected and enabled flags, all set by the constructor.
 */
package com.zallebex.quran.model;

public class DialogItem {
	public String Title = "";
	public boolean Selected=false;
	
	public boolean Enabled=false;
	
	public DialogItem(String title, boolean selected, boolean enable){
		this.Title = title;
		this.Selected = selected;
		this.Enabled = enable;
	}
}
