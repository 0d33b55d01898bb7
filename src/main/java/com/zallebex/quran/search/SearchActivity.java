/*
 * Runs a search screen whose query can be matched against Quran text, a translation, a tafsir, or
 * sent to a web search. onCreate binds the views and wires every radio button, spinner and page
 * box to setSearchIn, which keeps the two mode fields and the visible controls in step.
 * StartSearch reads those fields, validates the input, normalizes a few characters, calls
 * QuranAye, TranslateText or TafsirText search with the scope from getActiveValue, and pages the
 * hits into an AyeAdapter through a scroll listener. The translation and tafsir choices are shared
 * with the rest of the app through the G fields and its preferences.
 */
package com.zallebex.quran.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.zallebex.quran.AyeAdapter;
import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.model.TafsirText;
import com.zallebex.quran.model.TranslateText;

import enums.AyeAdapterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity
        extends AppCompatActivity {

    ImageView btnSearch;
    ImageView imgAdcanceSearch;
    LinearLayout panAdvanceSearch;
    EditText edtSearchText;
    EditText edtSearchInPage;
    AppCompatSpinner spinSearchInJoz;
    AppCompatSpinner spinSearchInSure;
    AppCompatSpinner spinSearchInTarjome;
    AppCompatSpinner spinSearchInTafsir;
    /**
     * Counts calls to the tafsir spinner's selection listener, so the call made for the initial
     * selection can be told apart from a user pick. Being static, the count is shared by every
     * instance of this activity in the process.
     */
    public static int spinCounterTafsir = 0;
    /**
     * The same call counter as spinCounterTafsir, kept for the translation spinner.
     */
    public static int spinCounterTarjome = 0;
    TextView txtSearchResult;
    ListView lstSearch;
    /**
     * Search scope: 0 is a page number typed into edtSearchInPage, 1 is a juz from
     * spinSearchInJoz, and 2 is a sure from spinSearchInSure. getActiveValue reads it, and
     * StartSearch passes it on to the search method.
     */
    int activePageJozSure = 0;
    /**
     * Search domain: 0 is Quran text, 1 is a translation, 2 is a tafsir and 3 is a web search. It
     * picks the branch in StartSearch.
     */
    int activeMatnTarjomeTafsirWeb = 0;

    private RadioButton rbtQuran;
    private RadioButton rbtTarjome;
    private RadioButton rbtTafsir;
    private RadioButton rbtJuz;
    private RadioButton rbtPage;
    private RadioButton rbtSure;
    private RadioButton rbtBrowser;
    /**
     * Shown for domains 0 to 2 and hidden for the web search (3).
     */
    LinearLayout panDomain;

    /**
     * Starts true. While it is false, StartSearch uses value 0 and searches Quran text whatever
     * domain is selected.
     */
    boolean isAdvanceSearch = true;


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores both modes first, then checks one radio per group and shows only the matching input.
     * Calling setChecked(true) fires that button's listener, which calls back in here with the
     * same values. The second pass sets an already-checked button, so no further callback fires
     * and the loop stops. Values outside the handled cases change the fields but leave every
     * control as it was.
     */
    public void setSearchIn(int activePageJozSure, int activeMatnTarjomeTafsirWeb) {
        this.activePageJozSure = activePageJozSure;
        this.activeMatnTarjomeTafsirWeb = activeMatnTarjomeTafsirWeb;

        switch (this.activePageJozSure) {
            case 0:
                rbtPage.setChecked(true);
                rbtJuz.setChecked(false);
                rbtSure.setChecked(false);
                edtSearchInPage.setVisibility(View.VISIBLE);
                spinSearchInJoz.setVisibility(View.GONE);
                spinSearchInSure.setVisibility(View.GONE);
                break;
            case 1:
                rbtPage.setChecked(false);
                rbtJuz.setChecked(true);
                rbtSure.setChecked(false);
                edtSearchInPage.setVisibility(View.GONE);
                // Clearing the page box matters because StartSearch validates its text in every
                // scope, so a stale bad page would block a juz or sure search.
                edtSearchInPage.setText("");
                spinSearchInJoz.setVisibility(View.VISIBLE);
                spinSearchInSure.setVisibility(View.GONE);
                break;
            case 2:
                rbtPage.setChecked(false);
                rbtJuz.setChecked(false);
                rbtSure.setChecked(true);
                edtSearchInPage.setVisibility(View.GONE);
                edtSearchInPage.setText("");
                spinSearchInJoz.setVisibility(View.GONE);
                spinSearchInJoz.setSelection(-1);
                spinSearchInSure.setVisibility(View.VISIBLE);
                break;
        }

        switch (this.activeMatnTarjomeTafsirWeb) {
            case 0:
                panDomain.setVisibility(View.VISIBLE);
                rbtQuran.setChecked(true);
                rbtTarjome.setChecked(false);
                rbtTafsir.setChecked(false);
                rbtBrowser.setChecked(false);
                spinSearchInTarjome.setVisibility(View.GONE);
                spinSearchInTafsir.setVisibility(View.GONE);
                break;
            case 1:
                panDomain.setVisibility(View.VISIBLE);
                rbtQuran.setChecked(false);
                rbtTarjome.setChecked(true);
                rbtTafsir.setChecked(false);
                rbtBrowser.setChecked(false);
                spinSearchInTarjome.setVisibility(View.VISIBLE);
                spinSearchInTafsir.setVisibility(View.GONE);
                break;
            case 2:
                panDomain.setVisibility(View.VISIBLE);
                rbtQuran.setChecked(false);
                rbtTarjome.setChecked(false);
                rbtTafsir.setChecked(true);
                rbtBrowser.setChecked(false);
                spinSearchInTarjome.setVisibility(View.GONE);
                spinSearchInTafsir.setVisibility(View.VISIBLE);
                break;
            // Web mode unchecks all the scope radios and hides their inputs, but activePageJozSure
            // keeps its previous value for when another domain is chosen.
            case 3:
                panDomain.setVisibility(View.GONE);
                rbtQuran.setChecked(false);
                rbtTarjome.setChecked(false);
                rbtTafsir.setChecked(false);
                rbtPage.setChecked(false);
                rbtJuz.setChecked(false);
                rbtSure.setChecked(false);
                rbtBrowser.setChecked(true);
                spinSearchInTarjome.setVisibility(View.GONE);
                spinSearchInTafsir.setVisibility(View.GONE);
                edtSearchInPage.setVisibility(View.GONE);
                spinSearchInJoz.setVisibility(View.GONE);
                spinSearchInSure.setVisibility(View.GONE);
                edtSearchInPage.setText("");
                break;
        }
    }

    /**
     * Validates, then either opens a web search or runs a local search and shows the hits. limit
     * is handed to AyeAdapter together with the query and a row type. The scroll listener below
     * then grows the adapter's count until it reaches the full hit count.
     */
    private void StartSearch(Activity activity, int limit) {
        final Editable text = edtSearchText.getText();
        // An empty query is rejected. Page text is rejected if it is longer than 3 characters or
        // above G.LAST_PAGE. The length test short-circuits first, so "1234" is refused without
        // being parsed, and an empty page box skips both tests.
        if (text.length() < 1) {
            Utills.ShowDialog(activity, activity.getString(R.string.عبارت_جستجو_را_وارد_فرمایید), false);
            return;
        } else if (!edtSearchInPage.getText().toString().equals("") && (edtSearchInPage.getText().length() > 3
                || Integer.valueOf(edtSearchInPage.getText().toString()).intValue() > G.LAST_PAGE)) {
            Utills.ShowDialog(activity, activity.getString(R.string.صفحه_نامعتبر), false);
            return;
        }
        // The advanced panel is hidden only once the input passes, leaving room for the results.
        // Tapping edtSearchText shows it again.
        panAdvanceSearch.setVisibility(View.GONE);

        // Normalize Arabic yeh and kaf variants
        String query = text.toString();
        query = query.replace('\u064a', '\u06cc');
        query = query.replace('\u0649', '\u06cc');
        query = query.replace('\u06a9', '\u0643');

        // Web mode encodes the already normalized query with Uri.encode, so spaces and non-ASCII
        // letters survive in the URL. It then hands the URL to any app that views it and returns
        // before any local search.
        if (activeMatnTarjomeTafsirWeb == 3) {
            String url = "https://www.google.com/search?q=" + Uri.encode(query);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        }
        // A raw list is used because each of the three search methods fills it. An empty list is
        // also what yields the not-found message.
        ArrayList list = new ArrayList();
        AyeAdapterType type = AyeAdapterType.SEARCH_QURAN;
        int value = 0;

        // value stays 0 when the advanced panel is off. getActiveValue also returns 0 for empty or
        // non-numeric page text.
        if (isAdvanceSearch) {
            value = getActiveValue();
        }

        // Translation or tafsir search runs only when the advanced panel is on and the domain is 1
        // or 2. For example, domain 2 with the panel off falls to the else branch and searches
        // Quran text.
        if (!((activeMatnTarjomeTafsirWeb == 0) || (isAdvanceSearch == false))) {
            if (activeMatnTarjomeTafsirWeb == 1) {
                list = TranslateText.search(activity, query, this.activePageJozSure, value, false);
                type = AyeAdapterType.SEARCH_TARJOME;
            } else if (activeMatnTarjomeTafsirWeb == 2) {
                list = TafsirText.search(activity, query, this.activePageJozSure, value, false);
                type = AyeAdapterType.SEARCH_TAFSIR;
            }
        } else {
            list = QuranAye.search(activity, query, activePageJozSure, value, false);
            type = AyeAdapterType.SEARCH_QURAN;
        }

        // size is the full hit count and fixes the ceiling the scroll listener grows the adapter
        // toward.
        final int size = list.size();
        if (size > 0) {
            // The message is the count followed directly by the resource string, with nothing
            // added between them.
            txtSearchResult.setText(size + activity.getString(R.string.مورد_یافت_شد));
            txtSearchResult.setVisibility(View.VISIBLE);
            lstSearch.setVisibility(View.VISIBLE);

            final ArrayList<Object> listTmp = new ArrayList<Object>();
            listTmp.addAll(list);

            final AyeAdapter searchAdapter = new AyeAdapter(activity, R.id.lvItems, listTmp, query, type, limit);

            lstSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // When the end of the list is reached, show up to 5 more results
                    // This also fires when the list is first laid out, so if every loaded row fits
                    // on screen, the next step loads at once without any scrolling.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Grows the count in steps of 5, then clamps to size. With 23 hits and a
                        // start of 10, the count goes 10, 15, 20, then 23. After that the count
                        // equals size, so further scrolling triggers no refresh.
                        if (searchAdapter.getCount() + 5 <= size) {
                            searchAdapter.setCount(searchAdapter.getCount() + 5);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            if (searchAdapter.getCount() != size) {
                                searchAdapter.setCount(size);
                                searchAdapter.notifyDataSetChanged();
                            }

                        }
                    }


                }
            });
            // The scroll listener is attached before the adapter, so it is in place for the first
            // layout pass.
            lstSearch.setAdapter(searchAdapter);

        } else {
            // With no hits the old list is hidden, so results from a previous query are not left
            // on screen.
            lstSearch.setVisibility(View.GONE);
            txtSearchResult.setText(activity.getString(R.string.یافت_نشد));
            txtSearchResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        G.loadPrefrences(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout already has the
        // full window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.search_activity);

        LinearLayout pageBackLL = (LinearLayout) findViewById(R.id.pageBackLL);
        pageBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtSearchText = (EditText) findViewById(R.id.edtSearchText);
        edtSearchInPage = (EditText) findViewById(R.id.edtSearchInPage);
        spinSearchInJoz = (AppCompatSpinner) findViewById(R.id.spinSearchInJoz);
        spinSearchInSure = (AppCompatSpinner) findViewById(R.id.spinSearchInSure);
        imgAdcanceSearch = (ImageView) findViewById(R.id.imgAdcanceSearch);
        panAdvanceSearch = (LinearLayout) findViewById(R.id.panAdvanceSearch);
        panDomain = (LinearLayout) findViewById(R.id.panDomain);
        spinSearchInTarjome = (AppCompatSpinner) findViewById(R.id.spinSearchInTarjome);
        spinSearchInTafsir = (AppCompatSpinner) findViewById(R.id.spinSearchInTafsir);
        // The panel and icon start out matching isAdvanceSearch, and the click listener below
        // always flips all three together.
        panAdvanceSearch.setVisibility(isAdvanceSearch ? View.VISIBLE : View.GONE);
        imgAdcanceSearch.setImageResource(isAdvanceSearch ? R.drawable.button_advance_search_select : R.drawable.button_advance_search_unselect);
        imgAdcanceSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAdvanceSearch = !isAdvanceSearch;
                panAdvanceSearch.setVisibility(isAdvanceSearch ? View.VISIBLE : View.GONE);
                imgAdcanceSearch.setImageResource(isAdvanceSearch ? R.drawable.button_advance_search_select : R.drawable.button_advance_search_unselect);
            }
        });

        // Giving focus to the page box, for example by tapping it, switches the scope to page.
        edtSearchInPage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSearchIn(0, activeMatnTarjomeTafsirWeb);
                }
            }
        });

        // In touch mode, the first tap on a spinner that is focusable in touch mode only takes
        // focus. The listener therefore switches the scope and calls performClick, so the dropdown
        // still opens on that same tap.
        spinSearchInJoz.setFocusable(true);
        spinSearchInJoz.setFocusableInTouchMode(true);
        spinSearchInJoz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSearchIn(1, activeMatnTarjomeTafsirWeb);
                    v.performClick();
                }
            }
        });

        spinSearchInSure.setFocusable(true);
        spinSearchInSure.setFocusableInTouchMode(true);
        spinSearchInSure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSearchIn(2, activeMatnTarjomeTafsirWeb);
                    v.performClick();
                }
            }
        });

        rbtQuran = (RadioButton) findViewById(R.id.rbtQuran);
        rbtTarjome = (RadioButton) findViewById(R.id.rbtTarjome);
        rbtTafsir = (RadioButton) findViewById(R.id.rbtTafsir);
        rbtJuz = (RadioButton) findViewById(R.id.rbtJuz);
        rbtPage = (RadioButton) findViewById(R.id.rbtPage);
        rbtSure = (RadioButton) findViewById(R.id.rbtSure);
        rbtBrowser = (RadioButton) findViewById(R.id.rbtBrowser);

        // Each radio listener acts only when its button becomes checked. The unchecks made by
        // setSearchIn are ignored, which keeps the callbacks from bouncing between buttons.
        rbtQuran.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(activePageJozSure, 0);
                }
            }
        });

        rbtTarjome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(activePageJozSure, 1);
                }
            }
        });

        rbtTafsir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(activePageJozSure, 2);
                }
            }
        });

        rbtJuz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(1, activeMatnTarjomeTafsirWeb);
                }
            }
        });

        rbtPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(0, activeMatnTarjomeTafsirWeb);
                }
            }
        });

        rbtSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(2, activeMatnTarjomeTafsirWeb);
                }
            }
        });

        spinSearchInTarjome.setFocusable(true);
        spinSearchInTarjome.setFocusableInTouchMode(true);
        spinSearchInTarjome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSearchIn(activePageJozSure, 1);
                    v.performClick();
                }
            }
        });

        spinSearchInTafsir.setFocusable(true);
        spinSearchInTafsir.setFocusableInTouchMode(true);
        spinSearchInTafsir.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSearchIn(activePageJozSure, 2);
                    v.performClick();
                }
            }
        });

        rbtBrowser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSearchIn(activePageJozSure, 3);
                }
            }
        });

        // This must run after the radios, spinners, page box and panDomain are bound, because
        // setSearchIn touches all of them. lstSearch and txtSearchResult, bound next, are not used
        // by it.
        setSearchIn(activePageJozSure, activeMatnTarjomeTafsirWeb);
        lstSearch = (ListView) findViewById(R.id.lstSearch);
        lstSearch.setVisibility(View.GONE);

        txtSearchResult = (TextView) findViewById(R.id.txtSearchResult);
        txtSearchResult.setVisibility(View.GONE);
        btnSearch = (ImageView) findViewById(R.id.btnSearch);
        // Searches with a starting limit of 10, then hides the soft keyboard via the query box's
        // window token.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartSearch(SearchActivity.this, 10);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow ( edtSearchText.getWindowToken(), 0);
            }
        });

        edtSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Hides the previous result count as soon as the query starts changing, so the
                // count never sits beside an edited query.
                txtSearchResult.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        edtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a search, but returning true consumes every editor
                // action, including the ones ignored here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    StartSearch(SearchActivity.this, 10);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow ( edtSearchText.getWindowToken(), 0);
                }
                return true;
            }
        });

        edtSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the panel that StartSearch hid, but only when the advanced mode is
                // on.
                if (isAdvanceSearch)
                    panAdvanceSearch.setVisibility(View.VISIBLE);
            }
        });
        // Only offer tafsirs whose database file is present
        ArrayList<String> listMTitlesTafsir = new ArrayList<String>();
        String[] mTitlesArrayTafsir = getResources().getStringArray(R.array.MTafsirTitles);
        // Index i is used in both MTafsirTitles and MTafsirNames, so the two arrays must list the
        // same tafsirs in the same order. For example, with titles A, B, C and only B's .db3
        // present, the spinner offers only B.
        for (int i = 0; i < mTitlesArrayTafsir.length; i++)
            if (Utills.fileExist(G.loaclSDCards.getList(), "/Mobin/Data/", (G.context.getResources().getStringArray(R.array.MTafsirNames)[i] + ".db3")) != null) {
                listMTitlesTafsir.add(mTitlesArrayTafsir[i]);

            }
        final String finalMTitlesTafsir[] = listMTitlesTafsir.toArray(new String[listMTitlesTafsir.size()]);
        // Both overrides inflate a new row on every call, without reusing convertView, and take
        // the text from the filtered array by position.
        ArrayAdapter<String> tafsirArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_search_item, finalMTitlesTafsir) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(finalMTitlesTafsir[position]);

                return viewItem;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item_dropdown, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(finalMTitlesTafsir[position]);
                return viewItem;
            }
        };

        // G.MTafsirID indexes the full title array, and indexOf finds its position in the filtered
        // one. A tafsir whose file is absent gives the first present one, stored as the choice.
        int index = Arrays.asList(finalMTitlesTafsir).indexOf(getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID]);
        // The adapter is set before setSelection so the position refers to loaded items. If no
        // tafsir file exists, neither branch runs and the spinner stays empty.
        spinSearchInTafsir.setAdapter(tafsirArrayAdapter);
        if (index >= 0) spinSearchInTafsir.setSelection(index);
        else if (finalMTitlesTafsir.length > 0) {
            spinSearchInTafsir.setSelection(0);
            G.MTafsirID = Arrays.asList(getResources().getStringArray(R.array.MTafsirTitles)).indexOf(finalMTitlesTafsir[0]);
            G.preferences.edit().putInt("MTafsirID", G.MTafsirID).apply();
        }
        spinSearchInTafsir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the initial selection and is skipped
                if (spinCounterTafsir > 0) {
                    // Maps the position in the filtered list back to an index in the full title
                    // array by title text. If two titles were equal, indexOf would return the
                    // first of them.
                    G.MTafsirID = Arrays.asList(getResources()
                            .getStringArray(R.array.MTafsirTitles)).indexOf(finalMTitlesTafsir[spinSearchInTafsir.getSelectedItemPosition()]);
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTafsirID", G.MTafsirID);
                    editor.apply();
                    // A new choice re-runs the search right away, with a fresh limit of 10, but
                    // only if a query has been typed.
                    if (edtSearchText.getText().length() > 0) {
                        StartSearch(SearchActivity.this, 10);
                    }
                }
                spinCounterTafsir++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only offer translations whose database file is present
        ArrayList<String> listMTitlesTarjome = new ArrayList<String>();
        String[] mTitlesArrayTarjome = getResources().getStringArray(R.array.MTarjomeTitles);
        for (int i = 0; i < mTitlesArrayTarjome.length; i++) {
            // As with the tafsirs, MTarjomeTitles and MTarjomeNames are read with the same index,
            // so they must match in order and length.
            if (Utills.fileExist(G.loaclSDCards.getList(), "/Mobin/Data/", (G.context.getResources().getStringArray(R.array.MTarjomeNames)[i] + ".db3")) != null) {
                listMTitlesTarjome.add(mTitlesArrayTarjome[i]);

            }
        }
        final String[] finalMTitlesTarjome = listMTitlesTarjome.toArray(new String[listMTitlesTarjome.size()]);
        // Builds the translation rows the same way as the tafsir adapter, from the filtered
        // titles.
        ArrayAdapter<String> tarjomeArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_search_item, finalMTitlesTarjome) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(finalMTitlesTarjome[position]);

                return viewItem;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item_dropdown, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(finalMTitlesTarjome[position]);
                return viewItem;
            }
        };
        // G.MTarjomeID indexes the full title array, and indexOf finds its position in the
        // filtered one. A translation whose file is absent gives the first present one, stored as
        // the choice.
        index = Arrays.asList(finalMTitlesTarjome).indexOf(getResources().getStringArray(R.array.MTarjomeTitles)[G.MTarjomeID]);
        // If no translation file exists, the spinner is left empty and G.MTarjomeID is not
        // changed.
        spinSearchInTarjome.setAdapter(tarjomeArrayAdapter);
        if (index >= 0) spinSearchInTarjome.setSelection(index);
        else if (finalMTitlesTarjome.length > 0) {
            spinSearchInTarjome.setSelection(0);
            G.MTarjomeID = Arrays.asList(getResources().getStringArray(R.array.MTarjomeTitles)).indexOf(finalMTitlesTarjome[0]);
            G.preferences.edit().putInt("MTarjomeID", G.MTarjomeID).apply();
        }
        spinSearchInTarjome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the initial selection and is skipped
                if (spinCounterTarjome > 0) {
                    // Turns the filtered position back into a full-array index by title before
                    // storing it under "MTarjomeID".
                    G.MTarjomeID = Arrays.asList(getResources()
                            .getStringArray(R.array.MTarjomeTitles)).indexOf(finalMTitlesTarjome[spinSearchInTarjome.getSelectedItemPosition()]);
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTarjomeID", G.MTarjomeID);
                    editor.apply();
                    if (edtSearchText.getText().length() > 0) {
                        StartSearch(SearchActivity.this, 10);
                    }
                }
                // Counted after the check, so the first call, made for the initial selection,
                // never triggers a save or a search.
                spinCounterTarjome++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // getActiveValue adds 1 to this spinner's position, so the first entry yields 1.
        final String[] JOZ = getResources().getStringArray(R.array.JOZ);
        ArrayAdapter<String> jozArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_search_item, JOZ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(JOZ[position]);

                return viewItem;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item_dropdown, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(JOZ[position]);

                return viewItem;
            }
        };
        spinSearchInJoz.setAdapter(jozArrayAdapter);
        // The sure list is read the same way: the position plus 1 is sent as the value.
        final String[] SURE = Sure.getSurelistStr(this);
        ArrayAdapter<String> sureArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_search_item, SURE) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(SURE[position]);

                return viewItem;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View viewItem = LayoutInflater.from(SearchActivity.this).inflate(R.layout.spinner_search_item_dropdown, parent, false);
                final TextView txtItem = (TextView) viewItem.findViewById(R.id.txtItem);
                txtItem.setText(SURE[position]);

                return viewItem;
            }
        };
        spinSearchInSure.setAdapter(sureArrayAdapter);

    }

    /**
     * Back finishes the activity and plays the fade animations. Every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with Calligraphy before anything is inflated, so the library
        // can apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds a digit string for the current scope and parses it only when it is all digits,
     * otherwise returning 0. For example, page "" gives 0 and "12" gives 12, juz position 0 gives
     * 1, and a spinner with no selection (-1) gives 0. StartSearch rejects page text longer than 3
     * characters before calling this, so at most three digits reach parseInt.
     */
    public int getActiveValue() {
        String strValue = "";
        switch (activePageJozSure) {
            case 0:
                strValue = edtSearchInPage.getText().toString();
                break;
            case 1:
                strValue = String.valueOf(spinSearchInJoz.getSelectedItemPosition() + 1);
                break;
            case 2:
                strValue = String.valueOf(spinSearchInSure.getSelectedItemPosition() + 1);
                break;
        }
        int value = 0;
        if (Pattern.matches("[0-9]+", strValue)) {
            value = Integer.parseInt(strValue);
        }
        return value;
    }
}
