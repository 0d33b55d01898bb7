/*
 * Holds one footnote: a row, start and end positions, and its text value.
 */
package com.zallebex.quran.model;

public class Footnote {
	public int row;
	public int start;
	public int end;
	public String value;
	
	public Footnote(int row, int start, int end, String value){
		this.row = row;
		this.start = start;
		this.end = end;
		this.value = value;
	}
}
