/*
 * Renders one list row per element of aye_ha, and how a row is built depends on AyeAdapterType:
 * each element is read as a Bookmark, a NoteAye or a String[] search hit. getView resolves each
 * element to a QuranAye, fills the row, and shows the sure name, with the aye number appended when
 * it is not 0. A tap opens PageActivity at that aye, and a long tap hands the aye key back to the
 * calling activity and finishes it. The delete buttons remove entries from storage and from
 * aye_ha, then notify the list. Search rows get yellow highlights from getSpannable, which maps
 * match positions in the plain search text onto the displayed text, whose extra marks do not
 * count.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallebex.quran.libs.Roozh;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Bookmark;
import com.zallebex.quran.model.Navigation;
import com.zallebex.quran.model.NoteAye;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.page.PageActivity;

import enums.AyeAdapterType;

import java.util.ArrayList;
import java.util.Locale;

public class AyeAdapter extends ArrayAdapter<Object> implements Filterable {

    private Activity activity;
    /**
     * The same list is passed to the ArrayAdapter constructor, which keeps that list rather than a
     * copy, so removals made here change the adapter's data directly.
     */
    public ArrayList<Object> aye_ha;
    /**
     * Term to highlight when a search hit carries no keyword of its own, that is, when its
     * String[] is not four entries long.
     */
    private String filter;
    private AyeAdapterType ayeAdapterType;

    /**
     * A single field shared by the bookmark and note delete buttons; each click builds a new
     * dialog and overwrites the previous reference.
     */
    private Dialog clearNoteConfirmDialog;

    /**
     * Row cap, used only by the search types; the note, bookmark and tag types always count the
     * live list.
     */
    private int count;

    public AyeAdapter(Activity activity, int row, ArrayList<Object> aye_ha,
                      String filter, AyeAdapterType ayeAdapterType, int count) {
        super(activity, row, aye_ha);

        this.activity = activity;
        this.filter = filter;
        this.aye_ha = aye_ha;
        this.ayeAdapterType = ayeAdapterType;

        // List types that can delete rows show every entry; any other type is capped, e.g. 250
        // hits with count 100 shows 100 rows until setCount raises the cap.
        if (ayeAdapterType == AyeAdapterType.NOTE
                || ayeAdapterType == AyeAdapterType.BOOKMARK
                || ayeAdapterType == AyeAdapterType.TAG) {
            this.count = aye_ha.size();
        } else {
            this.count = aye_ha.size() < count ? aye_ha.size() : count;
        }
    }

    @Override
    public int getCount() {
        // Reading aye_ha.size() here rather than the stored count makes a row removed by a delete
        // button disappear after notifyDataSetChanged.
        if (ayeAdapterType == AyeAdapterType.NOTE
                || ayeAdapterType == AyeAdapterType.BOOKMARK
                || ayeAdapterType == AyeAdapterType.TAG) {
            if (aye_ha == null)
                return 0;
            else
                return aye_ha.size();
        } else return count;
    }

    /**
     * Takes effect only for the search types, because getCount ignores the stored count for the
     * others; callers must notify the adapter for the new cap to show.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        Bookmark currentBookmark = null;
        QuranAye currentPosResFinal = null;
        // Inflates a new row on every call instead of reusing convertView, so each row starts from
        // the layout defaults; the page and aye sections are then hidden and shown per type.
        View rowView = LayoutInflater.from(activity).inflate(
                R.layout.aye_list_row, parent, false);

        LinearLayout rowPage = (LinearLayout) rowView.findViewById(R.id.rowPage);
        rowPage.setVisibility(View.GONE);
        TextView txtRowPage = (TextView) rowView.findViewById(R.id.txtRowPage);
        final ImageView imgRowPage = (ImageView) rowView.findViewById(R.id.imgRowPage);

        LinearLayout rowAye = (LinearLayout) rowView.findViewById(R.id.rowAye);
        rowAye.setVisibility(View.GONE);

        final ImageView imgRowAye = (ImageView) rowView.findViewById(R.id.imgRowAye);
        TextView txtRowSureName = (TextView) rowView.findViewById(R.id.txtRowSureName);

        TextView txtRowAyeIndex = (TextView) rowView.findViewById(R.id.txtRowAyeIndex);
        TextView txtRowResult = (TextView) rowView.findViewById(R.id.txtRowResult);
        txtRowResult.setTypeface(G.QuranFont);

        TextView txtRowNote = (TextView) rowView.findViewById(R.id.txtRowNote);

        TextView txtRowRoot = (TextView) rowView.findViewById(R.id.txtRowRoot);

        txtRowResult.setTextSize(G.QuranFontSize);

        txtRowRoot.setVisibility(View.GONE);

        if (ayeAdapterType == AyeAdapterType.BOOKMARK) {
            Bookmark bookmark = (Bookmark) aye_ha.get(position);
            currentBookmark = bookmark;
            String suraye = bookmark.suraye;
            // A page-only bookmark has no aye key, so the key of the page's aye is looked up from
            // the page number and used to fill the text and title.
            if (suraye == null)
                suraye = Navigation.setPage(activity, bookmark.page).suraye;

            QuranAye ayeData = QuranAye.getAye(activity, suraye);

            currentPosResFinal = ayeData;

            txtRowNote.setVisibility(View.GONE);

            txtRowResult.setText(ayeData.getAyeText());

            // Page 605 marks the last-read entry; its label is built from the page that the stored
            // key maps to, not from 605.
            if (bookmark.page != null && bookmark.page == 605) {
                rowAye.setVisibility(View.VISIBLE);
                imgRowAye.setVisibility(View.INVISIBLE);
                txtRowAyeIndex.setText(activity.getString(R.string.متن_آخرین_مطالعه_صفحه) +
                        Navigation.setSuraye(activity, bookmark.suraye).page);
                txtRowResult.setVisibility(View.VISIBLE);
                txtRowResult.setMaxLines(1);
                txtRowResult.setEllipsize(TextUtils.TruncateAt.END);
            } else if (bookmark.page == null || bookmark.page == 0) {
                txtRowAyeIndex.setVisibility(View.GONE);
                rowAye.setVisibility(View.VISIBLE);
                txtRowResult.setVisibility(View.VISIBLE);
            } else {
                // Any other page value is a page bookmark, shown in the page section whose delete
                // image is wired up near the end of getView.
                rowPage.setVisibility(View.VISIBLE);
                txtRowPage.setText(activity.getString(R.string.صفحه) + " " + bookmark.page);
                txtRowResult.setVisibility(View.VISIBLE);
                txtRowResult.setMaxLines(1);
                txtRowResult.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The last-read entry keeps its delete image hidden.
            imgRowAye.setVisibility(bookmark.page != null && bookmark.page == 605 ? View.INVISIBLE : View.VISIBLE);
            imgRowAye.setImageResource(R.drawable.button_delete);
            imgRowAye.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearNoteConfirmDialog = new Dialog(activity);
                    clearNoteConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    clearNoteConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    clearNoteConfirmDialog.setContentView(R.layout.custom_yesno_dialog);

                    TextView txtDetailText = (TextView) clearNoteConfirmDialog.findViewById(R.id.txtDetailText);
                    txtDetailText.setText(activity.getString(R.string.تایید_حذف_یادداشت));


                    Button btnOK = (Button) clearNoteConfirmDialog.findViewById(R.id.btnOK);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bookmark is removed by the resolved aye's key; position is the
                            // final index captured when this row was drawn, so the list entry at
                            // that index is dropped next.
                            Bookmark.removeBookmark(ayeData.suraye);
                            Utills.showToast(activity, R.string.نشانه_حذف_شد);
                            aye_ha.remove(position);
                            notifyDataSetChanged();
                            clearNoteConfirmDialog.dismiss();
                        }
                    });

                    Button btnCancel = (Button) clearNoteConfirmDialog.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clearNoteConfirmDialog.dismiss();
                        }
                    });

                    clearNoteConfirmDialog.show();
                }
            });
        }

        if (ayeAdapterType == AyeAdapterType.NOTE) {
            NoteAye note = (NoteAye) aye_ha.get(position);
            String suraye = note.suraye;
            // A note with no key falls back to the first aye so that the row still has an aye to
            // show and open.
            if (suraye == null)
                suraye = "001001";

            QuranAye ayeData = QuranAye.getAye(activity, suraye);
            currentPosResFinal = ayeData;

            rowPage.setVisibility(View.GONE);

            rowAye.setVisibility(View.VISIBLE);
            txtRowAyeIndex.setVisibility(View.GONE);
            txtRowResult.setText(ayeData.getAyeText());
            txtRowResult.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            txtRowResult.setVisibility(View.VISIBLE);
            txtRowResult.setMaxLines(1);
            txtRowResult.setEllipsize(TextUtils.TruncateAt.END);

            txtRowNote.setVisibility(View.VISIBLE);
            txtRowNote.setText(note.note);

            imgRowAye.setVisibility(View.VISIBLE);
            imgRowAye.setImageResource(R.drawable.button_delete);
            imgRowAye.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearNoteConfirmDialog = new Dialog(activity);
                    clearNoteConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    clearNoteConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    clearNoteConfirmDialog.setContentView(R.layout.custom_yesno_dialog);

                    TextView txtDetailText = (TextView) clearNoteConfirmDialog.findViewById(R.id.txtDetailText);
                    txtDetailText.setText(activity.getString(R.string.تایید_حذف_یادداشت));


                    Button btnOK = (Button) clearNoteConfirmDialog.findViewById(R.id.btnOK);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the stored note and then the list entry; getCount reads the
                            // list, so the row vanishes after the notify.
                            NoteAye.removeNote(ayeData.suraye);
                            Utills.showToast(activity, R.string.یادداشت_حذف_شد);

                            aye_ha.remove(position);
                            notifyDataSetChanged();
                            clearNoteConfirmDialog.dismiss();
                        }
                    });

                    Button btnCancel = (Button) clearNoteConfirmDialog.findViewById(R.id.btnCancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearNoteConfirmDialog.dismiss();
                        }
                    });

                    clearNoteConfirmDialog.show();

                }

            });

        } else if (ayeAdapterType == AyeAdapterType.SEARCH_QURAN ||
                ayeAdapterType == AyeAdapterType.SEARCH_TARJOME ||
                ayeAdapterType == AyeAdapterType.SEARCH_TAFSIR) {

            //! Hide close image even
            imgRowAye.setVisibility(View.GONE);

            // Layout of a hit: str[0] is the aye key and str[1] the plain text that was searched.
            // When the array has four entries, str[2] is the keyword and str[3] is shown in
            // parentheses after it.
            final String[] str = (String[]) aye_ha.get(position);
            QuranAye ayeData = QuranAye.getAye(activity, str[0]);
            currentPosResFinal = ayeData;

            rowAye.setVisibility(View.VISIBLE);

            txtRowNote.setVisibility(View.GONE);

            txtRowAyeIndex.setText(position + 1 + "");

            Spannable spannable = null;

            String ayeText = "";
            // Only Quran search shows the aye text with highlights; for translation and tafsir
            // ayeText stays empty, which makes getSpannable highlight str[1] itself.
            if (ayeAdapterType == AyeAdapterType.SEARCH_QURAN)
                ayeText = ayeData.getAyeText();

            if (str.length == 4) {
                String keyword = str[2];
                // Each replace folds one letter variant into a single form, so the highlighted
                // term uses the same letter forms throughout.
                keyword = keyword.replace('\u064A', '\u06CC');
                keyword = keyword.replace('\u0649', '\u06CC');
                keyword = keyword.replace('\u06A9', '\u0643');
                keyword = keyword.replace('\u0625', '\u0627');
                keyword = keyword.replace('\u0623', '\u0627');
                keyword = keyword.replace('\u0622', '\u0627');

                //! remove this vowel characters in keyword
                String withoutVowelChars = "\u0640\u06db\u06d9\u06e6\u06d8\u06e5\u0654\u0653\u06e2\u064b\u06ec\u06dc\u06e3\u0655\u06e7\u06e8\u06ed\u06eb\u06ea\u06e9\u06df\u06e0\u064c\u064d\u064e\u064f\u0650\u0652\u0651\u0670\u06de\u06d6\u06d7\u06da";
                // Removes every occurrence of each listed mark, one character at a time, so that
                // the keyword contains only counted letters.
                for (int i = 0; i < withoutVowelChars.length(); i++) {
                    keyword = keyword.replace(withoutVowelChars.substring(i, i + 1), "");
                }

                // The normalized keyword is used for highlighting, while the root line below still
                // shows the raw str[2].
                spannable = getSpannable(ayeText, str[1], keyword);

                txtRowRoot.setVisibility(View.VISIBLE);
                txtRowRoot.setText(str[2] + " (" + str[3] + ")");
            } else
                spannable = getSpannable(ayeText, str[1], filter);

            if (ayeAdapterType == AyeAdapterType.SEARCH_QURAN) {
                txtRowResult.setText(spannable, TextView.BufferType.SPANNABLE);
                txtRowResult.setVisibility(View.VISIBLE);
            }

            if (ayeAdapterType == AyeAdapterType.SEARCH_TARJOME
                    || ayeAdapterType == AyeAdapterType.SEARCH_TAFSIR) {

                // For translation and tafsir the highlighted searched text goes into the note
                // view, and the aye text above it is a one-line preview in the accent colour.
                txtRowNote.setText(spannable, TextView.BufferType.SPANNABLE);
                txtRowNote.setVisibility(View.VISIBLE);
                txtRowResult.setText(ayeData.getAyeText());

                txtRowResult.setMaxLines(1);
                txtRowResult.setEllipsize(TextUtils.TruncateAt.END);
                txtRowResult.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                // An empty aye text hides the preview line instead of leaving a blank row.
                if (ayeData.getAyeText().equals("")) {
                    txtRowResult.setVisibility(View.GONE);
                } else {
                    txtRowResult.setVisibility(View.VISIBLE);
                }
            }
        }

        String strayeText = "";
        // An aye number of 0 gets no number in the title.
        if (currentPosResFinal.aye != 0) {
            strayeText = " (" + currentPosResFinal.aye + ")";
        }

        txtRowSureName.setText(activity.getString(R.string.سوره) + " " +
                Sure.getSure(activity, currentPosResFinal.sure).NameofSure + strayeText);
        txtRowSureName.setTypeface(G.AppFont);

        final QuranAye currentPosResFinalView = currentPosResFinal;

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String suraye = currentPosResFinalView.suraye;
                // An aye value of 0 has no aye to open, so the key of aye 1 of the same sure is
                // built instead.
                if (currentPosResFinalView.aye == 0)
                    suraye = QuranAye.SureAye2suraye(currentPosResFinalView.sure, 1);

                Intent intent = new Intent(activity, PageActivity.class);
                intent.putExtra("Suraye", suraye);
                activity.startActivity(intent);
            }
        });

        // Instead of opening a page, returns the chosen key to whichever activity started this one
        // and closes it; returning true stops the plain click from also firing.
        rowView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String suraye = currentPosResFinalView.suraye;
                if (currentPosResFinalView.aye == 0)
                    suraye = QuranAye.SureAye2suraye(currentPosResFinalView.sure, 1);

                Intent intent = new Intent();
                intent.putExtra("Suraye", suraye);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return true;
            }
        });

        // The page section, and with it this delete image, is made visible only for page
        // bookmarks, so bookmarkFinal holds the bookmark whose page is removed.
        final Bookmark bookmarkFinal = currentBookmark;
        imgRowPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bookmark.removePageBookmark(activity, bookmarkFinal.page);
                Utills.showToast(activity, R.string.نشانه_صفحه_حذف_شد);
                aye_ha.remove(position);
                notifyDataSetChanged();
            }
        });
        return rowView;
    }

    /**
     * In bookmark mode the call always removes the bookmark and its list entry at
     * selectedAyeIndex; in any other mode it adds the bookmark if absent and removes it if
     * present, leaving the list alone.
     */
    public void toogleBookmark(QuranAye currentPosRes, int selectedAyeIndex) {
        if (ayeAdapterType == AyeAdapterType.BOOKMARK) {
            Bookmark.removeBookmark(currentPosRes.suraye);
            Utills.showToast(activity, R.string.نشانه_حذف_شد);
            aye_ha.remove(selectedAyeIndex);
        } else {
            if (Bookmark.checkBookmark(currentPosRes.suraye)) {
                Bookmark.removeBookmark(currentPosRes.suraye);
                Utills.showToast(activity, R.string.نشانه_حذف_شد);
            } else {
                Bookmark.addBookmark(currentPosRes.suraye);
                Utills.showToast(activity, R.string.نشانه_ثبت_شد);
            }
        }
        this.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private String gatCreateDate(String strDate) {
        int year = Integer.valueOf(strDate.substring(0, 4));
        int month = Integer.valueOf(strDate.substring(4, 6));
        int day = Integer.valueOf(strDate.substring(6, 8));

        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(year, month, day);

        return roozh.toString() + " " + strDate.substring(9, 11) + ":" + strDate.substring(11, 13);
    }

    /**
     * fulltext is what is displayed and fulltext_st the plain text that subtext is found in; the
     * result holds fulltext with a yellow span for each match, after both search strings are
     * lowercased.
     */
    private Spannable getSpannable(String fulltext, String fulltext_st, String subtext) {

        fulltext_st = fulltext_st.toLowerCase(Locale.US);
        subtext = subtext.toLowerCase(Locale.US);

        //! marks skipped when mapping search positions to displayed text
        String ignoreChars = "";
        //! marks that step the logical position back
        String stepBackChars = "";
        // With no display text the searched text is shown itself; both mark lists stay empty, so
        // display and search positions line up one to one.
        if (fulltext.equals(""))
            fulltext = fulltext_st;
        else {
            ignoreChars = "\u0640\u06db\u06d9\u06e6\u06d8\u06e5\u0654\u0653\u06e2\u064b\u06ec\u06dc\u06e3\u0655\u06e7\u06e8\u06ed\u06eb\u06ea\u06e9\u06df\u06e0\u064c\u064d\u064e\u064f\u0650\u0652\u0651\u0670\u06de\u06d6\u06d7\u06da";
            // Every step-back mark is also an ignored mark, so passing one lowers the logical
            // position by one in net.
            stepBackChars = "\u06d9\u0640\u06db\u06d6\u06d7\u06d8\u06da";
        }

        int currentPos = 0;

        Spannable spannable = new SpannableString(fulltext);
        try {
            // Searched once before the loop so that text without a match skips the loop and comes
            // back unhighlighted.
            int startInd = fulltext_st.indexOf(subtext);
            while (currentPos < fulltext_st.length()
                    && startInd != -1) {
                // Example: fulltext_st "abc", subtext "b" gives startInd 1 and endInd 2. The scan
                // sets logicStartInd to 1, stops at charInd 2, and spans 1..2; the next search
                // from 2 finds nothing and returns.
                startInd = fulltext_st.indexOf(subtext, currentPos);
                int endInd = subtext.length() + startInd;
                if (startInd == -1) {
                    return spannable;
                }

                int charInd = 0;
                int logicEndInd = 0;
                int logicStartInd = 0;

                // Walks the display text while counting only the characters that are not ignored.
                // Example: display "a~b", where ~ is an ignored mark that is not a step-back mark,
                // search text "ab", subtext "b". The count stays 1 on both ~ and b, so
                // logicStartInd ends at 2, not 1, and the match's leading mark is left out of the
                // span.
                for (; charInd < fulltext.length(); charInd++) {
                    //! find logic start ind
                    if (logicEndInd == endInd)
                        break;

                    String currentChar = fulltext.substring(charInd, charInd + 1);

                    //! this mark is shown in the text but not counted in the search text
                    if (currentChar.equals("\u06de")) {
                        startInd++;
                        endInd++;
                    }

                    int ignoreInd = ignoreChars.indexOf(currentChar);
                    // Keeps moving the start forward while the count sits at startInd, so ignored
                    // marks before a match are left out and the span begins at the first counted
                    // character.
                    if (logicEndInd == startInd) {
                        logicStartInd = charInd;
                    } else if (logicEndInd == endInd) {
                        break;
                    }
                    if (ignoreInd == -1) {
                        logicEndInd++;
                    }

                    if (stepBackChars.indexOf(currentChar) >= 0) {
                        logicEndInd--;
                    }
                }

                //! reached the end of the text without finding the match end
                if (charInd >= fulltext.length())
                    charInd = 0;
                // The loop running past the last character and a match ending at index 0 both end
                // up here. Either way the span runs to the end of the text.
                if (charInd == 0)
                    charInd = fulltext.length();


                if (logicStartInd != -1 && logicStartInd < charInd)
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
                            logicStartInd, charInd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next search starts one past this match's start; startInd here includes any
                // shifts added for the mark that is shown but not counted.
                currentPos = startInd + 1;
            }
        } catch (Exception e) {
            // Any failure while mapping positions gives the text back without highlights rather
            // than breaking the row.
            spannable = new SpannableString(fulltext);
        }
        return spannable;
    }

}
