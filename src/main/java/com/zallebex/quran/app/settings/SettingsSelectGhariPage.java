/*
 * Lets the user pick one of two reciters. onCreate checks the row matching the stored reciter.
 * onItemClick saves the tapped position as the new reciter and closes the page. The back button
 * closes the page without saving.
 */
package com.zallebex.quran.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.framework.feedback.ClickFeedback;
import com.zallebex.quran.R;
import com.zallebex.quran.app.BaseActivity;
import com.zallebex.quran.utils.adapters.RadioListAdapter;
import com.zallebex.quran.utils.ArabicTextUtils;
import com.zallebex.quran.utils.TypefaceProvider;

public class SettingsSelectGhariPage extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);

		findViewById(R.id.back_btn).setOnClickListener(this);

		String title = getString(R.string.chooseReader);
		setTitle("\u0635\u0641\u062d\u0647 " + title);
		TextView contextTitleBlack = (TextView) findViewById(R.id.content_title_black);
		TextView contentTitleWhite = (TextView) findViewById(R.id.content_title_white);
		contextTitleBlack.setText(ArabicTextUtils.reshape(title));
		contentTitleWhite.setText(ArabicTextUtils.reshape(title));
		contextTitleBlack.setTypeface(TypefaceProvider.getTitleTypeface(this));
		contentTitleWhite.setTypeface(TypefaceProvider.getTitleTypeface(this));

		ListView listView = (ListView) findViewById(R.id.content_listview);
		listView.setOnItemClickListener(this);
		RadioListAdapter adapter = new RadioListAdapter(this);

		// Row order sets the stored values: the first row stands for reciter 0 and the second for
		// 1. A stored value outside 0..1 leaves no row checked.
		int ghari = AppSettings.getInstance(this).getReciter();
		adapter.addItem(getString(R.string.mansouri), ghari == 0);
		adapter.addItem(getString(R.string.alafasi), ghari == 1);
		listView.setAdapter(adapter);
	}

	public void onClick(View arg0) {
		ClickFeedback.perform(this);
		finish();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ClickFeedback.perform(this);
		// The position is stored as is, so tapping the second row saves 1. The check marks are
		// never redrawn here because the page finishes straight away.
		AppSettings.getInstance(this).setReciter(this, position);
		finish();
	}

}
