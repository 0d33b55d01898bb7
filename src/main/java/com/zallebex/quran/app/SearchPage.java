/*
 * A search screen that checks and normalizes the query, locks the UI behind an overlay and a
 * progress view, and runs a SearchAsyncTask for the current searchType. A fresh
 * SearchResultAdapter is shown for each search. The page serves as the search host:
 * isStopRequested exposes the stop flag, and the progress and result callbacks pass each report to
 * the UI thread through Runnables. finishSearch restores the idle UI. Tapping a result, allowed
 * only while the task is not running, opens ContentPage for types 1 and 2 and TafsirPage for other
 * types, passing the normalized query.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrivo.utils.display.DisplayUtils;
import com.zallebex.framework.utils.FrameworkUtils;
import com.zallebex.quran.R;
import com.zallebex.quran.search.DetailListener;
import com.zallebex.quran.search.ProgressListener;
import com.zallebex.quran.search.ProgressReporter;
import com.zallebex.quran.search.ResultListener;
import com.zallebex.quran.search.ResultReporter;
import com.zallebex.quran.search.SearchHost;
import com.zallebex.quran.utils.ArabicTextUtils;
import com.zallebex.quran.utils.ReciterData;
import com.zallebex.quran.utils.SearchTextNormalizer;
import com.zallebex.quran.utils.TypefaceProvider;
import com.zallebex.quran.utils.adapters.SearchResultAdapter;
import com.zallebex.quran.utils.adapters.SearchResultItem;

public class SearchPage extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchHost, ProgressReporter, ResultReporter {

	/**
	 * Cleared when a search starts and again in finishSearch; set by requestStop.
	 */
	boolean stopRequested;

	/**
	 * Static, so each search replaces it for all SearchPage instances; onItemClick reads items
	 * from the latest one.
	 */
	public static SearchResultAdapter searchAdapter;
	ProgressListener progressListener;
	ResultListener resultListener;
	DetailListener detailListener;

	/**
	 * Values 1 (the default) and 2 make result taps open ContentPage; any other value opens
	 * TafsirPage. The value is also the task's execute parameter.
	 */
	Integer searchType = 1;
	String lastQuery;

	Button searchInContentButton;
	Button searchInTranslateButton;
	Button searchInTafsirButton;
	private ImageButton searchButton;
	private ImageView backButton;
	private EditText searchField;
	private ListView resultList;
	/**
	 * Holds the most recent task; onItemClick checks its status before opening a result.
	 */
	SearchAsyncTask searchTask;
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * Builds a StateListDrawable: a dark fill for the selected state and a light fill otherwise,
	 * both with a 1dp stroke and the given corner radii. The selected entry is added first because
	 * the first matching entry wins, and the empty state set matches every state.
	 */
	private Drawable createTabBackground(float[] corners) {
		StateListDrawable background = new StateListDrawable();

		int strokeColor = Color.parseColor("#c99c5a");
		int strokeWidth = DisplayUtils.dpToPx(1, this);

		int colorHigh = Color.parseColor("#634c33");
		// All three gradient colors are the same, so the shape is a solid fill.
		GradientDrawable selectedShape = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorHigh, colorHigh,
						colorHigh });
		selectedShape.setCornerRadii(corners);
		selectedShape.setStroke(strokeWidth, strokeColor);
		background.addState(new int[] { android.R.attr.state_selected },
				selectedShape);

		int colorLow = Color.parseColor("#dcd6d3");
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { colorLow, colorLow, colorLow });
		shape.setCornerRadii(corners);
		shape.setStroke(strokeWidth, strokeColor);
		background.addState(new int[] {}, shape);

		return background;
	}

	/**
	 * Text is white when selected, yellow when focused and dark brown otherwise; the first
	 * matching row wins, so a button that is both selected and focused is white.
	 */
	private static void styleTabButton(Button btn) {
		ColorStateList stateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_selected },
				new int[] { android.R.attr.state_focused }, new int[0] },
				new int[] { Color.WHITE, Color.YELLOW,
						Color.parseColor("#634c33") });
		btn.setTextColor(stateList);
	}

	final void performSearch() {
		String question = searchField.getText().toString();
		// Empty and one-character queries are rejected with a toast before any UI is locked.
		// Length is checked before normalizing, so a query that normalization shortens can still
		// pass.
		if (question.length() == 0) {
			ArabicTextUtils.showToast(this,getString(R.string.enterSearchStr));
			return;
		}
		if (question.length() < 2) {
			ArabicTextUtils.showToast(this,getString(R.string.shortSearchTerm));
			return;
		}

		// Kept disabled during the search; finishSearch enables it again.
		searchField.setEnabled(false);

		question = SearchTextNormalizer.normalize(question);

		// Reset before the task starts, so isStopRequested reports false for the new search.
		stopRequested = false;
		TextView text = (TextView) findViewById(R.id.search_progress_label);
		text.setText(getString(R.string.searching));

		// The lock overlay and the animated progress view stay visible until finishSearch hides
		// them.
		findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
		View progress = findViewById(R.id.wait_progress);
		progress.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(SearchPage.this,
				R.anim.push_search_top_in);
		anim.setInterpolator(AnimationUtils.loadInterpolator(SearchPage.this,
				android.R.anim.overshoot_interpolator));
		progress.startAnimation(anim);

		// lastQuery holds the normalized text, which item clicks pass as searchStr.
		lastQuery = question;
		// Each search gets a new task, with searchType as its only parameter.
		searchTask = new SearchAsyncTask(this);
		searchTask.execute(searchType);

		// A new adapter, built with the normalized query, replaces the previous results on every
		// search.
		searchAdapter = new SearchResultAdapter(this, question, false, false);
		resultList.setAdapter(searchAdapter);

		resultList.setOnItemClickListener(this);
	}

	/**
	 * Restores the idle UI: hides the lock overlay and progress view, clears stopRequested, and
	 * enables the search field again.
	 */
	static void finishSearch(final SearchPage searchPage) {
		// Static, so other classes can end a search with only a page reference. It changes views,
		// so it must run on the UI thread.
		ImageView btnBck = (ImageView) searchPage.findViewById(R.id.btnBack);

		btnBck.setImageResource(R.drawable.btn_back);
		searchPage.findViewById(R.id.lock_index).setVisibility(View.GONE);
		View hide = searchPage.findViewById(R.id.wait_progress);
		hide.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(searchPage,
				R.anim.push_search_top_out);
		anim.setInterpolator(AnimationUtils.loadInterpolator(searchPage,
				android.R.anim.decelerate_interpolator));
		hide.startAnimation(anim);
		searchPage.stopRequested = false;
		searchPage.findViewById(R.id.searchTextField).setEnabled(true);

	}

	/**
	 * Only sets the flag that isStopRequested reads; it neither changes the UI nor cancels
	 * searchTask.
	 */
	static void requestStop(SearchPage searchPage) {
		searchPage.stopRequested = true;

	}

	@Override
	public final void onSearchProgress(final int i) {
		// runOnUiThread runs the Runnable at once when already on the UI thread and posts it
		// otherwise, so these callbacks can come from any thread.
		runOnUiThread(new ProgressRunnable(this, i));
	}

	@Override
	public final void onResultFound(final int sIndex, final String text,
			final int verse) {
		runOnUiThread(new ResultRunnable(this, sIndex, text, verse));
	}

	@Override
	public final void onResultWithPositions(final int sIndex,
			final String text, final int verse, final int[] pos) {
		runOnUiThread(new ResultWithPositionsRunnable(this, sIndex, text,
				verse, pos));
	}

	@Override
	public final boolean isStopRequested() {
		// Reports the flag set by requestStop, which is cleared when a search starts or finishes.
		return stopRequested;
	}

	@Override
	public final Context getHostContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			performSearch();
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);

		searchInContentButton = (Button) findViewById(R.id.btnSearchInContent);
		searchInTranslateButton = (Button) findViewById(R.id.btnSearchInTranslate);
		searchInTafsirButton = (Button) findViewById(R.id.btnSearchInTafsir);
		searchButton = (ImageButton) findViewById(R.id.btnSearch);
		backButton = (ImageView) findViewById(R.id.btnBack);
		searchField = (EditText) findViewById(R.id.searchTextField);
		resultList = (ListView) findViewById(R.id.searchList);

		resultList.setOnItemClickListener(this);

		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// Radius of 10dp in pixels. Each array holds x,y pairs for top-left, top-right,
		// bottom-right and bottom-left, so the tafsir tab rounds its left corners, the content tab
		// rounds its right corners, and the translate tab between them stays square.
		int corners = DisplayUtils.dpToPx(10, this);

		searchInTafsirButton.setBackgroundDrawable(createTabBackground(new float[] {
				corners, corners, 0, 0, 0, 0, corners, corners }));
		searchInTranslateButton.setBackgroundDrawable(createTabBackground(new float[] {
				0, 0, 0, 0, 0, 0, 0, 0 }));
		searchInContentButton.setBackgroundDrawable(createTabBackground(new float[] {
				0, 0, corners, corners, corners, corners, 0, 0 }));

		styleTabButton(searchInContentButton);
		styleTabButton(searchInTranslateButton);
		styleTabButton(searchInTafsirButton);

		searchInContentButton.setOnClickListener(tabClickListener);
		searchInTranslateButton.setOnClickListener(tabClickListener);
		searchInTafsirButton.setOnClickListener(tabClickListener);
		searchInContentButton.setTypeface(TypefaceProvider
				.getTypeface(this));
		searchInTranslateButton.setTypeface(TypefaceProvider
				.getTypeface(this));
		searchInTafsirButton.setTypeface(TypefaceProvider
				.getTypeface(this));
		// Only the content tab starts selected, which gives it the dark background and white text.
		searchInContentButton.setSelected(true);

		searchField.setOnEditorActionListener(new EditorActionListener(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps do nothing while searchTask's status is RUNNING; any other status lets the result
		// open.
		if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
			FrameworkUtils.hideKeyboard(this);

			// The item comes from the static adapter, which holds the latest search's results.
			SearchResultItem item = (SearchResultItem) searchAdapter
					.getItem(position);
			int surahIndex = item.surahIndex;
			int verse = item.verse;
			Intent intent = null;
			int[] positions;
			// Types 1 and 2 open ContentPage with the tapped list position as resultIndex; every
			// other type opens TafsirPage with the item's match positions and the surah's verse
			// count.
			if (searchType == 1 || searchType == 2) {
				intent = new Intent(SearchPage.this, ContentPage.class);
				intent.putExtra("surahIndex", surahIndex);
				intent.putExtra("verse", verse);
				intent.putExtra("resultIndex", position);
				intent.putExtra("searchContentType", searchType);
				intent.putExtra("searchStr", lastQuery);
				startActivity(intent);
			} else {
				positions = item.positions;
				intent = new Intent(SearchPage.this, TafsirPage.class);
				intent.putExtra("surahIndex", surahIndex);
				intent.putExtra("verse", verse);
				intent.putExtra("positions", positions);
				// surahIndex is used directly as an index into ReciterData.verseCounts, so it must
				// be within that array.
				intent.putExtra("verseCount", ReciterData.verseCounts[surahIndex]);
				intent.putExtra("isSearch", true);
				intent.putExtra("searchStr", lastQuery);
				startActivity(intent);
			}
		}

	}

}
