/*
 * Plays a queue of Playlist items one at a time and reports progress through OnPlayerListener.
 * makePlayList expands a suraye range into items according to G.PlayModeID, G.Repeat and the
 * current reciter and translation. recursiveplayer downloads the head item, prepares a
 * MediaPlayer, starts it and prefetches the next item; on completion it removes the head and
 * recurses, so the list is consumed as it plays. playState is written only through setPlayState,
 * while transitions are announced through onStateChange, and pause, resume and polling read
 * playState afterwards. updateQuranTime polls the position on quranHandler and enforces the
 * pauseTime limit.
 */
package com.zallebex.quran.model;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class Player {
	/**
	 * Compared with G.PlayModeID in makePlayList and recursiveplayer to decide which items each
	 * aye produces and which play state is first reported.
	 */
	public static final int PLAY_MODE_MATN = 0;
	public static final int PLAY_MODE_TARJOME = 1;
	public static final int PLAY_MODE_MATN_TARJOME = 2;
	public static final int PLAY_MODE_TARJOME_MATN = 3;

	/**
	 * Each pause state is its play state plus 10 (1 becomes 11, 4 becomes 14); pausePlayer and
	 * resumePlayer depend on this by adding or subtracting 10, and STOP has no pause counterpart.
	 */
	public static final int PLAY_STATE_STOP = 0;
	public static final int PLAY_STATE_PLAY_QURAN = 1;
	public static final int PLAY_STATE_PLAY_TARJOME = 2;
	public static final int PLAY_STATE_PLAY_TAFSIR = 3;
	public static final int PLAY_STATE_PLAY_MAJLESI = 4;
	public static final int PLAY_STATE_PAUSE_QURAN = 11;
	public static final int PLAY_STATE_PAUSE_TARJOME = 12;
	public static final int PLAY_STATE_PAUSE_TAFSIR = 13;
	public static final int PLAY_STATE_PAUSE_MAJLESI = 14;

	/**
	 * Index 0 is the item being fetched or played; onCompletion removes it, and playQuran replaces
	 * the whole list object.
	 */
	private ArrayList<Playlist> playlist=new ArrayList<Playlist>();
	private MediaPlayer mp;
	private FileDownloader dow;
	private Context context;
	private int playState = PLAY_STATE_STOP;
	private ArrayList<QuranAye> matn;
	/**
	 * Position in milliseconds past which updateQuranTime stops playback; -1 means no limit. While
	 * a limit is set, onPrepared skips the repeat report.
	 */
	private int pauseTime=-1;
	private Dialog continuePlayDialog;
	/**
	 * Handler() binds to the Looper of the thread that constructs the Player, so polling runs on
	 * that thread.
	 */
	private Handler quranHandler = new Handler();

	/**
	 * Dereferenced without a null check by the play, stop, pause and resume paths, so it must be
	 * set before any of them runs.
	 */
	public PlayerListener OnPlayerListener;

	public Player(Context context) {
		this.context = context;
	}

	/**
	 * Falls back to G.CurrentReciter when the queue is empty.
	 */
	public Reciter getCurrentPlaylistItemReciter() {
		if(playlist.size() > 0)
			return playlist.get(0).getReciter();
		else
			return G.CurrentReciter;
	}

	public void clearPlayList() {
		playlist.clear();
	}

	/**
	 * Returns the live list, so a caller's changes alter the queue itself.
	 */
	public ArrayList<Playlist> getPlayLists() {
		return playlist;
	}
	public Playlist getPlayList() {
		if(playlist.size() > 0) {
			return playlist.get(0);
		}
		else {
			return null;

		}
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState=playState;
	}

	/**
	 * Any state not listed, including 0, yields "STOP".
	 */
	public String getPlayStopPause() {
		if (playState == Player.PLAY_STATE_PAUSE_TARJOME
				|| playState == Player.PLAY_STATE_PAUSE_QURAN
				|| playState == Player.PLAY_STATE_PAUSE_TAFSIR
				|| playState == Player.PLAY_STATE_PAUSE_MAJLESI)
			return "PAUSE";
		else if (playState == Player.PLAY_STATE_PLAY_TARJOME
				|| playState == Player.PLAY_STATE_PLAY_QURAN
				|| playState == Player.PLAY_STATE_PLAY_TAFSIR
				|| playState == Player.PLAY_STATE_PLAY_MAJLESI)
			return "PLAY";
		else
			return "STOP";
	}
	/**
	 * Pause and play states of the same kind give the same answer, so this does not change when
	 * pausing.
	 */
	public String getQuranTarjomeTafsir() {
		if (playState == Player.PLAY_STATE_PAUSE_TARJOME
				|| playState == Player.PLAY_STATE_PLAY_TARJOME) {
			return "TARJOME";
		}
		else if (playState == Player.PLAY_STATE_PAUSE_QURAN
				|| playState == Player.PLAY_STATE_PLAY_QURAN) {
			return "QURAN";
		}
		else if (playState == Player.PLAY_STATE_PAUSE_TAFSIR
				|| playState == Player.PLAY_STATE_PLAY_TAFSIR) {
			return "TAFSIR";
		}
		else if (playState == Player.PLAY_STATE_PAUSE_MAJLESI
				|| playState == Player.PLAY_STATE_PLAY_MAJLESI) {
			return "MAJLESI";
		}
		else
			return "STOP";
	}

	public void setMatn(ArrayList<QuranAye> matn) {
		this.matn = matn;
	}

	/**
	 * The download is cancelled before the STOP check, so cancelling happens even when playState
	 * is already STOP. mp is only stopped here, not released.
	 */
	public void stopPlayer() {
		if(dow!=null) {
			dow.cancel();
		}

		if (playState == PLAY_STATE_STOP)
			return;
		OnPlayerListener.onStateChange(PLAY_STATE_STOP);// stop state

		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
		if(quranHandler != null) {
			quranHandler.removeCallbacks(updateQuranTime);
		}

	}

	/**
	 * Acts only from a play state; PLAY_STATE_PLAY_QURAN (1) is reported as 11.
	 */
	public void pausePlayer() {
		if (!getPlayStopPause().equals("PLAY"))
			return;
		OnPlayerListener.onStateChange(playState+ 10); // pause state

		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}

		if(quranHandler != null) {
			quranHandler.removeCallbacks(updateQuranTime);
		}
	}

	/**
	 * From PAUSE_TAFSIR (13) it reports 3. Polling restarts only for reciter 500 or TAFSIR and
	 * MAJLESI content.
	 */
	public void resumePlayer() {
		
		if (!getPlayStopPause().equals("PAUSE"))
	
			return;

		OnPlayerListener.onStateChange(playState - 10); // resume state

		
		if (mp != null) {
			mp.start();
			if(getCurrentPlaylistItemReciter().id == 500 || getQuranTarjomeTafsir().equals("TAFSIR") || getQuranTarjomeTafsir().equals("MAJLESI") ) {
				quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
			}

		}

	}

	/**
	 * Resumes only when paused in QURAN or TARJOME and the head item's suraye equals startSuraye.
	 * Otherwise it stops, rebuilds the queue, stores endSeek as the pause limit and plays from
	 * startSeek.
	 */
	public void playQuran(String startSuraye, String endSuraye, int repeat, int startSeek, int endSeek) {
		int playState=getPlayState();
		boolean isResume=false;
		if((playState== PLAY_STATE_PAUSE_QURAN || playState== PLAY_STATE_PAUSE_TARJOME) && playlist.size()>0 && playlist.get(0).getSuraye().equals(startSuraye)){
			isResume=true;
		}

		if(isResume){
			resumePlayer();
		}else{
			stopPlayer();
			playlist=makePlayList(startSuraye,endSuraye,repeat);
			this.pauseTime=endSeek;
			recursiveplayer(startSeek);
		}

	}

	/**
	 * Plays the head item. An empty playlist ends the chain by reporting PLAY_STATE_STOP.
	 */
	private void recursiveplayer(final int startupTime) {

		if (playlist.size() == 0) {
			OnPlayerListener.onStateChange(PLAY_STATE_STOP);
			return;
		}
		final Playlist playlistItem = playlist.get(0);
		// An aye absent from matn needs a page change; otherwise the listener moves to the aye at
		// startupTime.
		final Navigation navigation=Navigation.setSuraye(null,playlistItem.getSuraye());
		if (!QuranAye.hasSuraye(matn, playlistItem.getSuraye()))
			OnPlayerListener.onPageChange(navigation.page,navigation.suraye, true);
		else
			OnPlayerListener.onAyeChange(QuranAye.aye2ArrayList(playlistItem.getSuraye()), startupTime);
		 // This first state depends only on the mode; onPrepared refines it from the item's
		 // detail.
		 if (G.PlayModeID == PLAY_MODE_TARJOME)
             OnPlayerListener.onStateChange (PLAY_STATE_PLAY_TARJOME);
         else
             OnPlayerListener.onStateChange (PLAY_STATE_PLAY_QURAN);

		// The downloaded File passed to onDownloadCompelete is what gets prepared for playback.
		dow = new FileDownloader(context,
				1,
				playlistItem.getUrl(), G.loaclSDCards.getList(),
				playlistItem.getSavePath(), playlistItem.getFilename());
		dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloading(long complete, long total) {

			}

			@Override
			public void onDownloadError(String message) {
				// Only reported; the head is not removed, so the chain does not advance past this
				// item.
				OnPlayerListener.onPlayError(message);
			}

			@Override
			public void onDownloadCompelete(int result, File file) {
				OnPlayerListener.onLoadBarChangeState(false);
				// Results 0, 1 and 2 are accepted; any other value is reported as an unknown
				// error.
				if (result == 1
						|| result == 0
						|| result == 2) {

					// Listeners are attached before preparation so they are in place when prepare
					// completes.
					mp = Utills.newMediaPlayer(mp);

					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer arg0) {

							// A detail of "QURAN,R:2" splits into "QURAN," and "2", so
							// onRepeatChange(2) is called.
							if (playlistItem.getDetail().contains("R:") && pauseTime==-1) {
								OnPlayerListener.onRepeatChange (Integer.valueOf(playlistItem.getDetail().split("R:")[1]));
							}

							if (playlistItem.getDetail().contains("TARJOME")) {

								OnPlayerListener.onStateChange (PLAY_STATE_PLAY_TARJOME);
							}else{
								OnPlayerListener.onStateChange (PLAY_STATE_PLAY_QURAN);
							}

							mp.start();
							OnPlayerListener.onInit(playlistItem.getSuraye());
							// Only reciter 500 is polled from here and seeks to startupTime; other
							// reciters start from position 0.
							if(getCurrentPlaylistItemReciter().id == 500 ) {
								quranHandler.removeCallbacks(updateQuranTime);
								quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
							    mp.seekTo(startupTime);

							}

							// prefetch the next playlist item in the background
							if (playlist.size() > 1) {

								// Its callbacks are empty, so a failure or result of this prefetch
								// is dropped and playback is unaffected.
								final FileDownloader pdow = new FileDownloader(
										context,
										1,
										playlist.get(1).getUrl(),
										G.loaclSDCards.getList(), playlist.get(1)
												.getSavePath(), playlist
												.get(1).getFilename());
								pdow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

									@Override
									public void onDownloadStart() {
									}

									@Override
									public void onDownloading(long currFileSize,
											long allFileSize) {
									}

									@Override
									public void onDownloadError(String message) {

										return;
									}

									@Override
									public void onDownloadCompelete(int result,
											File file) {

									}
								};
								pdow.start();
							}

						}

					});

					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {

								// Each finished item is removed and the next one starts at 0; once
								// the list is empty, recursiveplayer reports STOP.
								if (playlist.size() > 0) {
									playlist.remove(0);
									recursiveplayer(0);
								}
						}
					});
					
					// A null result means the file could not be prepared; it is reported and mp
					// stays null.
					mp=Utills.preapareMediaPlayer(mp,file.toString());
					if (mp == null) {
						 OnPlayerListener.onPlayError
							(context.getResources ().getString (R.string.خطای_فایل_صوتی));
						
					}
					
				} else {
					OnPlayerListener.onPlayError (context.getResources ().getString (R.string.خطای_نامشخص));
				}

			}
		};

		OnPlayerListener.onLoadBarChangeState(true);
			dow.start();
	}

	/**
	 * For each of repeat passes and each aye: TARJOME_MATN adds TARJOME first; other modes except
	 * TARJOME add an optional BESM, the QURAN items and an optional SAJDE; TARJOME and
	 * MATN_TARJOME add TARJOME last. Example: MATN_TARJOME, G.Repeat 2, aye "002001", AyaWithBesm
	 * 0, translation id not 80000 gives BESM, "QURAN,R:1", "QURAN,R:2", TARJOME.
	 */
	private ArrayList<Playlist> makePlayList(String startSuraye, String endSuraye, int repeat) {
		ArrayList<String> list = QuranAye.getSurayeByRange(null, startSuraye, endSuraye);
		ArrayList<Playlist> tempPlaylist = new ArrayList<Playlist>();
		for (int j = 0; j < repeat; j++) {
			for (String aye : list) {

				// Keys whose aye part is 0 produce no items.
				if (QuranAye.suraye2Aye(aye) == 0)
					continue;

				if(G.CurrentGTranslate.id != 80000 && G.PlayModeID == PLAY_MODE_TARJOME_MATN)
					tempPlaylist.add(new Playlist(aye, aye , G.CurrentGTranslate, "TARJOME"));

				// PLAY_MODE_TARJOME plays translation only.
				if (G.PlayModeID !=PLAY_MODE_TARJOME) {
					// The BESM item fetches audio "001001" but keeps this aye as its suraye, so
					// the display stays on this aye.
					if (QuranAye.suraye2Aye(aye) == 1 && QuranAye.suraye2Sure(aye) != 1 && QuranAye.suraye2Sure(aye) != 9 && G.CurrentReciter.AyaWithBesm == 0)
						tempPlaylist.add(new Playlist("001001", aye, G.CurrentReciter, "BESM"));

					if (G.Repeat > 1) {
						for (int i = 0; i < G.Repeat; i++) {
							tempPlaylist.add(new Playlist(aye, aye, G.CurrentReciter, "QURAN,R:" + (i + 1)));
						}
					} else
						tempPlaylist.add(new Playlist(aye, aye, G.CurrentReciter, "QURAN"));
				}

				if (G.PlayModeID != PLAY_MODE_TARJOME) {
					// Matched by exact string against four fixed keys.
					if ((aye.equals("053062") || aye.equals("096019") || aye.equals("032015") || aye.equals("041037"))) {
						tempPlaylist.add(new Playlist("sajde", aye, G.CurrentReciter, "SAJDE"));
					}
				}

				if (G.CurrentGTranslate.id != 80000 && (G.PlayModeID == PLAY_MODE_TARJOME || G.PlayModeID == PLAY_MODE_MATN_TARJOME)) {

					tempPlaylist.add(new Playlist(aye, aye, G.CurrentGTranslate, "TARJOME"));
				}
			}

		}
		return tempPlaylist;
	}
	
	
	/**
	 * Reschedules itself every G.UPDATE_PLAYERTIME and returns without rescheduling in STOP or the
	 * listed pause states. Once the position passes pauseTime, it clears the limit, stops, and
	 * moves the listener back to the head aye, passing the cleared value -1.
	 */
	private Runnable updateQuranTime = new Runnable() {
		public void run() {
			if (playState == PLAY_STATE_STOP || playState == PLAY_STATE_PAUSE_TARJOME
					|| playState == PLAY_STATE_PAUSE_QURAN || playState == PLAY_STATE_PAUSE_MAJLESI)
				return;

			if (mp != null) {
				if(mp.getCurrentPosition() > pauseTime && pauseTime!=-1){
					pauseTime=-1;
					stopPlayer();
                    OnPlayerListener.onAyeChange(QuranAye.aye2ArrayList(playlist.get(0).getSuraye()), pauseTime);
				}

				OnPlayerListener.onUpdateTime (mp.getCurrentPosition(), mp.getDuration ());
			}
			quranHandler.postDelayed(this, G.UPDATE_PLAYERTIME);


		}
	};

	/**
	 * Callbacks through which Player reports state, position, page or aye changes, repeats,
	 * load-bar visibility and errors.
	 */
	public interface PlayerListener {

		public void onUpdateTime(int nowTime, int totalTime);

		public void onRepeatChange(int newValue);
		
		public boolean onCheckFree(Navigation toNavigation);
		
		public void onPageChange(int toPage,String aye ,boolean animate);
		
		public void onAyeChange(ArrayList<String> ayes, int startupTime);
		
		public void onInit(String firstAya);
		
		public void onPlayError(String error);
		
		public void onStateChange(int newState);
		
		public void onLoadBarChangeState(boolean show);


	}

    /**
     * Static, so these values are shared by every Player instance.
     */
    private static Boolean pausedForCall = false;
    private static int beforCallState=0;

    /**
     * The prior state is always recorded, but pausedForCall is set only if audio was actually
     * playing. No state change is reported, so playState keeps its play value.
     */
    public void pauseAllPlayer(){
         beforCallState=getPlayState();
        if (mp !=null && mp.isPlaying() ) {
            mp.pause();
            quranHandler.removeCallbacks(updateQuranTime);
            pausedForCall = true;

        }
    }

    /**
     * Does nothing unless pauseAllPlayer really paused. Playback restarts only if the recorded
     * state was PLAY_TAFSIR, PLAY_QURAN or PLAY_TARJOME.
     */
    public void resumeAllPlayer(){
        if (pausedForCall) {
           if(mp!=null && (beforCallState==PLAY_STATE_PLAY_TAFSIR || beforCallState==PLAY_STATE_PLAY_QURAN)){
                mp.start();
                quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
            }else if(beforCallState== PLAY_STATE_PLAY_TARJOME){
                mp.start();
                quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
           }
			pausedForCall=false;
        }
    }

    /**
     * While playing after a reciter change, the queue is rebuilt from the current head to its last
     * suraye with repeat 1, start 0 and no limit. Since items already played were removed,
     * playback resumes from the current aye. While paused, playback is simply stopped. The flag is
     * always cleared.
     */
    public void rebuildPlaylist(){

			if (Reciter.isChanged && getPlayStopPause().equals("PLAY")){
						   String firstAya = playlist.get(0).getSuraye();
						   String lastAya = playlist.get(playlist.size() - 1).getSuraye();
						   playQuran(firstAya, lastAya, 1,0,-1);
			}
		if (Reciter.isChanged && getPlayStopPause().equals("PAUSE")){
			  stopPlayer();
		 }
		Reciter.isChanged =false;
	}

}
