/*
 * Shows an about page. onCreate fills the shared about layout with the reshaped page title,
 * reveals the site address row and the site button, and sizes the body text from the font-size
 * setting. Tapping the site button calls onClick, which hands a fixed address to WebUtils.openUrl.
 */
package com.zallebex.quran.app.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrivo.utils.web.WebUtils;
import com.zallebex.quran.R;
import com.zallebex.quran.app.BaseActivity;
import com.zallebex.quran.app.settings.AppSettings;
import com.zallebex.quran.utils.ArabicTextUtils;
import com.zallebex.quran.utils.TypefaceProvider;

public class AboutMyBaloot extends BaseActivity implements View.OnClickListener {
	/**
	 * Registered only on the site button in onCreate, so every click here opens the site with this
	 * activity as the context.
	 */
	public void onClick(View v) {
		WebUtils.openUrl("http://www.appsite.example", AboutMyBaloot.this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_content_page);

		String title = getString(R.string.mybaloot_page);
		// The window title gets a fixed escaped prefix plus the raw string, while the two
		// on-screen title views get the reshaped form.
		setTitle("\u0635\u0641\u062d\u0647 " + title);

		TextView contextTitleBlack = (TextView) findViewById(R.id.content_title_black);
		TextView contentTitleWhite = (TextView) findViewById(R.id.content_title_white);
		TextView siteUrl = (TextView) findViewById(R.id.site_url);
		siteUrl.setVisibility(View.VISIBLE);
		contextTitleBlack.setText(ArabicTextUtils.reshape(title));
		contentTitleWhite.setText(ArabicTextUtils.reshape(title));
		contextTitleBlack.setTypeface(TypefaceProvider.getTitleTypeface(this));
		contentTitleWhite.setTypeface(TypefaceProvider.getTitleTypeface(this));
		findViewById(R.id.mybaloot_site).setVisibility(View.VISIBLE);
		findViewById(R.id.mybaloot_site).setOnClickListener(this);
		int textSize = AppSettings.getInstance(this).getFontSize();
		TextView text = (TextView) findViewById(R.id.content_textview);
		text.setTypeface(TypefaceProvider.getTextTypeface(this));
		// A stored font size of 0 gives 24sp body text; any other value, for example 1, gives
		// 30sp.
		if (textSize == 0)
			text.setTextSize(24);
		else
			text.setTextSize(30);
		text.setText(getResources().getString(R.string.mybaloot));
	}
}
