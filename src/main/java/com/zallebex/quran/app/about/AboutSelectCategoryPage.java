/*
 * Top-level about menu with three rows, reusing the about_page layout of AboutIntroPage.
 * onItemClick maps the row position to a screen: 0 opens the AboutIntroPage topic list, 1 opens
 * AboutIntroContentPage directly with contentId 5, and 2 opens AboutZalleBexPage. Back hides the
 * keyboard and finishes.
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

public class AboutSelectCategoryPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);	
		
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		
		TextView tvTitleBlack = (TextView)this.findViewById(R.id.content_title_black);
		TextView tvTitleWhite = (TextView)this.findViewById(R.id.content_title_white);
		tvTitleBlack.setText("\u062f\u0631\u0628\u0627\u0631\u0647 ...");
		tvTitleWhite.setText("\u062f\u0631\u0628\u0627\u0631\u0647 ...");
		tvTitleBlack.setTypeface(FontLoader.loadTitleFont(this));
		tvTitleWhite.setTypeface(FontLoader.loadTitleFont(this));
		
		ListView menuList = (ListView)this.findViewById(R.id.content_listview);
		menuList.setOnItemClickListener(this);
		
		// Row order must stay in step with the switch in onItemClick. The leading spaces are part
		// of the shown text.
		Vector<String> items = new Vector<String>();
		items.add("  \u0645\u0642\u062f\u0645\u0647 \u062a\u0641\u0633\u06cc\u0631 \u0634\u0631\u06cc\u0641 \u0627\u0644\u0628\u0631\u0647\u0627\u0646");
		items.add("  \u062f\u0631\u0628\u0627\u0631\u0647 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631");
		items.add("  \u062f\u0631\u0628\u0627\u0631\u0647 \u0634\u0631\u06a9\u062a \u0646\u0645\u0648\u0646\u0647");
		MenuAdapter adapter = new MenuAdapter(this, items);
		menuList.setAdapter(adapter);
	}
	
	/**
	 * Only back_btn uses this listener, so every click here closes the menu.
	 */
	@Override
	public void onClick(View v) {
		KeyboardUtils.hide(this);
		
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyboardUtils.hide(this);
		
		// Positions without a case fall out of the switch and start nothing.
		switch(position)
		{
			case 0:
			{
					Intent startPageOfContent = new Intent(this,AboutIntroPage.class);
					this.startActivity(startPageOfContent);
			}
				break;
			case 1:
			{
				Intent startPageOfContent = new Intent(this,AboutIntroContentPage.class);
				// 5 lies beyond the 1 to 4 sent by AboutIntroPage, so asset 5.bin is reached only
				// through this row.
				startPageOfContent.putExtra("contentId", 5);
				this.startActivity(startPageOfContent);
			}
				break;
			case 2:
			{
					Intent startPageOfContent = new Intent(this,AboutZalleBexPage.class);
					this.startActivity(startPageOfContent);
			}
				break;
		}
	}
	
}
