/*
 * Runs the main index screen: a list of surahs, a list of juz, a search overlay, and buttons for
 * bookmarks, the last reading position and the about pages, each reached through an Intent. Taps
 * on both lists arrive at onItemClick, which tells them apart by the list's view id. It turns the
 * row into the surahIndex, verse or lastVersePosition extras that ContentPage reads. The static
 * helpers parse asset files into lists of entry strings, expanding the letter codes a-f into
 * Arabic combining marks. The static edition field picks the translation folder and decoder used
 * by readTranslationEntries and is also read by MemberPage.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.quran.R;
import com.zallebex.quran.app.about.AboutSelectCategoryPage;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.BinaryTextReader;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.adapters.IndexResultAdapter;
import com.zallebex.quran.utils.adapters.JuzListAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class IndexPage extends Activity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener{

        /**
         * Shared by every caller in the process. A value of 2 selects the "e/" translation folder
         * with readTextC, and any other value selects the "f/" folder with readTextA; MemberPage
         * tests it against 0.
         */
        public static int edition = 0;
        
        /**
         * Filtered in place from the search text box; its item ids are surah indexes.
         */
        private IndexResultAdapter indexAdapter;
        private JuzListAdapter juzAdapter;
        
        /**
         * Pads with leading zeros until the text is three characters long: 7 becomes "007", 45
         * becomes "045", and 114 is returned unchanged.
         */
        public static String formatThreeDigits(int n){
                StringBuffer s = new StringBuffer(String.valueOf(n));
                while (s.length() != 3)
                {
                        s.insert(0, '0');
                }
                return s.toString();
        }
        
        /**
         * Reads /assets/c/(startPointer+18).c with BinaryTextReader.readTextD and splits it into
         * entries that each end with a ']', which is kept. On an IOException the entries read so
         * far are returned.
         */
        public static LinkedList readIndexEntries(Object obj, int startPointer){
                
                LinkedList indexList = new LinkedList();
                indexList.clear();
                
        try{
                startPointer += 18;
                               InputStream in = obj.getClass().getResourceAsStream("/assets/c/"+startPointer+".c");
                               DataInputStream dataInputStream = new DataInputStream(in);
                               
                               StringBuffer index = BinaryTextReader.readTextD(dataInputStream);
                               int len = index.length();   
                               
                               StringBuffer indexEntry = new StringBuffer();
                               // Sets where parsing starts. An input of 0 opens 18.c and skips its
                               // first 9 characters, an input of 8 opens 26.c and starts at 0, and
                               // any other file skips 4.
                               int i=(startPointer == 18?9:4);
                               if(startPointer == 26)
                                     i=0;
                               // the letters a-f stand for a shadda combined with a short vowel
                               while(i < len){
                                     indexEntry = new StringBuffer();
                                     while(true){
                                           if(i >= len){
                                                 i=0;
                                                 break;
                                           }
                                                 char c = index.charAt(i);
                                           // Unlike readTranslationEntries, the letters a to f
                                           // write the shadda U+0651 first and the vowel mark
                                           // second, so 'a' gives U+0651 then U+064E.
                                           if(c == 'a'){
                                                 indexEntry.append('\u0651');
                                                 indexEntry.append('\u064e');
                                           }else if(c == 'b'){
                                                       indexEntry.append('\u0651');
                                                       indexEntry.append('\u0650');
                                           }else if(c == 'c'){
                                                       indexEntry.append('\u0651');
                                                       indexEntry.append('\u064f');
                                           }else if(c == 'd'){
                                                       indexEntry.append('\u0651');
                                                    indexEntry.append('\u064b');
                                           }else if(c == 'e'){
                                                 indexEntry.append('\u0651');
                                           indexEntry.append('\u064d');
                                           }else if(c == 'f'){
                                                 indexEntry.append('\u0651');
                                           indexEntry.append('\u064c');
                                           }else if((c != '[' || index.charAt(i+1) != '[') && (c != '%' || index.charAt(i+1) != '%')){
                                                 indexEntry = indexEntry.append(c);
                                                 if (c == ']')
                                                 {
                                                       // The finished entry keeps its closing ']', and the
                                                       // inner loop stops with i still on that ']'.
                                                       indexList.add(indexEntry.toString());
                                                       break;
                                                 }
                                           }
                                                 i++;
                              }
                                     // Steps past the closing ']' and the one character after it,
                                     // which is never added to an entry.
                                     i+=2;
                                 }
                               dataInputStream.close();
                               in.close();    
                               
                }catch (IOException e) {
                               e.printStackTrace();
                }

                return indexList;
        }

                
        /**
         * Undoes the main_btn_search step. It hides the keyboard for the search box, removes the
         * lock_index overlay and slides the box out with a decelerating animation.
         */
        private void hideSearchBox(){
                KeyboardUtils.hide(this, R.id.search_box_id);
                
                findViewById(R.id.lock_index).setVisibility(View.GONE);
        View searchBox = findViewById(R.id.search_box_id);
        searchBox.setVisibility(View.GONE);
                Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.push_search_top_out);
                slideDown.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
                searchBox.startAnimation(slideDown);
        }


        /**
         * Reads translation file fileIndex+1 as a three-digit name. For example, fileIndex 0 reads
         * "/assets/q/tr/f/001.bin", or "e/001.bin" when edition is 2. Entries end with ')', which
         * is kept. On an IOException the entries read so far are returned.
         */
        public static LinkedList readTranslationEntries(Object obj, int fileIndex){

        LinkedList translationList = new LinkedList();
        translationList.clear();
        
        try {
                String filename = "/assets/q/tr/";
                filename+=(edition==2?"e/":"f/")+formatThreeDigits(fileIndex+1)+".bin";
                InputStream in = obj.getClass().getResourceAsStream(filename);
                DataInputStream dataInputStream = new DataInputStream(in);
                StringBuffer s = null;
                // Edition 2 files are decoded with readTextC and all others with readTextA. Both
                // results are then parsed by the same loop below.
                if(edition == 2)
                        s = BinaryTextReader.readTextC(dataInputStream);
                else
                        s = BinaryTextReader.readTextA(dataInputStream);
            int strlen = s.length();
            StringBuffer entryName = new StringBuffer();
            // the letters a-f stand for a short vowel combined with a shadda
            for(int i = 0; i < strlen;) {
                entryName = new StringBuffer();
                while (true){
                        if(i >= strlen){
                                i = 0;
                                break;
                        }
                        char c = s.charAt(i);
                        // Here the vowel mark comes first and the shadda second, the reverse of
                        // readIndexEntries: 'a' gives U+064E then U+0651.
                        if(c == 'a'){
                                entryName.append('\u064e');
                                entryName.append('\u0651');
                        }else if(c == 'b'){
                                entryName.append('\u0650');
                                entryName.append('\u0651');
                        }else if(c == 'c'){
                                entryName.append('\u064f');
                                entryName.append('\u0651');
                        }else if(c == 'd'){
                                entryName.append('\u064b');
                                entryName.append('\u0651');
                        }else if(c == 'e'){
                                entryName.append('\u064d');
                                entryName.append('\u0651');
                        }else if(c == 'f'){
                                entryName.append('\u064c');
                                entryName.append('\u0651');
                        }else if(c == '('){
                                   entryName.append(c);
                       }else if(c != '%' || s.charAt(i+1) != '%'){
                                   entryName = entryName.append(c);
                                   if (c == ')'){
                                               translationList.add(entryName.toString());
                                               break;
                                   }
                       }
                       i++;
                }
                // Moves past the closing ')' and the single character after it before the next
                // entry begins.
                i+=2;
            }
            dataInputStream.close();
            in.close();    
                       
        } catch (IOException e) {
                e.printStackTrace();
        }

        return translationList;
        
}
        
        /**
         * Runs after every edit of search_textbox, so the surah list is filtered again on each
         * keystroke and the keyboard is hidden each time. notifyDataSetInvalidated makes the
         * ListView rebuild its rows from the filtered adapter.
         */
        public void afterTextChanged(Editable s) {
    KeyboardUtils.hide(this);

    EditText searchbox = (EditText) findViewById(R.id.search_textbox);
    indexAdapter.filter(searchbox.getText().toString());
    indexAdapter.notifyDataSetInvalidated();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
        }
        

        /**
         * Back first closes the search overlay if it is showing. It leaves the activity only when
         * the overlay is already hidden.
         */
        public void onBackPressed() {
                // check for the visiblity of search box
                if (findViewById(R.id.search_box_id).getVisibility() == View.VISIBLE)
                {
                        hideSearchBox();
                }
                else {
                        super.onBackPressed();
                }
        }

        
        public void onClick(View v) {
                // The keyboard is hidden for every click, including taps on lock_index. Those taps
                // have no case of their own and end in the empty default branch.
                KeyboardUtils.hide(this);
                
                switch (v.getId()) {
                // Same filtering as afterTextChanged, for an explicit tap on the filter button.
                case R.id.filter_btn_id: {
                                        EditText searchbox = (EditText) findViewById(R.id.search_textbox);
                                        indexAdapter.filter(searchbox.getText().toString());
                                        indexAdapter.notifyDataSetInvalidated();
                        break;
                }
                case R.id.main_btn_bookmarks: {
                        startActivity(new Intent(this, BookmarksPage.class));
                        break;
                }
                case R.id.main_btn_lastpos: {
                        AppSettings appSettings = AppSettings.getInstance(this);
                        // A lastSurah of -1 means no position has been saved, and then the tap
                        // does nothing. The saved position is passed as lastVersePosition, not as
                        // verse as on the juz and bookmark paths.
                        int surahIndex=appSettings.lastSurah;
                        if (surahIndex != -1)
                        {
                                int lastVersePosition = appSettings.lastVerse;
                                Intent i = new Intent(this, ContentPage.class);
                                i.putExtra("surahIndex", surahIndex);
                                i.putExtra("lastVersePosition", lastVersePosition);
                                startActivity(i);
                        }
                        break;
                }
                case R.id.main_btn_about: {
                        startActivity(new Intent(this, AboutSelectCategoryPage.class));
                        break;
                }
                case R.id.main_btn_search:
                {
                        // Clears the overlay's own field, search_textbox_content, not
                        // search_textbox, which filters the surah list. lock_index is shown
                        // together with the box and hidden again by hideSearchBox.
                        TextView searchbox = (TextView) findViewById(R.id.search_textbox_content);
                        searchbox.setText("");
                        
                        findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
            View searchBox = findViewById(R.id.search_box_id);
            searchBox.setVisibility(View.VISIBLE);
            
                        Animation slidUp = AnimationUtils.loadAnimation(this, R.anim.push_search_top_in);
                        slidUp.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
                        searchBox.startAnimation(slidUp);
            
                        break;
                }
                case R.id.search_btn_id: {
                        EditText searchText = (EditText) findViewById(R.id.search_textbox_content);
                        String filterStr = searchText.getText().toString();
                                // An empty query and a one-character query each show their own
                                // warning and return with the box still open. Two or more
                                // characters open SearchContentResultPage with the text as
                                // filterStr, and then the box is closed.
                                if (filterStr.length() == 0)
                                {
                                        Toast.makeText(this,"\u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f.",Toast.LENGTH_LONG).show();
                                        return;
                                }
                                else if (filterStr.length() < 2)
                                {
                                        Toast.makeText(this,"\u062e\u0637\u0627! \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0633\u064a\u0627\u0631 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a.",Toast.LENGTH_LONG).show();
                                        return;
                                }
                        Intent intent = new Intent(this, SearchContentResultPage.class);
                        intent.putExtra("filterStr", filterStr);            
                        startActivity(intent);
                        
                        hideSearchBox();
                        break;
                }
        case R.id.main_intro_btn_id: {
                        // Dismisses the intro panel the same way hideSearchBox dismisses the
                        // search box, also hiding lock_index.
                        findViewById(R.id.lock_index).setVisibility(View.GONE);
            View mainIntro = findViewById(R.id.main_intro_id);
                mainIntro.setVisibility(View.GONE);
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.push_search_top_out);
            slideDown.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
            mainIntro.startAnimation(slideDown);

            break;
        }
                default:{
                
                }
                
                }       
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
                // The menu header is hidden in landscape and shown again otherwise, before the
                // superclass handles the change.
                if(newConfig.orientation  == Configuration.ORIENTATION_LANDSCAPE )
                {
                        findViewById(R.id.menu_header).setVisibility(View.GONE);
                }
                else {
                        findViewById(R.id.menu_header).setVisibility(View.VISIBLE);
                }
        super.onConfigurationChanged(newConfig);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.main);
                
                AppSettings appSettings = AppSettings.getInstance(this);
                // The flag lives on the AppSettings instance, so this block runs only when that
                // instance is not yet initialized. The flag is set before init and before
                // InitRunnable starts on its own thread, so a second onCreate while that work is
                // running does not start it again.
                if(!appSettings.initialized)
                {
                        appSettings.initialized = true;
                        appSettings.init(this);
                        
                        new Thread(new InitRunnable(this)).start();
                }
                
                ListView quran_titles = (ListView) findViewById(R.id.quran_titles);
                // Both lists send taps to this activity, and onItemClick separates them by view
                // id. Each list has its dividers removed and its scrolling cache turned off.
                quran_titles.setOnItemClickListener(this);
            quran_titles.setDivider(null);
            quran_titles.setScrollingCacheEnabled(false);
                indexAdapter = new IndexResultAdapter(this, "");
                quran_titles.setAdapter(indexAdapter);
                
                quran_titles = (ListView) findViewById(R.id.quran_joz);
                quran_titles.setOnItemClickListener(this);
            quran_titles.setDivider(null);
            quran_titles.setScrollingCacheEnabled(false);
        juzAdapter = new JuzListAdapter(this);
        ((ListView) findViewById(R.id.quran_joz)).setAdapter(juzAdapter);
        
                findViewById(R.id.main_btn_lastpos).setOnClickListener(this);
                findViewById(R.id.main_btn_search).setOnClickListener(this);
                findViewById(R.id.main_btn_bookmarks).setOnClickListener(this);
                findViewById(R.id.main_btn_about).setOnClickListener(this);
                findViewById(R.id.lock_index).setOnClickListener(this);
                findViewById(R.id.search_btn_id).setOnClickListener(this);
        findViewById(R.id.filter_btn_id).setOnClickListener(this);
        findViewById(R.id.main_intro_btn_id).setOnClickListener(this);

        
                TextView modalTitle = (TextView) findViewById(R.id.search_modal_title);
				modalTitle.setTypeface(FontLoader.getBoldTypeface(this));
                EditText searchbox = (EditText)findViewById(R.id.search_textbox);
                // Typing in search_textbox drives afterTextChanged; beforeTextChanged and
                // onTextChanged are left empty.
                searchbox.addTextChangedListener(this);
        }

        
        /**
         * Builds one ContentPage intent whose extras depend on which list was tapped.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(this, ContentPage.class);
                int surahIndex = 0;
                
                switch (parent.getId()) {
                case R.id.quran_titles: {
                                KeyboardUtils.hide(this);
                        // In the surah list the item id is the surah index. Reopening the surah
                        // last read also passes the saved lastVersePosition so reading resumes
                        // there; any other surah opens without it.
                        surahIndex = (int)indexAdapter.getItemId(position);
                        intent.putExtra("surahIndex", surahIndex);
                        int lastSurah = AppSettings.getInstance(this).lastSurah;
                        if (surahIndex == lastSurah)
                                intent.putExtra("lastVersePosition", AppSettings.getInstance(this).lastVerse);
                        break;
                }
                case R.id.quran_joz: {
                        KeyboardUtils.hide(this);
                        
                                // In the juz list the item id is the juz number and indexes
                                // QuranData.juzBounds, whose entries hold a one-based surah and
                                // verse. A row {3, 10}, for example, becomes surahIndex 2 and
                                // verse 9.
                                surahIndex = (int)juzAdapter.getItemId(position);
                        int juzNum = surahIndex;
                        int[] juzBound = QuranData.juzBounds[juzNum];
                        intent.putExtra("surahIndex", juzBound[0]-1);
                        intent.putExtra("verse", juzBound[1]-1);
                        break;
                }
                default:
                        break;
                }
                
                startActivity(intent);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                
        }

}
