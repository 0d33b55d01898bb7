/*
 * Supplies the list rows for the sura download screen. Each row shows the sura's name image from
 * assets, a circle comparing the files found on disk with the sura's aye count, a status icon and
 * a delete button. The adapter caches the reciter folder's listing in dirList. The constructor and
 * the notifyDataSetChanged override reload it, so rows reflect file changes only after a refresh.
 * Deleting asks for confirmation and then removes the sura's files in a background task. A
 * cancelable progress dialog tracks the deletion, and the cancel flag and the dialog are shared
 * with that task.
 */
package com.zallebex.quran.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.grabner.circleprogress.CircleProgressView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.ProgressDialogEx;
import com.zallebex.quran.model.Reciter;
import com.zallebex.quran.model.Sure;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DownloadSureListAdaptor extends ArrayAdapter<Sure> implements Filterable {
	
	private ProgressDialogEx pDialog;
	/**
	 * Set by the deletion dialog's cancel button and read by the background loop before each file,
	 * so a cancel stops deletion between files.
	 */
	boolean deleteCanceled = false;
	public ArrayList<Sure> sureList;
	public Reciter mReciter;
	private Activity activity;
	private Dialog deleteFileConfirmDialog;
	/**
	 * Cached listing that getView counts from; it goes stale until notifyDataSetChanged reloads
	 * it.
	 */
	ArrayList<String> dirList = new ArrayList<String>();

	public DownloadSureListAdaptor(Activity activity, int textResourceId,
			ArrayList<Sure> arrayList, Reciter reciter) {
		super(activity, textResourceId, arrayList);
		this.activity = activity;
		sureList = arrayList;
		mReciter=reciter;
		dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/"+mReciter.folder);
	}
	
	@Override
    public void notifyDataSetChanged() {
		// The listing is reloaded before super so the rows redrawn by the refresh count against
		// the current files.
		dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/Mobin/"+mReciter.folder);
        super.notifyDataSetChanged();
    }

	public int getCount() {
		// A null list gives zero rows instead of failing.
		if(sureList==null)
			return 0;
		return sureList.size();
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		// Dropdown rows look the same as the list rows.
		return getView(position, convertView, parent);
	}
    @Override
    public View getView(final int pos, View child, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View mView = inflater.inflate(R.layout.download_surelist_row, parent, false);
        CircleProgressView circleView = (CircleProgressView) mView.findViewById(R.id.circleView);
        ImageView imgDownloadMain = (ImageView) mView.findViewById(R.id.rowsureImgDownloadStat);
        ImageView imgView = (ImageView) mView.findViewById(R.id.imgSureNameLV);



        // FA, AR and UR use the "_AR" image folder, EN and FR use "_EN", and any other language
        // uses the plain "sure" folder; English sura 2 reads "sure_EN/sure_2.png".
        String lang = "";
        if (G.Language.equals("FA") || G.Language.equals("AR") || G.Language.equals("UR"))
            lang = "_AR";
        if (G.Language.equals("EN") || G.Language.equals("FR"))
            lang = "_EN";
        InputStream ims;
        BitmapDrawable sureNameImage;
        try {
            ims = G.context.getResources().getAssets().open("sure" + lang + "/sure_" + sureList.get(pos).NumbOfSure + ".png");
            Bitmap b = BitmapFactory.decodeStream(ims);
            ims.close();
            sureNameImage = new BitmapDrawable(G.context.getResources(), b);
        } catch (IOException e) {
            // A missing asset leaves the row without a name image instead of failing the row.
            sureNameImage = null;
            e.printStackTrace();
        }
        // tint the sure name image while it is pressed
        final StateListDrawable drawable = new StateListDrawable() {

            @Override
            protected boolean onStateChange(int[] states) {
                // Only the pressed state tints; selection alone does not.
                boolean statePressed = false;
                for (int state : states) {
                    if (state == android.R.attr.state_pressed) {
                        statePressed = true;
                        break;
                    }
                }
                if (statePressed) {
                    // The pressed state applies the fixed tint with SRC_ATOP, and the filter is
                    // cleared again on any other state.
                    setColorFilter(0xFFB34325, PorterDuff.Mode.SRC_ATOP);
                } else {
                    clearColorFilter();
                }

                return super.onStateChange(states);
            }
        };
        // An empty state set matches every state, so this single image is shown whether or not the
        // row is pressed.
        drawable.addState(new int[0], sureNameImage);
        imgView.setImageDrawable(drawable);
        // The accent color is also multiplied over the image through the view's own color filter.
        imgView.setColorFilter(ContextCompat.getColor(G.context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);


        Utills.overrideAllFonts(activity, mView, G.AppFont);

        // The count comes from the cached listing, so it is only as current as the last refresh.
        int existFileCount = Reciter.getExistFileCount(activity, dirList, sureList.get(pos), mReciter);

        int tedadAyat = sureList.get(pos).TedadAyat;
        circleView.setMaxValue(tedadAyat);
        circleView.setValue(existFileCount);
        circleView.setVisibility(View.VISIBLE);

        // Same icon rule as the activity header, measured against this sura's TedadAyat instead of
        // the whole total.
        if (tedadAyat == existFileCount) {
            imgDownloadMain.setImageResource(R.drawable.setting_font_dropdown_tickedcircle);
            circleView.setVisibility(View.GONE);
        } else if (existFileCount == 0)
            imgDownloadMain.setImageResource(R.drawable.icon_download_small);
        else
            imgDownloadMain.setImageResource(R.drawable.icon_download_small_select);


        ImageView imgdel = (ImageView) mView.findViewById(R.id.imgDeleteFile);
        // The icon only signals whether there is anything to delete; the click handler is attached
        // either way and checks the files itself.
        if (existFileCount > 0) {
            imgdel.setImageResource(R.drawable.button_delete);
        } else
            imgdel.setImageResource(R.drawable.icon_delete_unselect);
        imgdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFileConfirmDialog = new Dialog(activity);
                deleteFileConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteFileConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // for use custom dialog properties on full witdh layout
                deleteFileConfirmDialog.setContentView(R.layout.custom_yesno_dialog);

                // Files are selected by Utills.zerroPad3 of the sura number within the reciter's
                // folders across the local SD card list.
                final ArrayList<File> files = Utills.loadDirsFile(G.loaclSDCards.getList(), "/Mobin/" + mReciter.folder, Utills.zerroPad3(sureList.get(pos).NumbOfSure));
                // With nothing to delete, the list is refreshed so a stale row updates, and no
                // dialog is shown.
                if (files == null || files.size() <= 0) {
                    notifyDataSetChanged();
                    return;
                }
                ((TextView) deleteFileConfirmDialog.findViewById(R.id.txtDetailText)).setText(activity.getString(R.string.پیام_اطمینان_حذف, files.size() + "", activity.getString(R.string.سوره) + " " + sureList.get(pos).NameofSure + " - " + mReciter.Name));

                Button btnOK = (Button) deleteFileConfirmDialog.findViewById(R.id.btnOK);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFileConfirmDialog.dismiss();
                        deleteCanceled = false;
                        // A new progress dialog is made for each confirmed delete; its maximum is
                        // the file count, so progress counts files and not a percentage.
                        pDialog = new ProgressDialogEx(activity);
                        pDialog.setMessage(activity.getString(R.string.درحال_حذف));
                        pDialog.setIndeterminate(false);
                        pDialog.setMax(files.size());
                        pDialog.setProgress(0);
                        pDialog.setCancelable(false);
                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.انصراف), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCanceled = true;
                            }
                        });
                        pDialog.show();

                        new deleteFiles().execute(files);
                    }
                });
                Button btnCancel = (Button) deleteFileConfirmDialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFileConfirmDialog.dismiss();
                    }
                });

                deleteFileConfirmDialog.show();

            }
        });
        return mView;
    }

    /**
     * Deletes the given files in order off the main thread, then closes the progress dialog and
     * refreshes the rows.
     */
    private class deleteFiles extends AsyncTask<ArrayList<File>, Integer, ArrayList<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<File> result) {
            // Closes the dialog only when every file was counted or the user cancelled; with 4
            // files, progress 4 equal to max 4 qualifies.
            if(pDialog.getProgress() == pDialog.getMax() || deleteCanceled){
                pDialog.dismiss();
                pDialog.setProgress(0);
                notifyDataSetChanged();
                // A cancelled delete refreshes the list but shows no success toast.
                if(!deleteCanceled)
                    Utills.showToast(activity, R.string.با_موفقیت_حذف_شد);
            }
            super.onPostExecute(result);
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<File>... args) {
            ArrayList<File> tempList = args[0];
            // The cancel flag is checked before each file, so files already deleted stay deleted.
            for (int i = 0; i < tempList.size() && !deleteCanceled; i++) {
                File f = tempList.get(i);
                f.delete();
                // Progress is i + 1, so after the third file it reads 3.
                pDialog.setProgress(i+1);
            }
            return tempList;
        }
    }
	
}
