/*
 * Shows the ayat of one sura in a scrolling list with header and footer toolbars that slide out of
 * view, and keeps the reading position in G.LastReadSuraye and in preferences. onCreate takes the
 * suraye from the "Suraye" intent extra, or G.BESM_FILENAME when there are no extras, then loads
 * the Sure, fills PageAdapter, wires the toolbar icons and creates a new G.player. Every move to
 * another sura goes through gotoSuraye, which stops the player, starts a fresh PageActivity and
 * finishes this one. Toolbar state lives in static fields shared by the hide Runnable and the
 * scroll listener. Screens opened for a result report back through onActivityResult, keyed by
 * request code.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.G;
import com.zallebex.quran.NavigationActivity;
import com.zallebex.quran.R;
import com.zallebex.quran.download.RecitationActivity;
import com.zallebex.quran.library.LibraryActivity;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Navigation;
import com.zallebex.quran.model.Player;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.ScrollDetectableListView;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.search.SearchActivity;
import com.zallebex.quran.settings.SettingActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PageActivity extends Activity {

	/**
	 * Holds the ayat plus one header row and one footer row with prev/next buttons, so list
	 * position 0 is the header rather than an ayah.
	 */
	private ScrollDetectableListView lvMatn;
	/**
	 * Loaded once in onCreate from the sura part of G.LastReadSuraye; the prev/next buttons, the
	 * asset name and the info dialog all read its NumbOfSure and TedadAyat.
	 */
	private Sure sure;
	private PageAdapter matnAdapter;
	private ImageView imgSureName, imgMark, imgSureNameToolbar,
			imgPlayPauseIcon;
	private TextView txtHizbNumber, txtJozNumber, txtPageNumberToolbar;
	private RelativeLayout parentView;
	private ProgressBar prgSongLoadBar;
	/**
	 * Static so that the static hideToolbar Runnable can reach them; each onCreate reassigns them,
	 * so they refer to the views of the page created most recently.
	 */
	public static LinearLayout pHeader, pFooter;
	/**
	 * On return from SettingActivity with this code, onActivityResult reloads the ayat whatever
	 * the result code is.
	 */
	private int SettingActivityRequestCode = 1;
	/**
	 * Shared handler on which the delayed hideToolbar is posted and cancelled; onCreate and the
	 * up-scroll listener both remove the pending hide before posting a new one.
	 */
	public static Handler hideToolbarHan = new Handler();
	/**
	 * Set when the hide animations start and cleared by the up-scroll reveal; while it is true,
	 * every toolbar icon handler returns without acting.
	 */
	public static boolean toolbarHided = false;
	/**
	 * Slides the header up and the footer down by their full heights; because fromY is 0, each
	 * animation's end listener then sets its bar to GONE.
	 */
	public static Runnable hideToolbar = new Runnable() {

		@Override
		public void run() {

			pHeader.startAnimation(getTranslateAnimation(pHeader, 0, 0, 0, -1));
			pFooter.startAnimation(getTranslateAnimation(pFooter, 0, 0, 0, 1));
			toolbarHided = true;
		}
	};
	/**
	 * Suraye of the ayah whose hizb toast was last shown, so showHizbToast does not repeat it;
	 * onAyeChange and the prostration case reset it to "".
	 */
	private String lastHizbToast = "";

	private ImageView imgSearchIcon;

	private ImageView imgSettingIcon;

	private ImageView imgInfoIcon;

	private ImageView imgTafsirIcon;

	private ImageView imgTarjomeIcon;

	private ImageView imgGotoIcon;

	/**
	 * All offsets are fractions of the view's own size, so toY -1 moves the view up by its full
	 * height. The x values a and b are always 0 at the callers. A fromY of -1 or 1 means the view
	 * is coming in from off-screen, so it is made VISIBLE when the animation starts. A fromY of 0
	 * means it is leaving, so it is set GONE at the end. Without that step the bar would jump back
	 * into place. For example, (0,0,0,-1) hides the header and (0,0,-1,0) shows it again.
	 */
	public static Animation getTranslateAnimation(final View view, int a, int b, final int fromY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, a, Animation.RELATIVE_TO_SELF,
				b, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (fromY == -1 || fromY == 1) {
					view.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (fromY == 0)
					view.setVisibility(View.GONE);

			}
		});
		return anim;
	}

	/**
	 * Stops the shared player before leaving, then replaces this page with a new PageActivity
	 * opened at the given suraye; finishing act keeps only one page on the back stack.
	 */
	private void gotoSuraye(String suraye, Activity act) {

		G.player.stopPlayer();
		Intent intent = new Intent(act, PageActivity.class);
		intent.putExtra("Suraye", suraye);
		act.startActivity(intent);
		act.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles the configuration change itself instead of being
		// recreated, so the preferences are reloaded into G here.
		G.loadPrefrences(PageActivity.this);
	}

	@Override
	protected void onResume() {
		// The day or night background is chosen on every resume, so a PAGE_MODE change made in
		// another screen shows as soon as the user returns.
		if (G.PAGE_MODE == G.ROOZKHAN)
			parentView.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
		else
			parentView.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimaryNight));
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeping the screen on is the default; it is dropped only when DISPLAY_ON is stored as
		// false.
		if (G.preferences.getBoolean("DISPLAY_ON", true))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_page);

		// The toolbar hides 2 s after opening. Only an upward scroll brings it back. A hide still
		// pending from the last page is dropped, and this page starts with its bars shown.
		hideToolbarHan.removeCallbacks(hideToolbar);
		toolbarHided = false;
		hideToolbarHan.postDelayed(hideToolbar, 2000);

		// Fonts are applied to the whole tree before the individual views are looked up;
		// txtHizbNumber also gets G.AppFont set directly.
		Utills.overrideAllFonts(this, findViewById(R.id.parent_view), G.AppFont);
		lvMatn = (ScrollDetectableListView) findViewById(R.id.lvMatn);
		lvMatn.setOnDetectScrollListener(new ScrollDetectableListView.OnDetectScrollListener() {

			@Override
			public void onUpScrolling() {
				hideToolbarHan.removeCallbacks(hideToolbar);
				if (toolbarHided) {
					pHeader.startAnimation(getTranslateAnimation(pHeader, 0, 0, -1, 0));
					pFooter.startAnimation(getTranslateAnimation(pFooter, 0, 0, 1, 0));
					toolbarHided = false;
				}
				hideToolbarHan.postDelayed(hideToolbar, 3000);

			}

			@Override
			public void onTopScrolled() {

			}

			@Override
			public void onDownScrolling() {

			}

			@Override
			public void onBottomScrolled() {

			}

		});
		prgSongLoadBar = (ProgressBar) findViewById(R.id.prgSongLoadBar);
		parentView = (RelativeLayout) findViewById(R.id.parent_view);
		imgMark = (ImageView) findViewById(R.id.imgMark);
		imgSureName = (ImageView) findViewById(R.id.imgSureName);
		txtHizbNumber = (TextView) findViewById(R.id.txtHizbNumber);
		txtHizbNumber.setTypeface(G.AppFont);
		pHeader = (LinearLayout) findViewById(R.id.pHeader);
		pFooter = (LinearLayout) findViewById(R.id.pFooter);
		txtJozNumber = (TextView) findViewById(R.id.txtJozNumber);
		imgSureNameToolbar = (ImageView) findViewById(R.id.imgSureNameToolbar);
		txtPageNumberToolbar = (TextView) findViewById(R.id.txtPageNumberToolbar);
		imgSettingIcon = (ImageView) findViewById(R.id.imgSettingIcon);
		imgSearchIcon = (ImageView) findViewById(R.id.imgSearchIcon);
		imgInfoIcon = (ImageView) findViewById(R.id.imgInfoIcon);
		imgTarjomeIcon = (ImageView) findViewById(R.id.imgTarjomeIcon);
		imgGotoIcon = (ImageView) findViewById(R.id.imgGotoIcon);
		imgTafsirIcon = (ImageView) findViewById(R.id.imgTafsirIcon);
		imgPlayPauseIcon = (ImageView) findViewById(R.id.imgPlayPauseIcon);

		prgSongLoadBar.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();

		// Without extras, the page opens at G.BESM_FILENAME. With extras, the "Suraye" string sets
		// the position, and setBookmark(false) only syncs the icon with the stored bookmark.
		if (extras == null) {
			G.LastReadSuraye = G.BESM_FILENAME;
		} else {
			try {
				G.LastReadSuraye = extras.getString("Suraye");
				setBookmark(false);
			} catch (Exception ex) {
			}
		}
		// The Sure is resolved from the sura part of the suraye key; all later navigation is
		// relative to its NumbOfSure.
		sure = Sure.getSure(this, QuranAye.suraye2Sure(G.LastReadSuraye));

		imgMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBookmark(true);

			}
		});

		matnAdapter = new PageAdapter(this);
		// The adapter gets every ayah of the sura. Translation display follows the stored
		// "activityPage_tarjome" flag, which defaults to true.
		matnAdapter.setAyat(QuranAye.getAyatBySure(this, sure.NumbOfSure));
		matnAdapter.setTarjome(G.preferences.getBoolean("activityPage_tarjome", true));

		LayoutInflater inflater = getLayoutInflater();
		// The header row is added as not selectable. Its next button is hidden on sura 114 and its
		// prev button on sura 1; INVISIBLE keeps their space in the layout.
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.lv_prev_next_header, lvMatn, false);
		lvMatn.addHeaderView(header, null, false);
		findViewById(R.id.btnNextHeader).setVisibility(sure.NumbOfSure < 114 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.btnPrevHeader).setVisibility(sure.NumbOfSure > 1 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.btnNextHeader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Header buttons open the neighbouring sura at ayah 0, and footer buttons open it
				// at ayah 1. For example, next from sura 2 in the header builds SureAye2suraye(3,
				// 0).
				gotoSuraye(QuranAye.SureAye2suraye(sure.NumbOfSure + 1, 0), PageActivity.this);
			}
		});
		findViewById(R.id.btnPrevHeader).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSuraye(QuranAye.SureAye2suraye(sure.NumbOfSure - 1, 0), PageActivity.this);
			}
		});
		ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.lv_prev_next_footer, lvMatn, false);
		lvMatn.addFooterView(footer, null, false);
		findViewById(R.id.btnNextFooter).setVisibility(sure.NumbOfSure < 114 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.btnPrevFooter).setVisibility(sure.NumbOfSure > 1 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.btnNextFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSuraye(QuranAye.SureAye2suraye(sure.NumbOfSure + 1, 1), PageActivity.this);

			}
		});
		findViewById(R.id.btnPrevFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSuraye(QuranAye.SureAye2suraye(sure.NumbOfSure - 1, 1), PageActivity.this);

			}
		});

		// Header and footer are added before setAdapter, which older ListView versions require.
		lvMatn.setAdapter(matnAdapter);
		QuranAye startAye = QuranAye.getAye(PageActivity.this, G.LastReadSuraye);
		// Position 0 is the header, so the adapter's items begin at position 1; the ayah number of
		// the start suraye is passed straight through as the list position.
		lvMatn.setSelection(startAye.aye);
		lvMatn.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The reading position is saved and the toolbar numbers refreshed only once
				// scrolling stops, not on every frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int firstVisiblePosition = view.getFirstVisiblePosition();
					// The header sits at position 0, so a list scrolled fully to the top counts as
					// ayah 1. For example, idle at the top of sura 2 stores SureAye2suraye(2, 1).
					if (firstVisiblePosition == 0)
						firstVisiblePosition = 1;
					G.LastReadSuraye = QuranAye.SureAye2suraye(sure.NumbOfSure, firstVisiblePosition);
					setJozAndHizbAndPageNumbers();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		setJozAndHizbAndPageNumbers();
		BitmapDrawable bMap = null;
		Bitmap bitmap;
		String postfix = "";

		// FA, AR and UR pick the "_AR" images and EN and FR pick "_EN"; any other language keeps
		// "" and reads "sure/sure_N.png". For example, sura 2 in FA loads "sure_AR/sure_2.png". On
		// IOException bMap stays null, and both image views get a null drawable.
		if (G.Language.equals("FA") || G.Language.equals("AR") || G.Language.equals("UR")) {
			postfix = "_AR";
		}
		if (G.Language.equals("EN") || G.Language.equals("FR"))
			postfix = "_EN";
		try {
			InputStream in = G.context.getResources().getAssets()
					.open("sure" + postfix + "/sure_" + sure.NumbOfSure + ".png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			bMap = new BitmapDrawable(G.context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		imgSureName.setImageDrawable(bMap);
		imgSureNameToolbar.setImageDrawable(bMap);

		imgSettingIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toolbarHided)
					return;
				Intent i = new Intent(PageActivity.this, SettingActivity.class);
				// Opened for a result so that onActivityResult can reload the ayat once the
				// settings screen closes.
				startActivityForResult(i, SettingActivityRequestCode);
				overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

			}
		});
		imgSearchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toolbarHided)
					return;
				Intent i = new Intent(PageActivity.this, SearchActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			}
		});
		imgInfoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toolbarHided)
					return;
				// The info dialog works from the current reading position. For a sura of 7 ayat
				// read to ayah 3, it shows 3 read and 4 remaining. The sura bar is 3*100/7 = 42 in
				// integer division. The juz bar is JozAye*100/(JozAye+remainJozAye), so 50 read
				// with 150 remaining gives 25.
				final Dialog dlg = Utills.makeAnimatedDialog(PageActivity.this, R.layout.dialog_info);
				final QuranAye aye = QuranAye.getAye(PageActivity.this, G.LastReadSuraye);

				((TextView) dlg.findViewById(R.id.txtJoz)).setText(getString(R.string.جز) + " " + String.valueOf(aye.juz));
				((TextView) dlg.findViewById(R.id.txtAyatNumber))
						.setText(sure.TedadAyat + " " + getString(R.string.آیه));
				((TextView) dlg.findViewById(R.id.txtRemainingAyat))
						.setText(String.valueOf(sure.TedadAyat - aye.aye));

				((TextView) dlg.findViewById(R.id.txtReadAyat)).setText(String.valueOf(aye.aye));

				int remainJozAye = QuranAye.getRemainJozAye(PageActivity.this, aye.suraye, aye.juz);

				((TextView) dlg.findViewById(R.id.txtRemainingAyatJoz)).setText(String.valueOf(remainJozAye));

				int JozAye = QuranAye.getJozAye(PageActivity.this, aye.suraye, aye.juz);

				((TextView) dlg.findViewById(R.id.txtReadAyatJoz)).setText(String.valueOf(JozAye));

				((ImageView) dlg.findViewById(R.id.imgMakkiMadani)).setImageResource(getResources().getIdentifier(
						sure.location == 2 ? "madani" : "makki", "drawable", getPackageName()));

				ProgressBar progressSure = (ProgressBar) dlg.findViewById(R.id.progressSure);

				progressSure.setMax(100);
				progressSure.setProgress(aye.aye * 100 / sure.TedadAyat);

				ProgressBar progressJoz = (ProgressBar) dlg.findViewById(R.id.progressJoz);

				progressJoz.setProgress(JozAye * 100 / (JozAye + remainJozAye));
				progressJoz.setMax(100);

				BitmapDrawable bMap = null;
				Bitmap bitmap;
				String postfix = "";

				if (G.Language.equals("FA") || G.Language.equals("AR") || G.Language.equals("UR")) {
					postfix = "_AR";
				}
				if (G.Language.equals("EN") || G.Language.equals("FR"))
					postfix = "_EN";
				try {
					InputStream in = G.context.getResources().getAssets()
							.open("sure" + postfix + "/sure_" + sure.NumbOfSure + ".png");
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					bMap = new BitmapDrawable(G.context.getResources(), bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				((ImageView) dlg.findViewById(R.id.imgSureName)).setImageDrawable(bMap);

				((TextView) dlg.findViewById(R.id.txtNextJoz)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Juz navigation is bounded to 1..30 and sura navigation to 1..114. Each
						// button resolves its target through Navigation and leaves via gotoSuraye,
						// which finishes this activity.
						if (aye.juz < 30) {
							Navigation nave = Navigation.setJuz(PageActivity.this, aye.juz + 1);
							gotoSuraye(nave.suraye, PageActivity.this);
						}

					}
				});

				((TextView) dlg.findViewById(R.id.txtPrevJoz)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (aye.juz > 1) {
							Navigation nave = Navigation.setJuz(PageActivity.this, aye.juz - 1);
							gotoSuraye(nave.suraye, PageActivity.this);
						}
					}
				});

				((TextView) dlg.findViewById(R.id.txtNextSure)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (aye.sure < 114) {
							Navigation nave = Navigation.setSureAye(PageActivity.this, aye.sure + 1, 1);
							gotoSuraye(nave.suraye, PageActivity.this);
						}
					}
				});
				((TextView) dlg.findViewById(R.id.txtPrevSure)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (aye.sure > 1) {
							Navigation nave = Navigation.setSureAye(PageActivity.this, aye.sure - 1, 1);
							gotoSuraye(nave.suraye, PageActivity.this);
						}
					}
				});

				dlg.show();
			}
		});

		imgGotoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toolbarHided)
					return;
				// Hands the current position to NavigationActivity; a RESULT_OK reply with request
				// code 5001 reopens the page at the chosen suraye.
				Intent intent = new Intent(PageActivity.this, NavigationActivity.class);
				intent.putExtra("Suraye", G.LastReadSuraye);
				startActivityForResult(intent, 5001);

			}
		});

		imgTarjomeIcon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (toolbarHided)
					return false;
				Intent i = new Intent(PageActivity.this, TafTarActivity.class);
				// The tarjome long click opens the translation tab, the tafsir long click the
				// tafsir tab.
				i.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TARJOME);
				startActivityForResult(i, 7002);
				overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
				return true;
			}
		});

		imgTarjomeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toolbarHided)
					return;
				// A tap flips the translation flag, stores it under "activityPage_tarjome" so
				// later pages start the same way, and redraws the list.
				boolean newvalue = !matnAdapter.getTarjome();
				SharedPreferences.Editor editor = G.preferences.edit();
				editor.putBoolean("activityPage_tarjome", newvalue);
				editor.apply();
				matnAdapter.setTarjome(newvalue);
				matnAdapter.notifyDataSetChanged();

			}
		});

		// Each page builds its own Player and replaces G.player, so callbacks from here on arrive
		// at this activity's views.
		G.player = new Player(this);
		G.player.OnPlayerListener = new Player.PlayerListener() {

			@Override
			public void onUpdateTime(int currentPosition, int duration) {
			}

			@Override
			public boolean onCheckFree(Navigation nav) {
				return false;
			}

			@Override
			public void onPageChange(int pageNum, String suraye, boolean startPlayer) {

			}

			@Override
			public void onAyeChange(ArrayList<String> list, int position) {
				lastHizbToast = "";
				// The first entry of the player's list is taken as the ayah now playing. Passing
				// it through getAye stores its suraye as the reading position, and clearing
				// lastHizbToast allows the next hizb toast.
				G.LastReadSuraye = QuranAye.getAye(PageActivity.this, list.get(0)).suraye;
			}

			@Override
			public void onLoadBarChangeState(final boolean state) {
				// Player callbacks may arrive off the main thread, so the load bar is changed
				// inside runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (state)
							prgSongLoadBar.setVisibility(View.VISIBLE);
						else
							prgSongLoadBar.setVisibility(View.GONE);
					}
				});

			}

			@Override
			public void onStateChange(int newState) {
				// Passes the new state to refreshState, which ignores a state the player already
				// has.
				refreshState(newState);
			}

			@Override
			public void onRepeatChange(int newCount) {
			}

			@Override
			public void onPlayError(final String error) {
				// The player may call from the download thread, so this runs on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(PageActivity.this, error, Toast.LENGTH_SHORT).show();
						refreshState(Player.PLAY_STATE_STOP);
					}
				});
			}

			@Override
			public void onInit(String suraye) {
				// When the player initialises, the list scrolls to the ayah number inside the
				// player's suraye.
				lvMatn.setSelection(QuranAye.suraye2Aye(suraye));

			}

		};
		ArrayList matn = QuranAye.getAyatBySure(PageActivity.this, QuranAye.suraye2Sure(G.LastReadSuraye));

		// The player gets the ayat of the current sura, loaded again from G.LastReadSuraye.
		G.player.setMatn(matn);

		imgTafsirIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toolbarHided)
					return;

				// The title shows the valid range, 1 to the number of ayat given to the player,
				// and the box starts at the current ayah. An empty box gives a toast. Otherwise
				// the number is turned into a suraye. Navigation.setSuraye returns null for an
				// invalid ayah, which shows a toast; a valid one closes the dialog and opens
				// LibraryActivity at that suraye.
				final Dialog gotoDialog = Utills.makeAnimatedDialog(PageActivity.this, R.layout.dialog_goto_aye);
				((TextView) gotoDialog.findViewById(R.id.txtGotoAyeTitlte))
						.setText(getString(R.string.نمایش_تفسیر_آیه, "1", matn.size() + ""));
				final EditText goto_box = (EditText) gotoDialog.findViewById(R.id.goto_box);
				goto_box.setText(QuranAye.suraye2Aye(G.LastReadSuraye) + "");
				// This int sura number shadows the sure field inside the dialog's click handler.
				final int sure = QuranAye.suraye2Sure(G.LastReadSuraye);
				gotoDialog.findViewById(R.id.imgGotoBtn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (goto_box.getText().toString().equals("")) {
							Utills.showToast(PageActivity.this, R.string.شماره_آیه_را_وارد_کنید);
						} else {
							int aye = Integer.parseInt(goto_box.getText().toString());
							String suraye = QuranAye.SureAye2suraye(sure, aye);
							Navigation nav = Navigation.setSuraye(PageActivity.this, suraye);
							if (nav != null) {
								gotoDialog.dismiss();
								Intent i = new Intent(PageActivity.this, LibraryActivity.class);
								i.putExtra("Suraye", suraye);
								startActivity(i);
								overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
							} else
								Utills.showToast(PageActivity.this, R.string.آیه_نامعتبر);

						}
					}
				});
				gotoDialog.show();

			}
		});

		imgTafsirIcon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (toolbarHided)
					return false;
				// A long press opens TafTarActivity on the tafsir tab. A RESULT_OK reply with code
				// 7001 reopens the goto-ayah dialog from onActivityResult.
				Intent i = new Intent(PageActivity.this, TafTarActivity.class);
				i.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TAFSIR);
				startActivityForResult(i, 7001);
				overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
				return true;
			}
		});

		imgPlayPauseIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (toolbarHided)
					return;

				// When the player reports "PLAY" the tap pauses it. In any other state it plays
				// from the reading position to the last ayah of that sura, as given by
				// getMaxBySure.
				if (G.player.getPlayStopPause().equals("PLAY"))
					G.player.pausePlayer();
				else
					G.player.playQuran(G.LastReadSuraye, QuranAye.getMaxBySure(PageActivity.this, G.LastReadSuraye), 1,
							0, -1);
			}
		});

		imgPlayPauseIcon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (toolbarHided)
					return false;
				// A long press opens the recitation chooser with type 1; a RESULT_OK reply with
				// code 6001 starts the same playback as a tap.
				Intent i = new Intent(PageActivity.this, RecitationActivity.class);
				i.putExtra("type", 1);
				startActivityForResult(i, 6001);
				overridePendingTransition(R.anim.fast_fade_out, R.anim.fast_fade_in);
				return true;
			}
		});

	}

	/**
	 * With toggle false this only syncs the icon to the stored bookmark. With toggle true it
	 * toggles: an unmarked aye is stored, and a marked one clears the key to "". Only one bookmark
	 * is ever kept.
	 */
	private void setBookmark(boolean toggle) {
		String bookmarkSuraye = G.preferences.getString("BookmarkSuraye", "");
		boolean isBookmarked = G.LastReadSuraye.equals(bookmarkSuraye);

		// The condition selects the icon that should be shown afterwards. With toggle false the
		// icon follows isBookmarked. With toggle true it follows the opposite, so an unmarked ayah
		// becomes marked and is stored, and a marked one is cleared.
		if (toggle ? !isBookmarked : isBookmarked) {
			imgMark.setImageResource(R.drawable.bookmark_bookmarked);

			if (toggle) {

				SharedPreferences.Editor editor = G.preferences.edit();
				editor.putString("BookmarkSuraye", G.LastReadSuraye);
				editor.apply();
			}
		} else {
			imgMark.setImageResource(R.drawable.bookmarked_handset);
			if (toggle) {

				SharedPreferences.Editor editor = G.preferences.edit();
				editor.putString("BookmarkSuraye", "");
				editor.apply();
			}
		}

	}

	/**
	 * Reads the ayah at G.LastReadSuraye to fill the toolbar numbers, syncs the bookmark icon and
	 * saves "LastReadSuraye". It runs once in onCreate and again whenever scrolling stops.
	 */
	private void setJozAndHizbAndPageNumbers() {
		QuranAye aye = QuranAye.getAye(PageActivity.this, G.LastReadSuraye);
		// Each pair of hizb values maps to one shown number: hizb 3 and hizb 4 both give (3+1)/2 =
		// 2 and (4+1)/2 = 2.
		txtHizbNumber.setText(String.valueOf((aye.hizb + 1) / 2));

		txtJozNumber.setText(String.valueOf(aye.juz));

		txtPageNumberToolbar.setText(String.valueOf(aye.page));
		setBookmark(false);

		SharedPreferences.Editor editor = G.preferences.edit();
		editor.putString("LastReadSuraye", G.LastReadSuraye);
		editor.apply();
	}

	/**
	 * Does nothing when the player is already in newState; otherwise it records the state and
	 * hides the load bar. It is reached from onStateChange and after a play error.
	 */
	private void refreshState(int newState) {
		if (G.player.getPlayState() == newState)
			return;
		G.player.setPlayState(newState);
		prgSongLoadBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from settings reloads the ayat whatever the result code, since settings may
		// change how they are loaded.
		if (requestCode == SettingActivityRequestCode) {
			matnAdapter.setAyat(QuranAye.getAyatBySure(PageActivity.this, sure.NumbOfSure));
			matnAdapter.notifyDataSetChanged();
		}

		if (requestCode == 5001 && resultCode == RESULT_OK) {
			// The chosen suraye becomes the reading position before the page is replaced with one
			// opened there.
			G.LastReadSuraye = data.getStringExtra("Suraye");

			gotoSuraye(G.LastReadSuraye, PageActivity.this);
		}
		if (requestCode == 7001 && resultCode == RESULT_OK) {

			// Repeats the tafsir goto-ayah flow of the tafsir icon, but takes the upper bound of
			// the title range from sure.TedadAyat.
			final Dialog gotoDialog = Utills.makeAnimatedDialog(PageActivity.this, R.layout.dialog_goto_aye);
			((TextView) gotoDialog.findViewById(R.id.txtGotoAyeTitlte)).setText(getString(R.string.نمایش_تفسیر_آیه, "1",
					sure.TedadAyat + ""));
			final EditText goto_box = (EditText) gotoDialog.findViewById(R.id.goto_box);
			goto_box.setText(QuranAye.suraye2Aye(G.LastReadSuraye) + "");
			// The title above still reads the sure field, because this int local is declared after
			// it and only shadows it inside the click handler.
			final int sure = QuranAye.suraye2Sure(G.LastReadSuraye);

			gotoDialog.findViewById(R.id.imgGotoBtn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (goto_box.getText().toString().equals("")) {
						Utills.showToast(PageActivity.this, R.string.شماره_آیه_را_وارد_کنید);
					} else {
						int aye = Integer.parseInt(goto_box.getText().toString());
						String suraye = QuranAye.SureAye2suraye(sure, aye);
						Navigation nav = Navigation.setSuraye(PageActivity.this, suraye);
						if (nav != null) {
							gotoDialog.dismiss();
							Intent i = new Intent(PageActivity.this, LibraryActivity.class);
							i.putExtra("Suraye", suraye);
							startActivity(i);
							overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
						} else
							Utills.showToast(PageActivity.this, R.string.آیه_نامعتبر);

					}
				}
			});
			gotoDialog.show();

		}
		if (requestCode == 7002) {
			// Any return from the translation tab, whatever its result code, turns translation
			// display on and stores that choice.
			boolean newvalue = true;
			SharedPreferences.Editor editor = G.preferences.edit();
			editor.putBoolean("activityPage_tarjome", newvalue);
			editor.apply();
			matnAdapter.setTarjome(newvalue);
			matnAdapter.notifyDataSetChanged();

		}
		if (requestCode == 4001 && resultCode == RESULT_OK) {
			// Plays the range between the "FromSuraye" and "ToSuraye" extras of the result.
			String startPlaySuraye = data.getStringExtra("FromSuraye");
			String endPlaySuraye = data.getStringExtra("ToSuraye");
			G.player.playQuran(startPlaySuraye, endPlaySuraye, 1, 0, -1);
		}
		if (requestCode == 6001 && resultCode == RESULT_OK) {

			// Starts the same playback as a play tap: from the reading position to the last ayah
			// of its sura.
			G.player.playQuran(G.LastReadSuraye, QuranAye.getMaxBySure(PageActivity.this, G.LastReadSuraye), 1, 0, -1);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the shared player so audio does not keep playing after this page is destroyed.
		G.player.stopPlayer();
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	private void showHizbToast(QuranAye aye) {
		String suraye = aye.suraye;
		// ayat of obligatory prostration
		if (suraye.equals("053062") || suraye.equals("096019") || suraye.equals("032015") || suraye.equals("041037")) {
			Utills.showToast(PageActivity.this, R.string.سجده);
			lastHizbToast = "";
		} else if (aye.hizbMark == -1 || aye.suraye.equals(lastHizbToast)) {
			return;
		}
		String hizbString = QuranAye.getHizbString(this, aye);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView txtToastJoz = (TextView) layout.findViewById(R.id.txtToastJoz);
		txtToastJoz.setText(Utills.ReplaceAdadLocal(getString(R.string.جز) + " " + aye.juz));
		txtToastJoz.setTypeface(G.AppFont);
		TextView txtToastJozPart = (TextView) layout.findViewById(R.id.txtToastJozPart);
		txtToastJozPart.setText(Utills.ReplaceAdadLocal(hizbString));
		txtToastJozPart.setTypeface(G.AppFont);
		lastHizbToast = aye.suraye;
		if (aye.hizb % 8 == 1) {
			txtToastJozPart.setVisibility(View.GONE);
			txtToastJoz.setVisibility(View.VISIBLE);
		} else {
			txtToastJozPart.setVisibility(View.VISIBLE);
			txtToastJoz.setVisibility(View.GONE);
		}

		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

}
