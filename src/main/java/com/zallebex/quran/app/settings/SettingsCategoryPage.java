/*
 * Presents the settings menu. onCreate titles the page, then fills a list with four labels chosen
 * by the language setting. onItemClick maps the tapped row position to the settings page to open.
 * The back button is the only view routed to onClick, which gives click feedback and closes the
 * page. Only the position links a row to its page, so the label order in each language case must
 * stay aligned with the switch in onItemClick.
 */
package com.zallebex.quran.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.framework.feedback.ClickFeedback;
import com.zallebex.quran.R;
import com.zallebex.quran.app.BaseActivity;
import com.zallebex.quran.app.LanguagePage;
import com.zallebex.quran.utils.adapters.StringListAdapter;
import com.zallebex.quran.utils.ArabicTextUtils;
import com.zallebex.quran.utils.TypefaceProvider;

import java.util.Vector;

public class SettingsCategoryPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);

		findViewById(R.id.back_btn).setOnClickListener(this);

		String title = getString(R.string.settings);
		// The window title gets a fixed escaped prefix plus the raw string. The two on-screen
		// title views get the reshaped form with the title typeface.
		setTitle("\u0635\u0641\u062d\u0647 " + title);
		TextView contextTitleBlack = (TextView) findViewById(R.id.content_title_black);
		TextView contentTitleWhite = (TextView) findViewById(R.id.content_title_white);
		contextTitleBlack.setText(ArabicTextUtils.reshape(title));
		contentTitleWhite.setText(ArabicTextUtils.reshape(title));
		contextTitleBlack.setTypeface(TypefaceProvider.getTitleTypeface(this));
		contentTitleWhite.setTypeface(TypefaceProvider.getTitleTypeface(this));

		ListView listView = (ListView) findViewById(R.id.content_listview);
		listView.setOnItemClickListener(this);

		Vector<String> items = new Vector<String>();
		AppSettings.getInstance(this);
		// Languages 1 and 2 add escaped labels and 3 adds English ones. Any other value falls to
		// default and leaves the list empty, so no row can be tapped.
		switch (AppSettings.getLanguage(this)) {
		case 1:
			items.add("\u0627\u0646\u062a\u062e\u0627\u0628 \u0642\u0627\u0631\u064a");
			items.add("\u062f\u0627\u0646\u0644\u0648\u062f \u0635\u0648\u062a");
			items.add("\u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0641\u0633\u064a\u0631");
			items.add("\u0627\u0646\u062a\u062e\u0627\u0628 \u0632\u0628\u0627\u0646");
			break;
		case 2:
			items.add("\u062d\u062f\u062f \u0642\u0627\u0631\u064a");
			items.add("\u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u0635\u0648\u062a");
			items.add("\u062d\u062f\u062f \u062a\u0639\u0644\u064a\u0642");
			items.add("\u0627\u062e\u062a\u0627\u0631 \u0627\u0644\u0644\u063a\u0629");
			break;
		case 3:
			items.add("Select Reciter");
			items.add("Download Voices");
			items.add("Select Interpretation");
			items.add("Select Language");
			break;

		default:
			break;
		}

		StringListAdapter adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
	}

	public void onClick(View arg0) {
		ClickFeedback.perform(this);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ClickFeedback.perform(this);
		// Positions follow the English label order in onCreate: 0 opens reciter selection, 1 audio
		// downloads, 2 interpretation and 3 the language page. This page is not finished, so it
		// stays beneath the opened one.
		switch (position) {
		case 0:
			startActivity(new Intent(this, SettingsSelectGhariPage.class));
			break;
		case 1:
			startActivity(new Intent(this, SettingsDownloadAudioPage.class));
			break;
		case 2:
			startActivity(new Intent(this, SettingsSelectTafsirPage.class));
			break;
		case 3:
			startActivity(new Intent(this, LanguagePage.class));
			break;

		default:
			break;
		}
	}

}
