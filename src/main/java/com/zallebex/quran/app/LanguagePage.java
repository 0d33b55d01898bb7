/*
 * A language picker screen. Each of three image buttons saves a language code (1, 2 or 3) through
 * AppSettings, then opens IndexPage and closes this page. onCreate binds eight ImageViews and sets
 * their drawables in code. It then sizes each view in proportion to the display, scaling
 * dimensions designed for a 480×800 layout to the actual width and height.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrivo.utils.screen.ScreenUtils;
import com.zallebex.quran.R;
import com.zallebex.quran.app.settings.AppSettings;

public class LanguagePage extends Activity implements View.OnClickListener {

	private ImageView farsiButton;
	private ImageView arabicButton;
	private ImageView englishButton;
	private ImageView header;
	private ImageView footer;
	private ImageView quranTitle;
	private ImageView rightCorner;
	private ImageView leftCorner;

	@Override
	public void onClick(View v) {
		// Clicks from views other than the three language buttons are ignored.
		switch (v.getId()) {
		// Codes passed to AppSettings: 1 for the Farsi button, 2 for Arabic and 3 for English.
		case R.id.lang_farsi:
			selectLanguage(1);
			break;
		case R.id.lang_arabic:
			selectLanguage(2);
			break;
		case R.id.lang_english:
			selectLanguage(3);
			break;
		}
	}

	/**
	 * Saves the choice before navigating, so the language is already stored when IndexPage starts.
	 * If an IndexPage is already in the task, CLEAR_TOP removes the activities above it, and
	 * finish() closes this page in either case.
	 */
	private void selectLanguage(int lang) {
		AppSettings.get(this).saveLanguage(lang, this);
		Intent intent = new Intent(this, IndexPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_page);

		farsiButton = (ImageView) findViewById(R.id.lang_farsi);
		arabicButton = (ImageView) findViewById(R.id.lang_arabic);
		englishButton = (ImageView) findViewById(R.id.lang_english);
		header = (ImageView) findViewById(R.id.header);
		footer = (ImageView) findViewById(R.id.footer);
		quranTitle = (ImageView) findViewById(R.id.quran_title);
		rightCorner = (ImageView) findViewById(R.id.right_corner);
		leftCorner = (ImageView) findViewById(R.id.left_corner);

		farsiButton.setOnClickListener(this);
		arabicButton.setOnClickListener(this);
		englishButton.setOnClickListener(this);

		Drawable farsi = getResources().getDrawable(R.drawable.lang_farsi_bg);
		Drawable arabic = getResources().getDrawable(R.drawable.lang_arabic_bg);
		Drawable english = getResources()
				.getDrawable(R.drawable.lang_english_bg);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.main_header);
		Drawable footerDrawable = getResources().getDrawable(
				R.drawable.main_footer);
		Drawable titleDrawable = getResources().getDrawable(
				R.drawable.select_lang_title);
		Drawable rightCornerDrawable = getResources().getDrawable(
				R.drawable.main_corner_right);
		Drawable leftCornerDrawable = getResources().getDrawable(
				R.drawable.main_corner_left);

		farsiButton.setImageDrawable(farsi);
		arabicButton.setImageDrawable(arabic);
		englishButton.setImageDrawable(english);
		header.setImageDrawable(headerDrawable);
		footer.setImageDrawable(footerDrawable);
		quranTitle.setImageDrawable(titleDrawable);
		rightCorner.setImageDrawable(rightCornerDrawable);
		leftCorner.setImageDrawable(leftCornerDrawable);


		// Sizes below are design pixels over a 480×800 reference. For example, on a 1080×1920
		// display a language button becomes 233*1080/480 = 524 by 51*1920/800 = 122 pixels.
		int displayWidth = ScreenUtils.width(this);
		int displayHeight = ScreenUtils.height(this);

		// Multiplying before dividing keeps integer precision; the result is then truncated.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				233 * displayWidth / 480, 51 * displayHeight / 800);
		lparams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(
				232 * displayWidth / 480, 51 * displayHeight / 800);
		hparams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(
				132 * displayWidth / 480, 30 * displayHeight / 800);
		fparams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
				370 * displayWidth / 480, 93 * displayHeight / 800);
		tparams.gravity = Gravity.CENTER_HORIZONTAL;

		// Corner pieces use 39 design pixels in both directions, so they lose their square shape
		// on screens with another aspect ratio; for example, 480×854 gives 39 by 41.
		RelativeLayout.LayoutParams cparams = new RelativeLayout.LayoutParams(
				39 * displayWidth / 480, 39 * displayHeight / 800);
		cparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// These margins are raw pixels and do not scale with the screen.
		cparams.rightMargin = 5;
		cparams.topMargin = 5;

		RelativeLayout.LayoutParams csparams = new RelativeLayout.LayoutParams(
				39 * displayWidth / 480, 39 * displayHeight / 800);
		csparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		csparams.leftMargin = 5;
		csparams.topMargin = 5;

		// The three buttons share one LayoutParams object; give a button its own instance if it
		// needs a different size.
		farsiButton.setLayoutParams(lparams);
		arabicButton.setLayoutParams(lparams);
		englishButton.setLayoutParams(lparams);
		header.setLayoutParams(hparams);
		footer.setLayoutParams(fparams);
		quranTitle.setLayoutParams(tparams);
		rightCorner.setLayoutParams(cparams);
		leftCorner.setLayoutParams(csparams);

	}
}
