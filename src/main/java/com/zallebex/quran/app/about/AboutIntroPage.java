/*
 * Lists four intro topics under the same title used by AboutIntroContentPage. Tapping row p opens
 * that page with contentId p+1, so row order has to match the asset numbering 1 to 4. The back
 * button hides the keyboard and closes the screen.
 */
package com.zallebex.quran.app.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.adapter.MenuAdapter;

import java.util.Vector;

public class AboutIntroPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		
		TextView tvTitleBlack = (TextView)this.findViewById(R.id.content_title_black);
		TextView tvTitleWhite = (TextView)this.findViewById(R.id.content_title_white);
		tvTitleBlack.setText("\u0645\u0642\u062f\u0645\u0647");
		tvTitleWhite.setText("\u0645\u0642\u062f\u0645\u0647");
		tvTitleBlack.setTypeface(FontLoader.loadTitleFont(this));
		tvTitleWhite.setTypeface(FontLoader.loadTitleFont(this));
		
		ListView menuList = (ListView)this.findViewById(R.id.content_listview);
		menuList.setOnItemClickListener(this);
		// Row positions 0 to 3 map to contentId 1 to 4. The second row is the text that
		// AboutIntroContentPage rewrites for id 2.
		Vector<String> items = new Vector<String>();
		items.add("\u0645\u0641\u0633\u0631\u0627\u0646 \u0631\u0627\u0633\u062a\u064a\u0646 \u0642\u0631\u0622\u0646 \u06a9\u0631\u064a\u0645");
		items.add("\u0627\u0647\u0645\u064a\u062a \u062a\u0641\u0627\u0633\u064a\u0631 \u0631\u0648\u0627\u064a\u064a \u0642\u0631\u0622\u0646");
		items.add("\u062f\u0631\u0628\u0627\u0631\u0647 \u06af\u0631\u062f\u0622\u0648\u0631\u0646\u062f\u0647");
		items.add("\u067e\u064a\u0634\u06af\u0641\u062a\u0627\u0631 \u0645\u0624\u0644\u0641");
		MenuAdapter adapter = new MenuAdapter(this, items);
		menuList.setAdapter(adapter);
	}
	
	/**
	 * Only back_btn is registered with this listener, so any click here closes the screen after
	 * hiding the keyboard.
	 */
	@Override
	public void onClick(View v) {
		KeyboardUtils.hide(this);
		
		this.finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position,
			long id) {
		KeyboardUtils.hide(this);
		
		Intent startPageOfContent = new Intent(this, AboutIntroContentPage.class);
		// Tapping the first row (position 0) sends 1 and loads 1.bin.
		startPageOfContent.putExtra("contentId", position+1);
		this.startActivity(startPageOfContent);
	}
	
}
