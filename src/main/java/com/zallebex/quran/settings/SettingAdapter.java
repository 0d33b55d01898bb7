/*
 * Supplies the settings rows for SettingActivity's ListView and decides what each row does when
 * tapped. getView inflates a row, then switches on its list position against SettingActivity's
 * constants to choose an icon and a click listener. The language, font, page, send and about rows
 * open DialogActivity, passing the dialog layout through a static setter rather than through the
 * Intent. The translation and tafsir rows open TafTarActivity with an ACTIVE_TAB extra. The
 * reciter row opens RecitationActivity, and the error row opens ErrorReportActivity. The Activity
 * given to the constructor serves as both the inflation context and the launcher of every screen.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.download.RecitationActivity;
import com.zallebex.quran.model.SettingItems;
import com.zallebex.quran.page.TafTarActivity;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter
{
    /**
     * Serves as the LayoutInflater source and as the context that starts each target activity and
     * applies its transition animation.
     */
    Activity activity;
    /**
     * Held as given, so changes the caller makes to this list show up in getCount and getView.
     */
    ArrayList<SettingItems> items;

    public SettingAdapter(Activity activity, ArrayList<SettingItems> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so a row is identified by its position alone.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SettingItems item = items.get(position);
        // A new row view is inflated on each call and convertView is not used, so the icon and
        // listener set below always apply to a fresh row.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.lvitem_setting, parent, false);

        ImageView imgItem = (ImageView) rowView.findViewById(R.id.imgItem);
        OnClickListener onClickListener = null;

        // The switch uses the position, not the value stored in SettingItems. A position outside 0
        // to 8 matches no case, which leaves the row with the layout's default image and no click
        // listener.
        switch (position)
        {
            case SettingActivity.ZABAN_POS:
                onClickListener = getOnClickListener(R.layout.dialog_setting_lang);
                imgItem.setImageResource(R.drawable.item_setting_lang);
                break;
            case SettingActivity.FONT_POS:
                onClickListener = getOnClickListener(R.layout.dialog_setting_font);
                imgItem.setImageResource(R.drawable.item_setting_font);
                break;
            case SettingActivity.SAFHE_POS:
                onClickListener = getOnClickListener(R.layout.dialog_setting_page);
                imgItem.setImageResource(R.drawable.item_setting_page);
                break;
            case SettingActivity.ERSAL_POS:
                onClickListener = getOnClickListener(R.layout.dialog_setting_send);
                imgItem.setImageResource(R.drawable.item_setting_send);
                break;
            // The tafsir and translation rows open the same activity and differ only in the
            // ACTIVE_TAB value; both use the slide-up animation pair.
            case SettingActivity.TAFSIR_POS:

                onClickListener = new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(activity, TafTarActivity.class);
                        // The tafsir row opens the tafsir tab and the translation row the
                        // translation tab.
                        intent.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TAFSIR);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
                    }
                };
                imgItem.setImageResource(R.drawable.item_setting_tafsir);
                break;

            case SettingActivity.TARJOME_POS:
                onClickListener = new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(activity, TafTarActivity.class);
                        intent.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TARJOME);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
                    }
                };
                imgItem.setImageResource(R.drawable.item_setting_tarjome);
                break;
            case SettingActivity.QARI_POS:
                onClickListener = new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(activity, RecitationActivity.class);
                        // RecitationActivity receives 1 under the "type" key. This row uses the
                        // fast fade animations instead of the slide-up pair used by the dialog
                        // rows.
                        intent.putExtra("type", 1);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fast_fade_out, R.anim.fast_fade_in);

                    }
                };


                imgItem.setImageResource(R.drawable.item_setting_reciter);
                break;
            case SettingActivity.ABOUT_US_POS:
                onClickListener = getOnClickListener(R.layout.dialog_setting_about);
                imgItem.setImageResource(R.drawable.item_setting_about);
                break;

            case SettingActivity.ERROR_POS:
                onClickListener = getErrorReportOnClickListener();
                imgItem.setImageResource(R.drawable.item_setting_errorlog);
                break;
        }

        // Only rows that matched a case get a listener; any other row is left without a click
        // handler.
        if (onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        return rowView;
    }

    /**
     * Builds a listener that opens DialogActivity for the given dialog layout, for example
     * dialog_setting_font for the font row at position 1.
     */
    private OnClickListener getOnClickListener(final int layoutID)
    {
        return new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, DialogActivity.class);
                // The layout id is stored through a static setter before startActivity, because
                // the Intent carries no extra for it. A later tap on another dialog row replaces
                // the stored value.
                DialogActivity.setCurrent_layout(layoutID);
                activity.startActivity(intent);
                // Replaces the default transition with the slide-up entry and slide-down exit
                // pair, the same pair the tafsir and translation rows use.
                activity.overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
            }
        };
    }

    /**
     * The error-report listener starts ErrorReportActivity with no extras and keeps the default
     * transition, unlike every other row, which sets its own animation pair.
     */
    private OnClickListener getErrorReportOnClickListener()
    {
        return new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity, ErrorReportActivity.class);
                activity.startActivity(intent);
            }
        };
    }

}
