/*
 * Lets the user choose one of four interpretations. onCreate marks the row whose index equals the
 * stored interpretation. onItemClick saves the tapped position and closes the page. The back
 * button closes it without saving, through onClick.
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

public class SettingsSelectTafsirPage extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);

		findViewById(R.id.back_btn).setOnClickListener(this);

		String title = getString(R.string.chooseInterpretation);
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

		// Each escaped label's position is its stored value, 0 to 3, so adding or reordering rows
		// changes what existing settings point to. A stored value outside that range leaves every
		// row unchecked.
		int tafsir = AppSettings.getInstance(this).getTafsir();
		adapter.addItem("\u0645\u0646\u062a\u062e\u0628 \u062a\u0641\u0633\u064a\u0631 \u0627\u0644\u0628\u0631\u0647\u0627\u0646 \u0641\u0627\u0631\u0633\u064a", tafsir == 0);
		adapter.addItem("\u062a\u0641\u0633\u064a\u0631 \u0627\u0644\u0628\u0631\u0647\u0627\u0646 \u0639\u0631\u0628\u064a", tafsir == 1);
		adapter.addItem("\u062a\u0641\u0633\u064a\u0631 \u0627\u0644\u0645\u064a\u0632\u0627\u0646 \u0641\u064a \u062a\u0641\u0633\u064a\u0631 \u0627\u0644\u0642\u0631\u0622\u0646", tafsir == 2);
		adapter.addItem("\u062a\u0641\u0633\u064a\u0631 \u0645\u062c\u0645\u0639 \u0627\u0644\u0628\u064a\u0627\u0646", tafsir == 3);
		listView.setAdapter(adapter);
	}

	public void onClick(View arg0) {
		ClickFeedback.perform(this);
		finish();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ClickFeedback.perform(this);
		// The position goes straight into setTafsir; for example, tapping the third row saves 2,
		// and the next visit reads that back through getTafsir to check the same row.
		AppSettings.getInstance(this).setTafsir(this, position);
		finish();
	}

}
