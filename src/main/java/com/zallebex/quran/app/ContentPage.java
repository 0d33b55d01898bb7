/*
 * Shows the verses of one surah, whose zero-based index comes from the launching intent, in a
 * list, and layers several overlays on it: search, go-to-verse, settings, per-verse options and a
 * juz info panel, each shown over the lock_index view. onClick dispatches every tap by view id,
 * and surah or juz jumps reload the list in place by clearing contentAdapter and calling
 * loadSurahContent again. Recitation runs on its own thread, and the UI and playback sides
 * coordinate only through the volatile flags stopPlaying and playing. Search-result stepping
 * shares SearchContentResultPage.resultAdapter and resultIndex, and either scrolls within this
 * page or restarts the activity on another surah.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.quran.R;
import com.zallebex.quran.page.PageArt;
import com.zallebex.quran.page.PageCallback;
import com.zallebex.quran.page.PageDataSource;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.BinaryTextReader;
import com.zallebex.quran.utils.BookmarkStore;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.TextNormalizer;
import com.zallebex.quran.utils.adapter.SearchResultAdapter;
import com.zallebex.quran.utils.adapter.SearchResultItem;
import com.zallebex.quran.utils.adapter.VerseAdapter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class ContentPage extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener, PageCallback {

	/**
	 * List whose rows are the surah's verses; its first visible position drives playback start,
	 * saved reading position and juz lookups.
	 */
	ListView contentList;
	/**
	 * Set to null on every surah or juz change, which makes onClick ignore taps until a new
	 * adapter is in place.
	 */
	VerseAdapter contentAdapter;
	SearchResultAdapter searchAdapter;
	/**
	 * Zero-based surah index; the audio file name uses surahIndex + 1, and juz starts convert
	 * their first value with - 1.
	 */
	int surahIndex;
	/**
	 * Resting y of the ribbon container, negative so it sits partly above the view; onTouch drags
	 * relative to it and snaps back to it.
	 */
	int ribbonStartY;
	String[] verseTexts, transTexts;
	/**
	 * Last search started; a new search is refused while it is still running.
	 */
	SearchTask searchTask;
	/**
	 * Polled through isSearchCancelled; set by a back press on the search modal and cleared when a
	 * search starts or finishes.
	 */
	boolean searchCancelled;
	private Thread playbackThread;
	// Set and read by the UI and playback threads, which wait on each other in busy loops.
	volatile boolean stopPlaying, playing;
	LinkedList pendingItems;
	File audioFile;
	MediaPlayer mediaPlayer;
	/**
	 * List row last long-pressed, read by the bookmark and tafsir options.
	 */
	private int selectedPosition;
	/**
	 * Finger y at ACTION_DOWN, so moves are measured from where the drag began.
	 */
	private float touchStartY;
	PageDataSource resultsCache;
	LinkedList searchResults;
	String searchStr;
	/**
	 * Position in SearchContentResultPage.resultAdapter, or -1 when the page is not stepping
	 * through search results.
	 */
	private int resultIndex;
	public static boolean enabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras with surahIndex, since getExtras is dereferenced without a
		// null check here and in later methods.
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		surahIndex = extras.getInt("surahIndex");

		setContentView(R.layout.quran_content_page);

		final View headerView = findViewById(R.id.content_header);
		// The ribbon offset depends on measured heights, so it is worked out in a layout listener,
		// which runs again on every layout pass.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Example: a 100 px header and a 60 px handle give 20, then (60 - 20) * -1
						// = -40, leaving 20 px of the handle in view.
						ribbonStartY = (int) (headerView.getMeasuredHeight() * .20f);
						ribbonStartY = (findViewById(R.id.ribbon_handle)
								.getMeasuredHeight() - ribbonStartY) * -1;
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) findViewById(
								R.id.ribbon_container).getLayoutParams();
						// A new layout only on a change, or each layout pass would ask for the next.
						if (params.y != ribbonStartY) {
							params.y = ribbonStartY;
							findViewById(R.id.ribbon_container).requestLayout();
						}
					}
				});

		// Titles are set before the load starts, so both reflect surahIndex as read just above.
		updateTitleImages();
		loadSurahContent();
		findViewById(R.id.lock_index).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);
		findViewById(R.id.btn_goto_verse).setOnClickListener(this);
		findViewById(R.id.search_btn_id).setOnClickListener(this);
		findViewById(R.id.btn_play).setOnClickListener(this);
		findViewById(R.id.btn_stop).setOnClickListener(this);
		findViewById(R.id.content_options_tafsir).setOnClickListener(this);
		findViewById(R.id.content_options_bookmark).setOnClickListener(this);
		findViewById(R.id.btn_goto_verse_id).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.content_save_position_yes).setOnClickListener(this);
		findViewById(R.id.content_save_position_no).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		findViewById(R.id.next_joz).setOnClickListener(this);
		findViewById(R.id.next_surah).setOnClickListener(this);
		findViewById(R.id.prev_surah).setOnClickListener(this);
		findViewById(R.id.prev_joz).setOnClickListener(this);
		findViewById(R.id.header_intro_btn).setOnClickListener(this);
		findViewById(R.id.content_intro).setOnClickListener(this);
		findViewById(R.id.content_intro_txt).setOnClickListener(this);
		// The ribbon handle is dragged rather than clicked; onTouch moves it and saves the reading
		// position on release.
		findViewById(R.id.ribbon_handle).setOnTouchListener(this);

		((RadioButton) findViewById(R.id.translate_disable_btn))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.translate_enable_btn))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.font_normal_btn))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.font_large_btn))
				.setOnCheckedChangeListener(this);

		((TextView) findViewById(R.id.next_joz_txt)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.next_surah_txt)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.prev_surah_txt)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.prev_joz_txt)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.prog_next_joz_txt))
				.setTypeface(FontLoader.getTypeface(this));
		((TextView) findViewById(R.id.prog_pre_joz_txt))
				.setTypeface(FontLoader.getTypeface(this));
		((TextView) findViewById(R.id.prog_verses_old)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.prog_verses_new)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.info_title)).setTypeface(FontLoader
				.getTypeface(this));
		((TextView) findViewById(R.id.content_intro_txt)).setTypeface(FontLoader
				.getTypeface(this));
		
		// -1 means the page was not opened from a search result, in which case no result buttons
		// are shown.
		resultIndex = getIntent().getExtras().getInt("resultIndex", -1);
		updateResultNavigation();
	}

	/**
	 * Only shows buttons and never hides them: next appears when resultIndex lies in 0 to count -
	 * 2, prev when resultIndex > 0. Example: 5 results at index 4 show prev only; with no shared
	 * adapter the count stays -1 and neither is shown.
	 */
	private void updateResultNavigation() {

		int resultCount = -1;
		if (SearchContentResultPage.resultAdapter != null)
			resultCount = SearchContentResultPage.resultAdapter.getCount();

		if (resultIndex >= 0 && resultIndex < resultCount - 1) {
			showNextResultButton();
		}
		if (resultCount > 0) {
			if (resultIndex > 0) {
				showPrevResultButton();
			}
		}

	}

	private void updateTitleImages() {
		((ImageView) findViewById(R.id.content_title_black))
				.setBackgroundResource(PageArt.getBlackTitle(surahIndex));
		((ImageView) findViewById(R.id.content_title_white))
				.setBackgroundResource(PageArt.getWhiteTitle(surahIndex));
	}

	/**
	 * Blocks the page with lock_index and the wait spinner while a SurahLoadTask runs; the static
	 * hideWaitProgress undoes both steps.
	 */
	private void loadSurahContent() {
		findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
		showWithAnimation(findViewById(R.id.wait_progress));

		contentList = (ListView) findViewById(R.id.content_listview);
		// Keeps the list on screen and with no scrolling cache for the whole time this page shows
		// it.
		contentList.setScrollingCacheEnabled(false);
		contentList.setKeepScreenOn(true);
		SurahLoadTask loadTask = new SurahLoadTask(this);
		loadTask.execute("");

		contentList.setOnItemLongClickListener(this);
	}

	/** Copies the verse audio into a temporary file and plays it unless playback was stopped. */
	static void writeAudioAndPlay(ContentPage page, ByteArrayInputStream stream) {
		try {
			// The temp file goes in the app's private "filez" directory, and the buffer size only
			// sets the copy chunk. A stop requested during the copy is honoured by the check
			// below, and the file is deleted once played. On an exception the trace is printed and
			// this segment is not played.
			page.audioFile = File.createTempFile("convertedFile", ".dat",
					page.getDir("filez", MODE_PRIVATE));
			FileOutputStream fos = new FileOutputStream(page.audioFile);
			byte[] buffer = new byte[163804];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
			fos.close();
			stream.close();
			if (!page.stopPlaying)
				page.playAudio();
			// playAudio blocks until the segment ends or a stop is seen, and catches its own
			// exceptions, so the file is not deleted while still in use.
			page.audioFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the lock overlay and spinner shown by loadSurahContent.
	 */
	static void hideWaitProgress(ContentPage page) {
		page.findViewById(R.id.lock_index).setVisibility(View.GONE);
		page.hideWithAnimation(page.findViewById(R.id.wait_progress));
	}

	/**
	 * Re-enables the search box that was disabled when the search began and clears the cancel flag
	 * for the next search.
	 */
	static void finishSearch(ContentPage page) {
		page.searchCancelled = false;
		page.findViewById(R.id.search_textbox).setEnabled(true);
		page.hideWithAnimation(page.findViewById(R.id.search_progress));
	}

	/**
	 * Clearing playing is what lets waitForPlaybackStop return.
	 */
	static void markPlaybackStopped(ContentPage page) {
		page.playing = false;
	}

	static void runUiRefresh(ContentPage page) {
		page.runOnUiThread(new UiRefreshRunnable(page));
	}

	static void markSearchCancelled(ContentPage page) {
		page.searchCancelled = true;
	}

	/**
	 * Posts to the UI thread so it can be called from any thread; used after a font or translation
	 * change so rows are drawn again.
	 */
	final void notifyListChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contentAdapter.notifyDataSetChanged();
				contentAdapter.notifyDataSetInvalidated();
			}
		});
	}

	private void hideOptionsPanel() {
		findViewById(R.id.lock_index).setVisibility(View.GONE);
		hideWithAnimation(findViewById(R.id.content_options));
	}

	@Override
	public void onBackPressed() {

		// Overlays are checked from the search modal down, so one back press closes only the
		// topmost open panel.
		if (findViewById(R.id.search_modal).getVisibility() == View.VISIBLE) {
			// The cancel flag is set along with cancel(true), so loops polling isSearchCancelled
			// can also stop, not just the task.
			if (!searchCancelled) {
				searchCancelled = true;
				if (searchTask != null)
					searchTask.cancel(true);
			}
			hideSearchModal();
		} else if (findViewById(R.id.content_options).getVisibility() == View.VISIBLE) {
			hideOptionsPanel();
		} else if (findViewById(R.id.content_settings).getVisibility() == View.VISIBLE) {
			hideSettingsPanel();

		} else if (findViewById(R.id.goto_verse_modal).getVisibility() == View.VISIBLE) {
			hideGotoVerseModal();

		} else {
			// With no overlay open, recitation is stopped first; this waits on the UI thread until
			// the playback side clears playing.
			if (playing)
				waitForPlaybackStop();
			// While stepping through search results, back leaves that mode and hides its buttons
			// instead of closing the page.
			if (resultIndex >= 0) {
				findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				resultIndex = -1;
			} else if (findViewById(R.id.info).getVisibility() == View.VISIBLE) {
				toggleInfoPanel();
			} else if (findViewById(R.id.content_save_position)
					.getVisibility() != View.VISIBLE) {
				super.onBackPressed();
			}
		}
	}

	private void saveReadingPosition() {
		// Saves the first visible list row as it is, without the row-to-verse conversion of
		// toVerseNumber.
		int firstVerse = contentList.getFirstVisiblePosition();
		AppSettings settings = AppSettings.getInstance(this);
		settings.lastSurah = surahIndex;
		settings.lastVerse = firstVerse;
		settings.save(this);

		Toast.makeText(this, "\u0646\u0634\u0627\u0646\u06cc \u062c\u0647\u062a \u0627\u062f\u0627\u0645\u0647 \u0645\u0637\u0627\u0644\u0639\u0647 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f.",
				Toast.LENGTH_SHORT).show();
	}

	private void hideGotoVerseModal() {
		KeyboardUtils.hideKeyboardFor(this, R.id.goto_verse_textbox);
		findViewById(R.id.lock_index).setVisibility(View.GONE);
		hideWithAnimation(findViewById(R.id.goto_verse_modal));
	}

	private void hideSearchModal() {
		KeyboardUtils.hideKeyboardFor(this, R.id.search_textbox);
		findViewById(R.id.lock_index).setVisibility(View.GONE);
		hideWithAnimation(findViewById(R.id.search_modal));
		// Restores the result buttons if a result was picked while the modal was open.
		updateResultNavigation();
	}

	private void showWithAnimation(View view) {
		// Made visible before the animation starts, so the slide-in is drawn; the overshoot
		// interpolator makes it spring past its end.
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.push_search_top_in);
		Interpolator decelerate = AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator);
		anim.setInterpolator(decelerate);
		view.startAnimation(anim);
	}

	private void hideWithAnimation(View view) {
		// Hidden before the animation, so the exit animation plays on a view that is already GONE.
		view.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.push_search_top_out);
		Interpolator decelerate = AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator);
		anim.setInterpolator(decelerate);
		view.startAnimation(anim);
	}

	private void hideSettingsPanel() {
		findViewById(R.id.lock_index).setVisibility(View.GONE);
		hideWithAnimation(findViewById(R.id.content_settings));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio switch unchecks one button and checks the other, so this can run twice; each run
		// saves the state read from the buttons, not the button that fired.
		switch (buttonView.getId()) {
		case R.id.font_normal_btn:
		case R.id.font_large_btn:
			boolean isNormalFont = ((RadioButton) findViewById(R.id.font_normal_btn))
					.isChecked();
			// Font type 0 is the normal button and 1 the large one; the same mapping is read back
			// when the settings panel opens.
			AppSettings.getInstance(this).setFontType(this, isNormalFont ? 0 : 1);
			notifyListChanged();
			break;
		case R.id.translate_disable_btn:
		case R.id.translate_enable_btn:
			boolean isEnable = ((RadioButton) findViewById(R.id.translate_enable_btn))
					.isChecked();
			AppSettings.getInstance(this).setTranslationEnabled(this, isEnable);
			notifyListChanged();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Taps do nothing while the list has no adapter, which covers the time after a surah or
		// juz change cleared it.
		if (contentAdapter == null)
			return;
		KeyboardUtils.hideKeyboard(ContentPage.this);

		switch (v.getId()) {
		case R.id.btn_play:
			// playing is set before the thread starts, so a stop or back press right after the tap
			// still waits for playback to end. Playback starts from the first visible row. A tap
			// while a recitation runs is ignored.
			if (playing)
				break;
			stopPlaying = false;
			playing = true;
			int firstVisiblePosition = contentList.getFirstVisiblePosition();
			playbackThread = new Thread(new PlaybackRunnable(this,
					firstVisiblePosition));
			playbackThread.start();
			break;
		// Blocks the UI thread until playback reports it has stopped.
		case R.id.btn_stop:
			waitForPlaybackStop();
			break;

		case R.id.btn_search:
			// Result buttons are hidden while the modal is open; hideSearchModal shows them again
			// through updateResultNavigation.
			findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
			findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
			findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
			findViewById(R.id.search_modal).setVisibility(View.VISIBLE);
			break;

		case R.id.btn_goto_verse:
			// The title shows the current surah's verse count, so the user knows the valid range.
			TextView gotoVerseTitle = (TextView) findViewById(R.id.goto_verse_title);
			gotoVerseTitle.setText("\u0628\u0631\u0648 \u0628\u0647 \u0622\u06cc\u0647 ... (  \u062a\u0639\u062f\u0627\u062f \u0622\u06cc\u0627\u062a: "
					+ QuranData.verseCounts[surahIndex] + ")");
			gotoVerseTitle.setTypeface(FontLoader.getTypeface(this));

			((EditText) findViewById(R.id.goto_verse_textbox)).setText("");
			findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
			showWithAnimation(findViewById(R.id.goto_verse_modal));
			break;

		case R.id.btn_settings:
			// The radio buttons are set from saved settings before the panel shows; each change
			// fires onCheckedChanged, which saves the same values back.
			if (findViewById(R.id.content_settings)
					.getVisibility() == View.GONE) {
				((RadioButton) findViewById(R.id.font_normal_btn))
						.setChecked(AppSettings.getInstance(this).getFontType() == 0);
				((RadioButton) findViewById(R.id.font_large_btn))
						.setChecked(AppSettings.getInstance(this).getFontType() == 1);
				((RadioButton) findViewById(R.id.translate_enable_btn))
						.setChecked(AppSettings.getInstance(this).isTranslationEnabled());
				((RadioButton) findViewById(R.id.translate_disable_btn))
						.setChecked(!AppSettings.getInstance(this).isTranslationEnabled());
				findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
				showWithAnimation(findViewById(R.id.content_settings));

			} else {
				hideSettingsPanel();
			}
			break;

		case R.id.btn_goto_verse_id:
			EditText et = (EditText) findViewById(R.id.goto_verse_textbox);

			try {
				// Text that is not an integer throws and lands in the catch, which shows an error
				// toast.
				int verseNum = Integer.parseInt(et.getText().toString());
				if (verseNum > QuranData.verseCounts[surahIndex]) {
					Toast.makeText(this, "\u0634\u0645\u0627\u0631\u0647 \u0622\u064a\u0647 \u0631\u0627 \u0635\u062d\u064a\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f.",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Turns a verse number into a one-based list row: for surahs other than 0 and 8
				// the list has one extra row before verse 1. Example: verse 5 in surah 1 becomes
				// 6, and selectVerse scrolls to row 5; in surah 0 it stays 5, giving row 4.
				if (surahIndex != 8 && surahIndex != 0)
					verseNum++;
				selectVerse(verseNum);

			} catch (Exception e) {
				Toast.makeText(this, "\u0634\u0645\u0627\u0631\u0647 \u0622\u064a\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.search_btn_id:
			// A search still running makes the button do nothing.
			if (searchTask != null)
				if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
					break;
			String rawSearch = ((EditText) findViewById(R.id.search_textbox))
					.getText().toString();
			// Empty and one-character queries are refused, each with its own toast.
			if (rawSearch.length() == 0) {
				Toast.makeText(this, "\u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f.",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (rawSearch.length() < 2) {
				Toast.makeText(this, "\u062e\u0637\u0627! \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0633\u064a\u0627\u0631 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a.",
						Toast.LENGTH_LONG).show();
				break;
			}

			// The box stays disabled until finishSearch runs, so the query cannot change while the
			// task works.
			findViewById(R.id.search_textbox).setEnabled(false);

			searchStr = TextNormalizer.normalize(rawSearch);
			// Cleared before the task starts, so isSearchCancelled is false from the task's first
			// poll.
			searchCancelled = false;
			showWithAnimation(findViewById(R.id.search_progress));

			searchTask = new SearchTask(this);
			searchTask.execute("");

			// The adapter gets the same normalized query the task searches for.
			searchAdapter = new SearchResultAdapter(this, searchStr, true,
					false);
			ListView lv = (ListView) findViewById(R.id.search_content_listview);
			lv.setAdapter(searchAdapter);
			lv.setOnItemClickListener(this);
			break;

		case R.id.lock_index:
			// A tap on the overlay closes only the info panel; other panels need their own buttons
			// or back.
			if (findViewById(R.id.info).getVisibility() == View.VISIBLE)
				toggleInfoPanel();
			break;

		case R.id.header_intro_btn:
			toggleInfoPanel();
			break;

		case R.id.content_options_bookmark:
			// Bookmarks use the verse number from toVerseNumber, while the stored text is indexed
			// by list row.
			int verseIndex = toVerseNumber(selectedPosition);
			hideOptionsPanel();

			BookmarkStore database = BookmarkStore.getInstance(this);
			// Toggles the bookmark: an existing entry for this surah and verse is removed,
			// otherwise one is added.
			int bookmarkIndex = database.indexOf(surahIndex, verseIndex);
			if (bookmarkIndex >= 0)
				database.remove(bookmarkIndex);
			else {
				database.add(surahIndex, verseIndex,
						verseTexts[selectedPosition], "");
				System.out.println(verseTexts[selectedPosition]);
			}
			contentAdapter.notifyDataSetChanged();
			break;

		case R.id.content_options_tafsir:
			int verseIdx = toVerseNumber(selectedPosition);
			Intent intent = new Intent(ContentPage.this, TafsirPage.class);
			intent.putExtra("surahIndex", surahIndex);
			intent.putExtra("verse", verseIdx);
			intent.putExtra("verseCount", QuranData.verseCounts[surahIndex]);
			startActivity(intent);
			// The overlays are hidden without animation because another activity opens on top.
			findViewById(R.id.lock_index).setVisibility(View.GONE);
			findViewById(R.id.content_options).setVisibility(View.GONE);
			break;

		case R.id.content_save_position_yes:
			// The position is saved before finish, while contentList still has its scroll state.
			saveReadingPosition();
			finish();
			break;

		case R.id.content_save_position_no:
			finish();
			break;

		case R.id.next_joz:
			int firstVisiblePosition1 = contentList.getFirstVisiblePosition();
			// Juz lookup takes the first visible row + 2; the previous-juz button and the info
			// panel use the same formula.
			int verseNumber1 = firstVisiblePosition1 + 1;
			int juzCode = QuranData.juzOf(surahIndex, verseNumber1 + 1);

			// Juz 30 is the last, so the button does nothing there.
			if (juzCode != 30) {

				if (findViewById(R.id.info).getVisibility() == View.VISIBLE) {
					toggleInfoPanel();
				}

				juzCode++;

				// juzStarts rows are indexed by juz - 1 and hold a one-based surah and verse.
				// Example: in juz 3 the code becomes 4 and reads juzStarts[3].
				int[] juzInfo = QuranData.juzStarts[juzCode - 1];

				surahIndex = juzInfo[0] - 1;
				// The new start is written into this activity's own intent extras, so the reload
				// below finds it there.
				getIntent().putExtra("verse", juzInfo[1] - 1);
				getIntent().putExtra("lastVersePosition", -1);

				contentAdapter = null;
				// Changing surah ends result stepping: the shared adapter is dropped and both
				// result buttons are hidden.
				SearchContentResultPage.resultAdapter = null;
				findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				updateTitleImages();
				loadSurahContent();
			}
			break;

		case R.id.next_surah:
			// Index 113 is treated as the last surah, so next does nothing there.
			if (surahIndex != 113) {

				if (findViewById(R.id.info).getVisibility() == View.VISIBLE) {
					toggleInfoPanel();
				}

				surahIndex++;
				contentAdapter = null;
				// Surah jumps always start at the first verse.
				getIntent().putExtra("verse", 0);
				getIntent().putExtra("lastVersePosition", -1);
				SearchContentResultPage.resultAdapter = null;
				findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				updateTitleImages();
				loadSurahContent();
			}
			break;

		case R.id.prev_surah:
			// At index 0 there is no previous surah, so the button does nothing.
			if (surahIndex != 0) {

				if (findViewById(R.id.info).getVisibility() == View.VISIBLE) {
					toggleInfoPanel();
				}

				surahIndex--;
				contentAdapter = null;
				getIntent().putExtra("verse", 0);
				getIntent().putExtra("lastVersePosition", -1);
				SearchContentResultPage.resultAdapter = null;
				findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				updateTitleImages();
				loadSurahContent();
			}
			break;

		case R.id.prev_joz:
			int firstVisiblePosition2 = contentList.getFirstVisiblePosition();
			int verseNumber = firstVisiblePosition2 + 1;
			int juz = QuranData.juzOf(surahIndex, verseNumber + 1);

			// Juz 1 has no predecessor, so the button does nothing there.
			if (juz != 1) {

				if (findViewById(R.id.info).getVisibility() == View.VISIBLE) {
					toggleInfoPanel();
				}

				juz--;

				// Example: in juz 5 the code becomes 4 and reads juzStarts[3].
				int[] juzInfo = QuranData.juzStarts[juz - 1];

				surahIndex = juzInfo[0] - 1;
				getIntent().putExtra("verse", juzInfo[1] - 1);
				getIntent().putExtra("lastVersePosition", -1);

				contentAdapter = null;
				SearchContentResultPage.resultAdapter = null;
				findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				updateTitleImages();
				loadSurahContent();
			}
			break;

		case R.id.content_intro_txt:
			findViewById(R.id.content_intro).setVisibility(View.GONE);
			break;
		case R.id.fqi_next_btn:
			// The button stays visible while it plays a push-out animation as tap feedback;
			// visibility is settled once the new index is known.
			Button nextBtn = (Button) findViewById(R.id.fqi_next_btn);
			nextBtn.setOnClickListener(this);
			nextBtn.setVisibility(View.VISIBLE);

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.push_right_out);
			Interpolator decelerate = AnimationUtils.loadInterpolator(this,
					android.R.anim.decelerate_interpolator);
			anim.setInterpolator(decelerate);

			nextBtn.startAnimation(anim);

			SearchResultAdapter adapter = SearchContentResultPage.resultAdapter;
			if (adapter == null)
				break;

			// At the last result the index is left alone and nothing else changes.
			if (resultIndex + 1 <= adapter.getCount() - 1) {
				resultIndex++;
			} else {
				break;
			}

			SearchResultItem item = (SearchResultItem) adapter
					.getItem(resultIndex);
			// A result in the current surah scrolls this page; one in another surah finishes it
			// and starts a new page with that surah, verse and index.
			if (item.surahIndex == surahIndex) {
				int resultCount = -1;
				if (SearchContentResultPage.resultAdapter != null)
					resultCount = SearchContentResultPage.resultAdapter
							.getCount();
				if (resultIndex == resultCount - 1)
					findViewById(R.id.fqi_next_btn).setVisibility(View.GONE);
				else
					showNextResultButton();

				// Stepping from index 0 to 1 is the moment the prev button must appear.
				if (resultIndex == 1)
					showPrevResultButton();

				contentAdapter.notifyDataSetChanged();
				contentAdapter.notifyDataSetInvalidated();
				jumpToVerse(item.verse);
				break;
			} else {
				finish();
				Intent activityIntent = new Intent(ContentPage.this,
						ContentPage.class);
				activityIntent.putExtra("surahIndex", item.surahIndex);
				activityIntent.putExtra("verse", item.verse);
				activityIntent.putExtra("resultIndex", resultIndex);
				// The query from this page's own search wins; otherwise the one this page was
				// opened with is passed on.
				activityIntent.putExtra("searchStr", searchStr != null ? searchStr
						: getIntent().getExtras().getString("searchStr"));
				startActivity(activityIntent);
			}
			break;
		case R.id.fqi_prev_btn:
			Button prevBtn = (Button) findViewById(R.id.fqi_prev_btn);
			prevBtn.setOnClickListener(this);
			prevBtn.setVisibility(View.VISIBLE);

			Animation prevAnim = AnimationUtils
					.loadAnimation(this, R.anim.push_left_out);
			Interpolator prevDecelerate = AnimationUtils.loadInterpolator(this,
					android.R.anim.decelerate_interpolator);
			prevAnim.setInterpolator(prevDecelerate);

			prevBtn.startAnimation(prevAnim);

			SearchResultAdapter resultAdapter = SearchContentResultPage.resultAdapter;
			if (resultAdapter == null)
				break;
			// At index 0 the press only plays the animation.
			if (resultIndex == 0)
				break;
			else
				resultIndex--;
			SearchResultItem prevItem = (SearchResultItem) resultAdapter
					.getItem(resultIndex);
			if (prevItem.surahIndex == surahIndex) {
				int resultCount = -1;
				if (SearchContentResultPage.resultAdapter != null)
					resultCount = SearchContentResultPage.resultAdapter
							.getCount();
				if (resultIndex == 0)
					findViewById(R.id.fqi_prev_btn).setVisibility(View.GONE);
				else
					showPrevResultButton();
				// Coming down from the last result is when the next button must reappear.
				if (resultIndex == resultCount - 2) {
					showNextResultButton();
				}

				contentAdapter.notifyDataSetChanged();
				contentAdapter.notifyDataSetInvalidated();

				jumpToVerse(prevItem.verse);
				break;
			} else {
				finish();
				Intent activityIntent = new Intent(ContentPage.this,
						ContentPage.class);
				activityIntent.putExtra("surahIndex", prevItem.surahIndex);
				activityIntent.putExtra("verse", prevItem.verse);
				activityIntent.putExtra("resultIndex", resultIndex);
				activityIntent.putExtra("searchStr", searchStr != null ? searchStr
						: getIntent().getExtras().getString("searchStr"));
				startActivity(activityIntent);
			}
			break;
		}
	}

	/**
	 * Sets the stop flag, then polls every 10 ms on the calling thread; it returns only once
	 * playAudio or markPlaybackStopped clears playing.
	 */
	private void waitForPlaybackStop() {
		stopPlaying = true;
		while (playing) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a one-based list row, turns it back into a verse number to check the range, and
	 * scrolls and closes the go-to modal only if it is in range.
	 */
	private void selectVerse(int verseNumber) {
		int count = verseNumber;
		if (surahIndex != 8 && surahIndex != 0) {
			count--;
		}
		if (count <= QuranData.verseCounts[surahIndex]) {
			contentList.setSelection(verseNumber - 1);
			hideGotoVerseModal();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the search results list is handled; picking a result publishes this page's adapter
		// so the result buttons can step through it.
		if (parent.getId() == R.id.search_content_listview) {
			SearchContentResultPage.resultAdapter = searchAdapter;
			this.resultIndex = position;
			SearchResultItem item = (SearchResultItem) searchAdapter
					.getItem(position);
			// Result verses map to one-based rows with +1 for surahs 0 and 8 and +2 otherwise.
			// Example: verse 4 in surah 1 becomes 6, row 5 is highlighted, and selectVerse scrolls
			// there.
			int verseNumber = item.verse;
			if (surahIndex == 8 || surahIndex == 0)
				verseNumber++;
			else
				verseNumber += 2;
			contentAdapter.highlightVerse(verseNumber - 1, searchAdapter.getQuery());
			contentAdapter.notifyDataSetChanged();
			contentAdapter.notifyDataSetInvalidated();
			selectVerse(verseNumber);
			hideSearchModal();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Remembered for the bookmark and tafsir buttons of the options panel that opens below.
		selectedPosition = position;
		int verseIndex = toVerseNumber(selectedPosition);
		TextView title = (TextView) findViewById(R.id.content_options_aye);
		title.setTypeface(FontLoader.getTypeface(this));
		title.setText("\u0622\u064a\u0647 \u0634\u0645\u0627\u0631\u0647 ( " + verseIndex + " )");

		// Bookmark Button
		BookmarkStore database = BookmarkStore.getInstance(this);
		// The button label changes with whether this verse is already bookmarked, matching the
		// toggle in onClick.
		if (database.indexOf(surahIndex, verseIndex) >= 0) {
			((TextView) findViewById(R.id.bookmark_btn_title1))
					.setText("\u062d\u0630\u0641 \u0646\u0634\u0627\u0646\u0647");
			((TextView) findViewById(R.id.bookmark_btn_title2))
					.setText("\u062d\u0630\u0641 \u0646\u0634\u0627\u0646\u0647");
		} else {
			((TextView) findViewById(R.id.bookmark_btn_title1))
					.setText("\u062f\u0631\u062c \u0646\u0634\u0627\u0646\u0647");
			((TextView) findViewById(R.id.bookmark_btn_title2))
					.setText("\u062f\u0631\u062c \u0646\u0634\u0627\u0646\u0647");
		}

		findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
		showWithAnimation(findViewById(R.id.content_options));
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

	/**
	 * Maps a list row to a verse number: row + 1 for surahs 0 and 8, the row itself for other
	 * surahs, where row 0 gives 0, and 0 for a negative index.
	 */
	private int toVerseNumber(int selectedPosition) {
		if (surahIndex == 0 || surahIndex == 8)
			return selectedPosition + 1;
		else if (surahIndex > 0)
			return selectedPosition;
		else
			return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = true;
		AbsoluteLayout.LayoutParams params;
		ImageView ribbon = (ImageView) findViewById(R.id.ribbon);
		// Fetched before the switch; only ACTION_MOVE uses these params.
		params = (AbsoluteLayout.LayoutParams) ribbon.getLayoutParams();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			KeyboardUtils.hideKeyboard(this);
			ImageView r = (ImageView) findViewById(R.id.ribbon);
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) r
					.getLayoutParams();
			// On release the ribbon is put back at its resting offset at once, and the animation
			// below slides it in from half the parent's height away.
			p.y = ribbonStartY;
			r.setLayoutParams(p);

			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_PARENT, .5f,
					Animation.ABSOLUTE, 0);
			Interpolator decelerate = AnimationUtils.loadInterpolator(this,
					android.R.anim.accelerate_decelerate_interpolator);
			anim.setDuration(400);
			anim.setInterpolator(decelerate);
			r.startAnimation(anim);

			// Letting go of the ribbon saves the reading position, with the usual toast.
			saveReadingPosition();
			break;

		case MotionEvent.ACTION_MOVE:
			// The ribbon follows the finger by the distance moved since ACTION_DOWN, measured from
			// its resting offset.
			params.y = (int) (ribbonStartY + (event.getY() - touchStartY));
			ribbon.setLayoutParams(params);
			break;

		default:
			// Other actions are not consumed.
			result = false;
		}

		return result;
	}

	/**
	 * Takes a result-style verse number and uses the same +1 or +2 row mapping as onItemClick;
	 * numbers of 0 or less do nothing.
	 */
	final void jumpToVerse(int verseNumber) {
		if (verseNumber > 0) {
			int verseCount = verseNumber;
			if (surahIndex == 8 || surahIndex == 0)
				verseCount++;
			else
				verseCount += 2;
			// Highlighting needs a query: this page's own search is preferred over the one in the
			// intent, and with neither the list only scrolls.
			String str = getIntent().getExtras().getString("searchStr");
			if (this.searchStr != null)
				str = this.searchStr;
			if (str != null && str.length() > 0)
				contentAdapter.highlightVerse(verseCount - 1, str);
			selectVerse(verseCount);
		}
	}

	private void showNextResultButton() {
		Button nextBtn = (Button) findViewById(R.id.fqi_next_btn);
		// The result buttons get their click listener here rather than in onCreate, so they
		// respond only after being shown once.
		nextBtn.setOnClickListener(this);
		nextBtn.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		Interpolator decelerate = AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator);
		anim.setInterpolator(decelerate);
		nextBtn.startAnimation(anim);
	}

	private void showPrevResultButton() {
		Button prevBtn = (Button) findViewById(R.id.fqi_prev_btn);
		prevBtn.setOnClickListener(this);
		prevBtn.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		Interpolator decelerate = AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator);
		anim.setInterpolator(decelerate);
		prevBtn.startAnimation(anim);
	}

	/**
	 * Reads one verse's audio from snd<surahIndex + 1>.bin under the app's folder on external
	 * storage, or returns null.
	 */
	final ByteArrayInputStream loadAudioSegment(int verseNumber) {
		try {
			String rcName = "/snd" + (surahIndex + 1);

			String extPath = Environment.getExternalStorageDirectory()
					.getPath();
			extPath += "/Android/data/com.zallebex.quran";
			File file = new File(extPath + rcName + ".bin");

			long fileLength = file.length();
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);

			// Each segment is prefixed by its length; skip the preceding ones
			for (int i = 0; i < verseNumber; i++) {
				int segmentLength = BinaryTextReader.readInt(dis);
				// A length below 0 or above the whole file size is taken as a bad index, and the
				// method returns null.
				if (segmentLength < 0 || segmentLength > fileLength) {
					fis.close();
					return null;
				}
				fis.skip(segmentLength);
			}

			int bufferLength = BinaryTextReader.readInt(dis);
			if (bufferLength < 0 || bufferLength > fileLength) {
				fis.close();
				return null;
			}

			byte[] buffer = new byte[bufferLength + 1];
			fis.read(buffer, 0, bufferLength);
			fis.close();

			return new ByteArrayInputStream(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void toggleInfoPanel() {
		View infoPanel = findViewById(R.id.info);
		if (infoPanel.getVisibility() == View.VISIBLE) {
			findViewById(R.id.lock_index).setVisibility(View.GONE);
			hideWithAnimation(infoPanel);
		} else {
			// The panel describes the juz of the first visible row, using the same + 2 lookup as
			// the juz buttons.
			int verseNumber = contentList.getFirstVisiblePosition() + 1;
			int juzCode = QuranData.juzOf(surahIndex, verseNumber + 1);
			((TextView) findViewById(R.id.info_title)).setText("\u062c\u0632\u0621 \u0641\u0639\u0644\u06cc = "
					+ juzCode);
			// At juz 1 and juz 30 the missing neighbour's label is cleared and its arrow made
			// INVISIBLE, which keeps its space in the layout.
			if (juzCode == 1) {
				((TextView) findViewById(R.id.prev_joz_txt)).setText("");
				findViewById(R.id.prev_joz_img).setVisibility(View.INVISIBLE);
			} else {
				((TextView) findViewById(R.id.prev_joz_txt)).setText("\u062c\u0632\u0621 "
						+ (juzCode - 1));
				findViewById(R.id.prev_joz_img).setVisibility(View.VISIBLE);
			}
			if (juzCode == 30) {
				((TextView) findViewById(R.id.next_joz_txt)).setText("");
				findViewById(R.id.next_joz_img).setVisibility(View.INVISIBLE);
			} else {
				((TextView) findViewById(R.id.next_joz_txt)).setText("\u062c\u0632\u0621 "
						+ (juzCode + 1));
				findViewById(R.id.next_joz_img).setVisibility(View.VISIBLE);
			}

			((TextView) findViewById(R.id.prog_next_joz_txt))
					.setText("(\u0627\u0646\u062a\u0647\u0627\u06cc \u062c\u0632\u0621)");

			((TextView) findViewById(R.id.prog_pre_joz_txt)).setText("\u062c\u0632\u0621 "
					+ juzCode);

			View prog = findViewById(R.id.prog_front);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) prog
					.getLayoutParams();
			// The bar starts empty on every opening; its real width is set when the slide-in
			// animation ends.
			params.width = 0;
			prog.setLayoutParams(params);

			// Both counts are final so the animation listener below can use them in the bar width.
			final int newVerseCount = QuranData.versesReadInJuz(surahIndex, verseNumber + 1);
			final int oldVerseCount = QuranData.versesLeftInJuz(surahIndex, verseNumber + 1);
			((TextView) findViewById(R.id.prog_verses_new))
					.setText("(" + newVerseCount + " \u0622\u06cc\u0647 \u0642\u0631\u0627\u0626\u062a \u0634\u062f\u0647)");
			((TextView) findViewById(R.id.prog_verses_old))
					.setText("(" + oldVerseCount + " \u0622\u06cc\u0647 \u062a\u0627 \u0627\u0646\u062a\u0647\u0627\u06cc \u062c\u0632\u0621 \u0645\u0627\u0646\u062f\u0647)");

			findViewById(R.id.lock_index).setVisibility(View.VISIBLE);

			infoPanel.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.push_search_top_in);
			Interpolator decelerate = AnimationUtils.loadInterpolator(this,
					android.R.anim.overshoot_interpolator);
			anim.setInterpolator(decelerate);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The bar's width is set only after the slide-in ends, so it grows in view. It
					// reaches 630 when no verses are left. Example: 20 read and 5 left give 630 -
					// (int)(630 * 0.2) = 630 - 126 = 504.
					int w = 630
							- (int) (630 * (1.0f * oldVerseCount / (newVerseCount + oldVerseCount)));

					View prog = findViewById(R.id.prog_front);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) prog
							.getLayoutParams();
					params.width = w;
					prog.setLayoutParams(params);
				}
			});
			infoPanel.startAnimation(anim);
		}
	}

	@Override
	public final void onPageChanged(int pageIndex) {
	}

	@Override
	public final void onVerseLoaded(int pos, String result, int verse) {

		// Called from a worker thread; the result is applied on the UI thread.
		runOnUiThread(new HighlightRunnable(this, pos, result, verse));
	}

	@Override
	public final boolean isSearchCancelled() {
		return searchCancelled;
	}

	/**
	 * Posts to the UI thread so a background task can call it.
	 */
	public final void updateVerseTitle(int verseNumber) {
		runOnUiThread(new VerseRunnable(this, verseNumber));
	}

	public final void updateProgress(int progress) {
		runOnUiThread(new PageRunnable(this, progress));
	}

	/**
	 * Plays audioFile on the calling thread and returns only when it ends or a stop is requested;
	 * exceptions are printed, not thrown.
	 */
	final void playAudio() {
		try {
			mediaPlayer = new MediaPlayer();

			FileInputStream fis = new FileInputStream(audioFile);

			// The loop body runs exactly once, for i = 0.
			for (int i = 0; i >= 0; i--) {

				mediaPlayer.reset();
				// The file is handed over as a descriptor from the open stream, so the stream must
				// stay open until playback ends.
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Busy-waits while the player runs; a stop request stops the player, which ends
				// the loop, and clears playing.
				while (mediaPlayer.isPlaying()) {
					if (stopPlaying) {
						mediaPlayer.stop();
						playing = false;
					}
				}
				// After a stop, the stream is closed and playing cleared again before returning;
				// the finally block still releases the player.
				if (stopPlaying) {
					fis.close();
					mediaPlayer.stop();
					playing = false;
					return;
				}
			}
			// When the segment ends on its own, playing is left true so the caller can continue.
			fis.close();
			mediaPlayer.stop();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new player is made for each segment, so each is let go when its segment ends.
			mediaPlayer.release();
		}
	}
}
