/*
 * Builds the main menu screen: a filterable list of surahs, a fixed list of juz entries, and icons
 * that open settings, search, bookmarks, navigation and the last-read position. onCreate loads
 * preferences, inflates the layout, wires both list adapters and sets every click and focus
 * listener. Text typed into the search box is normalised and passed to the surah adapter's filter,
 * which swaps in the matching rows. Touch dispatch, focus changes and the clear button keep the
 * search box's look, the soft keyboard and the clear icon in step. The navigation icon starts a
 * child screen whose result is opened as a page.
 */
package com.zallebex.quran.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zallebex.quran.G;
import com.zallebex.quran.NavigationActivity;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.mark.MarkActivity;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.page.PageActivity;
import com.zallebex.quran.search.SearchActivity;
import com.zallebex.quran.settings.SettingActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MenuActivity extends Activity {

    ImageView imgSettingIcon, imgSearchIcon, imgContinueReadIcon;
    ImageView imgFavoritesIcon, imgGotoIcon, imgSearchBoxHint;
    EditText searchBox;
    RelativeLayout searchBoxLL;
    ImageView btnClearSearchBox;
    ListView lvSureha, lvJozha;
    MenuSureListAdapter adapterSureha;
    /**
     * Set by the first back press and reset by a delayed task 2000 ms later; a second press while
     * it is true finishes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets that library apply its custom fonts to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Preferences are reloaded on a configuration change so the values held in G match the
        // stored settings again.
        G.loadPrefrences(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.loadPrefrences(this);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_menu);
        // Applies G.AppFont to every view under parent_view; it must run after setContentView, or
        // parent_view is not found.
        Utills.overrideAllFonts(this,findViewById(R.id.parent_view),G.AppFont);
        // The surah adapter is built before the TextWatcher is attached, because onTextChanged
        // uses it for filtering.
        adapterSureha = new MenuSureListAdapter(this, Sure.getSurelist(this));
        lvSureha = (ListView) findViewById(R.id.lvSureha);
        lvJozha = (ListView) findViewById(R.id.lvJozha);
        imgSettingIcon = (ImageView) findViewById(R.id.imgSettingIcon);
        imgSearchIcon = (ImageView) findViewById(R.id.imgSearchIcon);
        imgContinueReadIcon = (ImageView) findViewById(R.id.imgContinueReadIcon);
        imgFavoritesIcon = (ImageView) findViewById(R.id.imgFavoritesIcon);
        imgGotoIcon = (ImageView) findViewById(R.id.imgGotoIcon);
        searchBoxLL = (RelativeLayout) findViewById(R.id.search_box_LL);
        searchBox = (EditText) findViewById(R.id.edtSearch_box);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Folds letter variants into single forms and trims spaces before filtering, so
                // text typed with either variant gives the same result; an empty box yields "",
                // which every name contains, so the full list returns.
                adapterSureha.getFilter().filter(s.toString()
                        .replace('ي', 'ی')
                        .replace('ى', 'ی')
                        .replace('ک', 'ك')
                        .trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnClearSearchBox = (ImageView) findViewById(R.id.btnClearSearchBox);
        imgSearchBoxHint = (ImageView) findViewById(R.id.imgSearchBoxHint);
        lvSureha.setAdapter(adapterSureha);
        lvJozha.setAdapter(new MenuJozListAdapter(this));
        imgSettingIcon.setOnClickListener(imgSettingIconOnClickListener());
        imgSearchIcon.setOnClickListener(imgSearchIconOnClickListener());
        imgContinueReadIcon.setOnClickListener(imgLastReadIconOnClickListener());
        imgFavoritesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, MarkActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        });
        // The navigation icon is the only one that waits for a result; see onActivityResult.
        imgGotoIcon.setOnClickListener(imgGotoIconOnClickListener());
        // Both listeners take the same EditText so they can read and reset it without going
        // through the field.
        btnClearSearchBox.setOnClickListener(btnClearSearchBoxOnClickListener(searchBox));
        searchBox.setOnFocusChangeListener(searchBoxOnFocusChangeListener(searchBox));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5001 is the request code passed in imgGotoIconOnClickListener; a result with RESULT_OK
        // is forwarded to PageActivity using the "Suraye" extra it carries.
        if (requestCode == 5001)
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, PageActivity.class);
                intent.putExtra("Suraye", data.getStringExtra("Suraye"));
                startActivity(intent);
            }
    }

    private View.OnClickListener imgGotoIconOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, NavigationActivity.class);
                // The navigation screen is seeded with the last-read position held in
                // G.LastReadSuraye.
                intent.putExtra("Suraye", G.LastReadSuraye);
                startActivityForResult(intent, 5001);
            }
        };
    }

    private View.OnClickListener imgSettingIconOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        };
    }

    private View.OnClickListener imgLastReadIconOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the saved bookmark position; the empty default marks that nothing was
                // saved, and in that case a toast is shown instead of opening a page.
                String lastRead = G.preferences.getString("BookmarkSuraye", "");
                if (!lastRead.equals("")) {
                    Intent intent = new Intent(MenuActivity.this, PageActivity.class);
                    intent.putExtra("Suraye", lastRead);
                    startActivity(intent);
                } else
                    Utills.showToast(MenuActivity.this, R.string.آیه_نامعتبر);
            }
        };
    }

    private View.OnClickListener imgSearchIconOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        };
    }

    private View.OnClickListener btnClearSearchBoxOnClickListener(final EditText searchBox) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher with an empty string, which restores the
                // full surah list before the box is reset to its unselected look.
                searchBox.setText("");
                searchBoxLL.setBackgroundResource(R.drawable.search_box_unselect);
                imgSearchBoxHint.setVisibility(View.VISIBLE);
                btnClearSearchBox.setVisibility(View.INVISIBLE);
                // Focus is cleared last, so the focus listener then runs with empty text and keeps
                // the unselected state.
                searchBox.clearFocus();
            }
        };
    }

    private View.OnFocusChangeListener searchBoxOnFocusChangeListener(final EditText searchBox) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the box shows the selected background and the clear icon and
                // hides the hint image.
                if (hasFocus) {
                    searchBoxLL.setBackgroundResource(R.drawable.search_box_select);
                    btnClearSearchBox.setVisibility(View.VISIBLE);
                    imgSearchBoxHint.setVisibility(View.INVISIBLE);
                } else {
                    // On losing focus, the idle look returns only when the box is empty; with text
                    // left in it, the selected background and the clear icon stay so the active
                    // filter stays visible.
                    if (searchBox.getText().length() == 0) {
                        searchBoxLL.setBackgroundResource(R.drawable.search_box_unselect);
                        btnClearSearchBox.setVisibility(View.INVISIBLE);
                        imgSearchBoxHint.setVisibility(View.VISIBLE);
                    } else
                        searchBoxLL.setBackgroundResource(R.drawable.search_box_select);
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is handed to the normal dispatch first; the extra handling below only adds
        // side effects and returns the same handled flag.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press while an EditText has focus is handled, so taps made while the search
            // box is idle pass through unchanged.
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                Rect clearBoxRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                btnClearSearchBox.getGlobalVisibleRect(clearBoxRect);
                // Both rectangles are compared with the raw screen position of the press; a press
                // inside the clear icon's visible area triggers its click handler directly.
                if (clearBoxRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    btnClearSearchBox.performClick();
                }
                // A press outside the focused field's visible area removes its focus and hides the
                // soft keyboard, which in turn runs the focus listener's unfocused branch.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit; for example, presses at 0 ms and 1500 ms finish the
        // screen, while a second press at 2500 ms only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Utills.showToast(this, R.string.پیام_خروج);
            // The Handler is created on the UI thread, so the reset runs on that thread and needs
            // no synchronisation with onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
