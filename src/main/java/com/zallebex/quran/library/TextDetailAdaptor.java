/*
 * Renders each TextDetail as one styled TextView row for a list or spinner, with the item's type
 * code choosing its font, size, color and padding. getView first cleans the raw text: it removes
 * "▲", passes the text through Utills.ReplaceAdadLocal and cuts out "#...$" tags. It then inflates
 * page_detail_row and styles that row. The items live in the public textDetails list rather than
 * in ArrayAdapter's own storage, and getCount and getView both read that list directly.
 */
package com.zallebex.quran.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.TextDetail;

import java.util.ArrayList;

public class TextDetailAdaptor extends ArrayAdapter<TextDetail> implements Filterable {
    Activity activity;
    public ArrayList<TextDetail> textDetails;

    /**
     * The list is kept by reference and not passed to super, so ArrayAdapter's internal list stays
     * empty. Changes to the shown rows must go through textDetails, because that is the only list
     * getCount and getView read.
     */
    public TextDetailAdaptor(Activity context, int resource, ArrayList<TextDetail> objects) {
        super(context, resource);
        activity = context;
        textDetails = objects;
    }


    @Override
    public int getCount() {
        if (textDetails == null) {
            return 0;
        } else {
            return textDetails.size();
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        int type;
        String txt = Utills.ReplaceAdadLocal(textDetails.get(position).text.replace("▲", ""));
        // Walks the text one character at a time and rebuilds it in txtStripped.
        if (txt.contains("#")) {

            String txtStripped = "";

            while (txt.length() > 0) {
                String txtChar = txt.substring(0, 1);

                // On "#", the inner loop consumes characters up to and including the next "$", so
                // none of the tag reaches txtStripped.
                if (txtChar.equals("#")) {
                    // strip the "#...$" tag from the text
                    String txtClMode = "";
                    while (!txtChar.equals("$")) {
                        txtChar = txt.substring(0, 1);
                        txtClMode = txtClMode + txtChar;
                        txt = txt.substring(1);
                    }
                    // Clearing txtChar keeps the closing "$" out of the output.
                    txtChar = "";
                }
                txtStripped = txtStripped + txtChar;
                if (txt.length() == 0) {
                    break;
                }
                if (!txtChar.equals("* ")) {
                    txt = txt.substring(1);
                }
            }
            txt = txtStripped;
        }


        // Builds a darker shade of colorSelect for type 100 and type 1 rows. Only the HSV value is
        // scaled by 0.8, so a value of 1.0 becomes 0.8 while hue and saturation stay the same.
        float[] tarjomecoloHSV = new float[3];
        Color.colorToHSV(ContextCompat.getColor(G.context, R.color.colorSelect), tarjomecoloHSV);
        tarjomecoloHSV[2] = tarjomecoloHSV[2] * 0.8F;
        int tarjomecolo = Color.HSVToColor(tarjomecoloHSV);
        View rowView = inflater.inflate(R.layout.page_detail_row, parent, false);
        type = textDetails.get(position).type;
        TextView lblNaghli = (TextView) rowView.findViewById(R.id.txtPageDetailRow);
        // Converts 5dp to pixels for the screen density; this is the unit for all the padding
        // below.
        int margin = (int) Utills.convertDpToPixel(5, G.context);

        // Each type code applies its own style. A type that matches none of these blocks keeps the
        // layout's default look.
        if (type == 100) {
            lblNaghli.setTextSize(G.TarjomeFontSize);
            lblNaghli.setTextColor(tarjomecolo);
            lblNaghli.setTypeface(G.TarjomeFont, Typeface.BOLD);
        }
        if (type == 105) {
            lblNaghli.setTextSize(G.QuranFontSize);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorSelect));
            lblNaghli.setPadding(margin, margin, margin, margin);
            lblNaghli.setTypeface(G.QuranFont, Typeface.BOLD);

        }
        if (type == 0 || type == 5) { // عنوان بعد از آية
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimaryDark));
            lblNaghli.setPadding(margin, 0, margin, 0);
            lblNaghli.setTextSize(G.TarjomeFontSize);
            lblNaghli.setTypeface(G.TarjomeFont);

        }

        if (type == 4) { // ترجمة آية
            lblNaghli.setPadding(margin, 0, margin, 0);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorSelect));
            lblNaghli.setTextSize(G.QuranFontSize);
            lblNaghli.setTypeface(G.QuranFont, Typeface.BOLD);
        }

        if (type == 1) { // عنوان ابتدای متن

            int textSize;

            lblNaghli.setPadding(margin, margin, margin, 0);
            // The cast truncates, so a TarjomeFontSize of 18 gives 21.6 and is shown as 21
            // (setTextSize takes sp).
            textSize= (int) (G.TarjomeFontSize*1.2F);

            lblNaghli.setTextSize(textSize);
            lblNaghli.setTextColor(tarjomecolo);
            lblNaghli.setTypeface(G.TarjomeFont, Typeface.BOLD);
        }

        if (type == 2) { // عنوان درشت
            int textSize;
            lblNaghli.setPadding(margin, 0, margin, 0);
            textSize= (int) (G.TarjomeFontSize*1.1F);
            lblNaghli.setTextSize(textSize);
            lblNaghli.setTypeface(G.TarjomeFont);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorSelect));
        }

        if (type == 3) { //عنوان ترسیمی
            lblNaghli.setPadding(margin, 0, margin, 0);
            lblNaghli.setTextSize(G.TarjomeFontSize);
            lblNaghli.setTypeface(G.TarjomeFont);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorSelect));
        }
        if (type == 7) { // تفسیر
            lblNaghli.setPadding(margin, 0, margin, 0);
            // The same truncation applies: 18 * 0.7 = 12.6 becomes 12.
            lblNaghli.setTextSize((int) (G.TarjomeFontSize * 0.7F));
            lblNaghli.setTypeface(G.TarjomeFont);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimaryDark));

        }
        if (type == 8) { // شأن نزول پررنگ
            // A triple top margin (15dp) sets this block apart from the row above.
            lblNaghli.setPadding(margin, margin * 3, margin, 0);
            lblNaghli.setTextSize((int) (G.TarjomeFontSize * .9F));
            lblNaghli.setTypeface(G.TarjomeFont);
            lblNaghli.setTextColor(ContextCompat.getColor(G.context, R.color.colorSelect));
        }

        SpannableString spanStringTag = new SpannableString(txt);


        lblNaghli.setText(spanStringTag);
        lblNaghli.setLinksClickable(true);


        return rowView;
    }


}
