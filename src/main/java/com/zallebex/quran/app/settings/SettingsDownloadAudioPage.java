/*
 * Lists every reciter with its download status, then starts the audio download manager. onCreate
 * titles the page and calls populateList. populateList builds the adapter from ReciterData and the
 * manager's status for each reciter before attaching it. The back button closes the page through
 * onClick.
 */
package com.zallebex.quran.app.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.framework.feedback.ClickFeedback;
import com.zallebex.quran.R;
import com.zallebex.quran.app.BaseActivity;
import com.zallebex.quran.utils.adapters.ReciterListAdapter;
import com.zallebex.quran.utils.download.AudioDownloadManager;
import com.zallebex.quran.utils.ArabicTextUtils;
import com.zallebex.quran.utils.ReciterData;
import com.zallebex.quran.utils.TypefaceProvider;

public class SettingsDownloadAudioPage extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);

		findViewById(R.id.back_btn).setOnClickListener(this);

		String title = getString(R.string.downloadVoicePage);
		setTitle("\u0635\u0641\u062d\u0647 " + title);
		TextView contextTitleBlack = (TextView) findViewById(R.id.content_title_black);
		TextView contentTitleWhite = (TextView) findViewById(R.id.content_title_white);
		contextTitleBlack.setText(ArabicTextUtils.reshape(title));
		contentTitleWhite.setText(ArabicTextUtils.reshape(title));
		contextTitleBlack.setTypeface(TypefaceProvider.getTitleTypeface(this));
		contentTitleWhite.setTypeface(TypefaceProvider.getTitleTypeface(this));

		populateList();
	}

	public void onClick(View arg0) {
		ClickFeedback.perform(this);
		finish();
	}

	/**
	 * Holds the adapter built by populateList; each call replaces it with a new instance.
	 */
	private ReciterListAdapter adapter;
	private void populateList() {
		ListView listView = (ListView) findViewById(R.id.content_listview);
		adapter = new ReciterListAdapter(this);
		AudioDownloadManager audioManager = AudioDownloadManager.getInstance(this);
		// Both branches loop over names.length and label rows from one, while status is fetched
		// with the zero-based index. For example, i = 0 yields a row "1 - " plus the first name
		// with getStatus(0). englishNames is read at the same indices, so it must be at least as
		// long as names.
		AppSettings.getInstance(this);
		// language 3 shows the English reciter names
		if (AppSettings.getLanguage(this) == 3)
			for (int i = 0; i < ReciterData.names.length; i++)
				adapter.addItem((i + 1) + " - " + ReciterData.englishNames[i], audioManager.getStatus(i));
		else
			for (int i = 0; i < ReciterData.names.length; i++)
				adapter.addItem((i + 1) + " - " + ReciterData.names[i], audioManager.getStatus(i));
		listView.setAdapter(adapter);
		// A ColorDrawable of color 0 is fully transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		AudioDownloadManager.getInstance(this).start();
	}
}
