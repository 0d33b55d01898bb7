/*
 * Holds one queue entry. audioName picks the file, suraye the aye shown, reciter the base URL and
 * folder, and detail the kind that Player checks: "QURAN", "QURAN,R:n", "TARJOME", "BESM" or
 * "SAJDE".
 */
package com.zallebex.quran.model;

public class Playlist {
	private String audioName;
	private String suraye;
	private Reciter reciter;
	private String detail;
	public Playlist(String audioName, String suraye, Reciter reciter, String detail) {
		this.audioName=audioName;
		this.reciter=reciter;
		this.detail = detail;
		this.suraye = suraye;
	}

	public Reciter getReciter() {
		return reciter;
	}

	public void setReciter(Reciter reciter) {
		this.reciter = reciter;
	}

	public String getSuraye() {
		return suraye;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Built from reciter.CurrentUrl plus audioName plus ".mp3"; SAJDE items use one fixed address
	 * instead.
	 */
	public String getUrl() {
		String url=reciter.CurrentUrl + audioName + ".mp3";
		if (detail.equals ("SAJDE"))
			url="http://audio-host.example/data/sajde.mp3";

		return url;
	}
	public String getSavePath (){
		return "/Mobin/" + reciter.folder + "/";
	}
	public String getFilename() {
		return audioName + ".mp3";
	}
}
