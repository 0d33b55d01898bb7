/*
 * Lists the user's saved bookmarks and opens a chosen one in ContentPage. onCreate wires the back
 * button and gives two stacked title views the same text and typeface. onResume rebuilds the list
 * adapter from BookmarkStore each time the page comes to the front, so bookmarks added or removed
 * elsewhere show up on return. onItemClick reads the tapped row back from that adapter.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.Bookmark;
import com.zallebex.quran.utils.BookmarkStore;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.adapters.SearchResultAdapter;
import com.zallebex.quran.utils.adapters.SearchResultItem;

import java.util.Vector;

public class BookmarksPage extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Replaced on every onResume; onItemClick reads rows from whichever instance is current.
	 */
	private SearchResultAdapter adapter;
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any button is handled. Only the back button has an action,
		// and it finishes the activity.
		KeyboardUtils.hide(this);
		switch (v.getId()) {
			case R.id.back_btn:{
				finish();
				break;
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks_page);
        
        findViewById(R.id.back_btn).setOnClickListener(this);
        
        TextView blackTitle = (TextView) findViewById(R.id.content_title_black);
		TextView whiteTitle = (TextView) findViewById(R.id.content_title_white);
		blackTitle.setText("نشانه ها");
		whiteTitle.setText("نشانه ها");
		blackTitle.setTypeface(FontLoader.getTypeface(this));
		whiteTitle.setTypeface(FontLoader.getTypeface(this));
    }
    
    @Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
    	KeyboardUtils.hide(this);
    	Intent intent = new Intent(this, ContentPage.class);
    	// The row's surah and verse are the values handed to adapter.add in onResume.
    	SearchResultItem item = (SearchResultItem)adapter.getItem(position);
    	int surah = item.surah;
    	int verse = item.verse;
    	// The bookmark's verse counts from 1 and ContentPage's "verse" from 0, in every surah.
		intent.putExtra("surahIndex", surah);
		intent.putExtra("verse", verse-1);
		startActivity(intent);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	ListView listView = (ListView)findViewById(R.id.content_listview);
        listView.setOnItemClickListener(this);
        // A fresh adapter is built on each resume, so rows are not added twice when the page
        // resumes more than once.
        adapter = new SearchResultAdapter(this, "", true, true);        
        Vector b = BookmarkStore.getInstance(this).getBookmarks();
        for(int i=0; i<b.size(); i++){
        	Bookmark bookmark = (Bookmark)b.elementAt(i);
        	// bookmark.surah indexes QuranData.surahNames and is later passed as ContentPage's
        	// surahIndex, so it is zero-based. The row label is the surah name, a colon and the
        	// bookmark text.
        	adapter.add(bookmark.surah, QuranData.surahNames[bookmark.surah]+": "+bookmark.text, bookmark.verse);
        }
        
        listView.setAdapter(adapter);
    }
}
