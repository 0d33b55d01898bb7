/*
 * Builds the rows of a list of reciters (pageMode 1) or translations (pageMode 2), and handles
 * what a tap on a row or its icons does. getView inflates each row and tags it with its Reciter. A
 * tap on the row saves that id to the shared preferences and to the matching global in G, then
 * returns RESULT_OK and closes the host activity. The download icon opens DownloadSureListActivity
 * for that id, with the row position as the request code. The delete icon asks for confirmation,
 * then runs deleteFiles in the background, which shares pDialog and deleteCanceled with the UI.
 * toGrayscale is a separate bitmap helper.
 */
package com.zallebex.quran.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Player;
import com.zallebex.quran.model.ProgressDialogEx;
import com.zallebex.quran.model.Reciter;

import java.io.File;
import java.util.ArrayList;

public class RecitationAdaptor extends ArrayAdapter<Reciter> implements Filterable {
    Activity activity;
    /**
     * The list the adapter reads; the constructor sets both this and RecitationsBackup to the same
     * list object.
     */
    public ArrayList<Reciter> Recitations;
    public ArrayList<Reciter> RecitationsBackup;
    public static MediaPlayer mpSample;
    private ProgressDialogEx pDialog;
    private Dialog deleteFileConfirmDialog;
    /**
     * Set by the progress dialog's cancel button on the UI thread and checked by the delete loop
     * in the background on each pass.
     */
    boolean deleteCanceled = false;
    /**
     * 1 makes rows select the current reciter; 2 makes them select the current translation.
     */
    private int pageMode = 1;
    public RecitationAdaptor(Activity context, int textViewResourceId,ArrayList<Reciter> rec,int pageMode) {
        super(context, textViewResourceId,rec);
        this.activity = context;
        this.pageMode= pageMode;
        Recitations = rec;
        RecitationsBackup = rec;
    }
    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of throwing.
        if(Recitations == null)
            return 0;
        else
        return Recitations.size();
    }

    @Override
    public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
        return getView(pos, cnvtView, prnt);
    }

    /**
     * A new row is inflated on every call and cnvtView is never reused. The row's tag holds its
     * Reciter, so the click handler reads the item from the tapped view.
     */
    @Override
    public View getView(final int pos, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View mView = inflater.inflate(R.layout.item_row, prnt,false);
        mView.setTag(Recitations.get(pos));
        int existFileCount=Recitations.get(pos).existFileCount;
        View.OnClickListener showCatTitle = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, DownloadSureListActivity.class);
                intent.putExtra("ReciterID",Recitations.get(pos).id);
                activity.startActivityForResult(intent,pos);
            }
        };
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the full Reciter by id, so the global in G gets a fresh instance and not
                // the list item.
                Reciter recit = Reciter.Load(activity,((Reciter)v.getTag()).id);
                // Reciter mode stores the choice under "ReciterID". Reciter.isChanged is raised
                // only when the id differs from G.CurrentReciter, so picking the current reciter
                // again changes nothing.
                if(pageMode == 1) {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("ReciterID", ((Reciter) v.getTag()).id);
                    editor.apply();
                    if (recit.id != G.CurrentReciter.id) {
                        G.CurrentReciter = recit;
                        Reciter.isChanged = true;
                    }
                }else{
                    // Translation mode picks the play mode from the id: 80000 maps to
                    // PLAY_MODE_MATN, and every other id maps to PLAY_MODE_MATN_TARJOME. Both the
                    // id and the mode are saved, so they are restored together.
                    if (recit.id == 80000)
                        G.PlayModeID = Player.PLAY_MODE_MATN;
                    else
                        G.PlayModeID = Player.PLAY_MODE_MATN_TARJOME;
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("GoTarjomeID", ((Reciter) v.getTag()).id);
                    editor.putInt("PlayModeID", G.PlayModeID);
                    editor.apply();
                    if (recit.id != G.CurrentGTranslate.id) {
                        G.CurrentGTranslate = recit;
                        Reciter.isChanged = true;
                    }
                }
                // The caller sees RESULT_OK with an empty intent and must read the new choice from
                // G or the preferences.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
            }
        });
        TextView txtRowTitle = (TextView) mView.findViewById(R.id.txtRowTitle);
        txtRowTitle.setText(Recitations.get(pos).Name);
        ImageView imgRowDownload = (ImageView) mView.findViewById(R.id.imgRowDownload);
        ImageView imgRowTick = (ImageView) mView.findViewById(R.id.imgRowTick);
        Utills.overrideAllFonts(activity, txtRowTitle, G.AppFont);
        boolean selected = false;
        // Only modes 1 and 2 can mark a row selected; any other pageMode leaves every row
        // unselected.
        if (pageMode == 1) {
            if (G.CurrentReciter.id == Recitations.get(pos).id) {
                selected = true;
            } else {
                selected = false;
            }
        }else if(pageMode == 2){
            if (G.CurrentGTranslate.id == Recitations.get(pos).id) {
                selected = true;
            } else {
                selected = false;
            }
        }
        if (selected) {
            imgRowTick.setImageResource(R.drawable.icon_selected);
            txtRowTitle.setTextColor(activity.getResources().getColorStateList(R.color.colorSelect));
        }else {

            imgRowTick.setImageResource(R.drawable.icon_select);
            txtRowTitle.setTextColor(activity.getResources().getColorStateList(R.color.black_text));
        }
        // A row counts as fully downloaded once its existing file count reaches G.TOTAL_AYE. The
        // download icon is then hidden and the tick shown.
        if(existFileCount >= G.TOTAL_AYE)
        {
            imgRowDownload.setVisibility(View.GONE);
            imgRowTick.setVisibility(View.VISIBLE);
        }else{
            imgRowDownload.setVisibility(View.VISIBLE);
            imgRowTick.setVisibility(View.GONE);
        }
        imgRowDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DownloadSureListActivity.class);
                intent.putExtra("ReciterID",Recitations.get(pos).id);
                activity.startActivityForResult(intent,pos);
            }
        });

        ImageView imgRowDelete = (ImageView) mView.findViewById(R.id.imgRowDelete);
        imgRowDelete.setVisibility(View.GONE);
        imgRowDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFileConfirmDialog = new Dialog(activity);
                deleteFileConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteFileConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                deleteFileConfirmDialog.setContentView(R.layout.custom_yesno_dialog);
                // Collects the reciter's files under "/Mobin/" plus its folder on every listed
                // local storage root. The count sizes both the message and the progress bar.
                final ArrayList<File> files = Utills.loadDirsFile(G.loaclSDCards.getList(), "/Mobin/" + Recitations.get(pos).folder, "");
                if (files != null && files.size() > 0) {
                    TextView txtDetailText = (TextView) deleteFileConfirmDialog.findViewById(R.id.txtDetailText);
                    txtDetailText.setText(activity.getString(R.string.پیام_اطمینان_حذف, files.size() + "", Recitations.get(pos).Name));
                    ((Button) deleteFileConfirmDialog.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFileConfirmDialog.dismiss();
                            deleteCanceled = false;
                            pDialog = new ProgressDialogEx(activity);
                            pDialog.setMessage(activity.getString(R.string.درحال_حذف));
                            pDialog.setIndeterminate(false);
                            // Progress runs from 0 up to the file count. onPostExecute uses
                            // reaching this max as its sign of success.
                            pDialog.setMax(files.size());
                            pDialog.setProgress(0);
                            pDialog.setCancelable(false);
                            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.انصراف), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCanceled = true;
                                }
                            });
                            pDialog.show();
                            // The Reciter is passed in so that onPostExecute can recount its files
                            // afterwards.
                            new deleteFiles().execute(Recitations.get(pos));
                        }
                    });
                    ((Button) deleteFileConfirmDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFileConfirmDialog.dismiss();
                        }
                    });
                    deleteFileConfirmDialog.show();
                } else {
                    // With no files to delete, no dialog is shown and the list is only refreshed.
                    notifyDataSetChanged();
                }
            }
        });


        // Sets the final visibility of both icons. For the row with id 80000 they are INVISIBLE
        // and keep their space; for every other row they are VISIBLE.
        imgRowTick.setVisibility(Recitations.get(pos).id == 80000 ? View.INVISIBLE : View.VISIBLE);
        imgRowDownload.setVisibility(Recitations.get(pos).id == 80000 ? View.INVISIBLE : View.VISIBLE);
        return mView;
    }
    /**
     * Deletes a reciter's files off the UI thread, advancing pDialog after each file and stopping
     * early once deleteCanceled is set.
     */
    class deleteFiles extends AsyncTask<Reciter, Integer,Reciter> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Reciter rec) {
            // Closes the dialog only on full progress or on cancel. For example, with 120 files, a
            // full run ends at progress 120, which equals max. If the user cancels after 40 files,
            // progress is 40 but deleteCanceled is true, so the dialog still closes and no success
            // toast is shown.
            if (pDialog.getProgress() == pDialog.getMax() || deleteCanceled) {

                pDialog.dismiss();
                pDialog.setProgress(0);
                // Recounts the files on disk so the row's download and tick icons reflect what was
                // actually deleted.
                rec.existFileCount=Utills.loadDirsFileCount(G.loaclSDCards.getList(),"/Mobin/" + rec.folder);
                notifyDataSetChanged();
                if (!deleteCanceled)
                    Utills.showToast(activity, R.string.با_موفقیت_حذف_شد);
            }
            super.onPostExecute(rec);
        }
        @Override
        protected Reciter doInBackground(Reciter... rec) {
            // The file list is loaded again here, so files added or removed since the confirmation
            // are also covered.
            ArrayList<File> files = Utills.loadDirsFile(G.loaclSDCards.getList(), "/Mobin/" + rec[0].folder, "");
            for (int i = 0; i < files.size() && !deleteCanceled; i++) {
                files.get(i).delete();
                pDialog.setProgress(i + 1);
            }
            return rec[0];
        }
    }
    /**
     * Redraws the bitmap into a new ARGB_8888 bitmap of the same size through a saturation color
     * matrix. A turnValue of 0 gives full grayscale and 1 keeps the colors. A null input returns
     * null.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal,float turnValue) {
        if(bmpOriginal == null){
            return null;
        }
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(turnValue);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
