/*
 * Turns each verse of a page into a list row that shows the verse text and its number in brackets,
 * coloured pause marks, an optional translation, a hizb marker and a bookmark tint. A long press
 * opens a dialog whose buttons bookmark the verse, open the note editor, share it, copy it or open
 * the library for it. Each of these actions first records the verse in G.LastReadSuraye. A tap
 * shows PageActivity's header and footer, or schedules them to hide, through that activity's
 * static handler. Fonts, colours and page mode come from shared state in G. setTarjome decides
 * whether rows built afterwards fetch a translation.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.library.LibraryActivity;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.mark.NoteActivity;
import com.zallebex.quran.model.Bookmark;
import com.zallebex.quran.model.NoteAye;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.model.TranslateText;

import java.util.ArrayList;

public class PageAdapter extends BaseAdapter
{
    Activity activity;
    /**
     * setAyat swaps this reference, so the list widget only redraws after notifyDataSetChanged or
     * a new adapter.
     */
    ArrayList<QuranAye>Ayat;
    /**
     * When true, each row looks up and shows the translation of its verse; starts true.
     */
    boolean tarjome=true;
    PageAdapter(Activity activity)
    {
        this.activity=activity;
        Ayat=new ArrayList<>();
    }

    void setAyat(ArrayList<QuranAye>arr)
    {
        Ayat=arr;
    }

    boolean getTarjome()
    {
        return tarjome;
    }

    void setTarjome(boolean tarjome)
    {
        this.tarjome=tarjome;
    }

    @Override
    public int getCount()
    {
        return Ayat.size();
    }

    @Override
    public Object getItem(int i)
    {
        return Ayat.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup)
    {
        // The view argument is ignored and a new row is inflated each time, so every listener
        // below binds to this call's verse a.
        QuranAye a=Ayat.get(i);
        LayoutInflater inflater=LayoutInflater.from(activity);
        final View v=inflater.inflate(R.layout.lvitem_matn_text,viewGroup,false);
        LinearLayout parent_view= (LinearLayout) v.findViewById(R.id.parent_view);
        TextView txtHizbMark= (TextView) v.findViewById(R.id.txtHizbMark);
        txtHizbMark.setTypeface(G.AppFont);
        TextView txtMatn= (TextView) v.findViewById(R.id.txtMatn);
        TextView txtTarjome=(TextView) v.findViewById(R.id.txtTarjome);
        txtMatn.setTypeface(G.QuranFont);
        txtMatn.setTextSize(G.QuranFontSize);
        txtMatn.setLineSpacing(1, 1.5f);
        String openBracket="";
        // Fonts 0 and 1 get the escaped bracket pair with a leading space; every other font gets
        // plain parentheses, e.g. font 2 and verse 5 build " (5)" before ReplaceAdad.
        if(G.QuranFontID==0|| G.QuranFontID==1)
            openBracket=" \uFD3F";
        else
            openBracket=" (";
        String closeBracket="";
        if(G.QuranFontID==0 ||G.QuranFontID==1)
            closeBracket="\uFD3E";
        else
            closeBracket=")";

        // The verse text is followed by the bracketed number, and only that bracketed part passes
        // through Utills.ReplaceAdad.
        String matn=a.getAyeText()+Utills.ReplaceAdad(openBracket+a.aye+closeBracket);
        // Pause marks that get highlighted in the verse text
        String rangDenote="\u06d9\u0640\u06db\u06d6\u06d7\u06d8\u06da";
        Spannable spn=new SpannableString(matn);
        // For each of the seven marks, every match in matn gets a colorSelect span from j to j+2
        // exclusive, so a mark at index 10 colours indices 10 and 11.
        for(int k=0;k<7;k++)
        {
            for (int j=0;j<matn.length();j++)
            {
                if(matn.charAt(j)==rangDenote.charAt(k))
                {
                    spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)),j,j+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        txtMatn.setText(spn);
        // The translation view starts hidden and is shown only in the tarjome branch below.
        txtTarjome.setVisibility(View.GONE);
        txtTarjome.setTypeface(G.TarjomeFont);
        txtTarjome.setTextSize(G.TarjomeFontSize);

        // In ROOZKHAN mode the text uses the saved QuranColor and TarjomeColor, falling back to
        // theme colours. Any other mode uses fixed night colours and ignores the saved ones.
        if(G.PAGE_MODE==G.ROOZKHAN)
        {
            v.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
            txtMatn.setTextColor(G.preferences.getInt("QuranColor",ContextCompat.getColor(G.context, R.color.colorPrimaryDark)));
            txtTarjome.setTextColor(G.preferences.getInt("TarjomeColor",ContextCompat.getColor(G.context, R.color.colorTranslae)));
        }
        else
        {
            v.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimaryNight));
            txtMatn.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
            txtTarjome.setTextColor(ContextCompat.getColor(G.context, R.color.colorTranslae));
        }

        if(tarjome)
        {
            String str= TranslateText.getTarjome(activity,a.suraye);
            txtTarjome.setText(str);
            txtTarjome.setVisibility(View.VISIBLE);
        }

        // The bookmark tint goes on parent_view, leaving the mode background set on v untouched.
        if(Bookmark.checkBookmark(a.suraye))
            parent_view.setBackgroundColor(G.FavoritesBackground);

        v.setOnLongClickListener(new View.OnLongClickListener()
        {
            // These fields are reassigned on every long press, because a new dialog is built each
            // time.
            ImageView imgAddToFavorites,imgAddNote,imgShare,imgCopy,imgTafsir;

            @Override
            public boolean onLongClick(View view)
            {
                G.LastReadSuraye = a.suraye;
                // The dialog and its five buttons are rebuilt per press; each button handler
                // dismisses it.
                Dialog d = Utills.makeAnimatedDialog(activity,R.layout.dialog_long_click);
                imgAddToFavorites = (ImageView) d.findViewById(R.id.imgAddToFavorites);
                imgAddNote = (ImageView) d.findViewById(R.id.imgAddNote);
                imgShare = (ImageView) d.findViewById(R.id.imgShare);
                imgCopy = (ImageView) d.findViewById(R.id.imgCopy);
                imgTafsir = (ImageView) d.findViewById(R.id.imgTafsir);

                imgAddToFavorites.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        G.LastReadSuraye = a.suraye;
                        // Toggles the bookmark. Removing it gives parent_view back the page mode's
                        // background.
                        if (Bookmark.checkBookmark(G.LastReadSuraye))
                        {
                            Utills.showToast(activity,R.string.نشانه_حذف_شد);
                            Bookmark.removeBookmark(G.LastReadSuraye);
                            parent_view.setBackgroundColor(ContextCompat.getColor(G.context, G.PAGE_MODE==G.ROOZKHAN ? R.color.colorPrimary : R.color.colorPrimaryNight));
                        }
                        else
                        {
                            Bookmark.addBookmark(G.LastReadSuraye);
                            Utills.showToast(activity,R.string.نشانه_ثبت_شد);
                            parent_view.setBackgroundColor(G.FavoritesBackground);
                        }

                        d.dismiss();
                    }
                });

                imgAddNote.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        G.LastReadSuraye = a.suraye;
                        d.dismiss();
                        Intent intent = new Intent(activity, NoteActivity.class);
                        intent.putExtra("Suraye", G.LastReadSuraye);
                        intent.putExtra("Note", NoteAye.loadNote(G.LastReadSuraye));
                        // Request code 4010 lets the calling activity recognise the note editor's
                        // result. The verse id and its stored note travel as extras.
                        activity.startActivityForResult(intent, 4010);
                    }
                });

                imgShare.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        G.LastReadSuraye = a.suraye;
                        String translate;
                        ArrayList<String> surayat=new ArrayList<String>();
                        surayat.add(a.suraye);
                        // The TranslateText is given only this verse id in surayat and false;
                        // loadAyat returns the translation placed in the message.
                        TranslateText translateText=new TranslateText(activity,
                                null,
                                null,
                                null,
                                null,
                                surayat,
                                false);
                        translate=translateText.loadAyat();
                        Sure sure = Sure.getSure(activity, a.sure);
                        // The message reads: verse text, blank line, translation, blank line,
                        // "sura name - verse number", newline, then the app name string.
                        String message = a.getAyeText() + "\n\n" + translate + "\n\n" +
                                sure.NameofSure + " - " + a.aye
                                + "\n" + activity.getResources().getString(R.string.قرآن_مبین);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.اشتراک_گذاری_آیه));

                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        // The chooser lets the user pick the receiving app, titled with the same
                        // string as the subject.
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.اشتراک_گذاری_آیه)));
                        d.dismiss();
                    }
                });

                imgCopy.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        G.LastReadSuraye = a.suraye;
                        String translate;
                        ArrayList<String> surayat=new ArrayList<String>();
                        surayat.add(a.suraye);
                        TranslateText translateText=new TranslateText(activity,
                                null,
                                null,
                                null,
                                null,
                                surayat,
                                false);
                        translate=translateText.loadAyat();
                        Sure sure = Sure.getSure(activity, a.sure);
                        // This builds the same message as share, assembled again here, and sends
                        // it to the clipboard instead.
                        String message = a.getAyeText() + "\n\n" + translate + "\n\n" +
                                sure.NameofSure + " - " + a.aye
                                + "\n" + activity.getResources().getString(R.string.قرآن_مبین);
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is empty; only the message text matters to the paste
                        // target.
                        ClipData clip = ClipData.newPlainText("", message);
                        clipboard.setPrimaryClip(clip);
                        Utills.showToast(activity,R.string.در_حافظه_کپی_شد);
                        d.dismiss();
                    }
                });

                imgTafsir.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        G.LastReadSuraye = a.suraye;
                        Intent intent = new Intent(activity, LibraryActivity.class);
                        intent.putExtra("Suraye", a.suraye);
                        activity.startActivity(intent);
                        // Swaps the default transition for the fade pair when the library opens.
                        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                        d.dismiss();
                    }
                });


                d.show();
                return true;
            }
        });

        // A hizbMark of -1 means no marker. Otherwise the label is still hidden when getHizbString
        // returns an empty string.
        if(a.hizbMark==-1)
            txtHizbMark.setVisibility(View.GONE);
        else
        {
            String info= QuranAye.getHizbString(G.context,a);
            txtHizbMark.setText(info);
            txtHizbMark.setVisibility(info.equals("")?View.GONE:View.VISIBLE);
        }

        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any pending hide is cancelled first so only one is queued. Hidden bars slide
                // back in, the header from above and the footer from below, and hide again after
                // 3000 ms. Visible bars hide after 1 ms, so each tap toggles them.
                PageActivity.hideToolbarHan.removeCallbacks(PageActivity.hideToolbar);
                if (PageActivity.toolbarHided)
                {
                    PageActivity.pHeader.startAnimation(PageActivity.getTranslateAnimation(PageActivity.pHeader, 0, 0, -1,0 ));
                    PageActivity.pFooter.startAnimation(PageActivity.getTranslateAnimation(PageActivity.pFooter, 0, 0, 1,0 ));
                    PageActivity.toolbarHided = false;
                    PageActivity.hideToolbarHan.postDelayed(PageActivity.hideToolbar, 3000);
                }
                else
                    PageActivity.hideToolbarHan.postDelayed(PageActivity.hideToolbar, 1);
            }
        });

        return v;
    }
}
