/*
 * Renders each TaftarItem as a list row and filters rows by title. Each row shows a tick, download
 * or delete icon depending on the item's Selected and Enabled flags and on the isFromDownload
 * mode. Tapping the download icon opens a progress dialog and starts a FileDownloader, whose
 * listener callbacks update that dialog. On completion the listener unpacks the zip under
 * G.WRITABLE_PATH and marks the item Enabled. In download mode the delete icon asks for
 * confirmation, removes the item's .db3 file and clears Enabled.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.FileDownloader;
import com.zallebex.quran.model.ProgressDialogEx;
import com.zallebex.quran.model.TaftarItem;

import java.io.File;
import java.util.ArrayList;

public class TaftarAdaptor extends ArrayAdapter<TaftarItem> implements Filterable
{
	/**
	 * Set by the progress dialog's negative button. The UI-thread part of onDownloading polls it
	 * to call dow.cancel(), and the completion handler checks it to skip all result handling.
	 */
	private boolean downloadCanceled = false;
	private ProgressDialogEx pDialog;
	/**
	 * Reset to false at each download start and read at completion to pick the failure message
	 * over unpacking.
	 */
	private boolean downloadFailed = false;
	/**
	 * Both start as the same list reference. Filtering replaces taftarItems with a new list, while
	 * taftarItemsBackup keeps the list passed to the constructor.
	 */
	private ArrayList<TaftarItem> taftarItems, taftarItemsBackup;
	private ArrayList<String> needDownload = new ArrayList<String>();
	private boolean isFromDownload;
	Activity activity;
	private Dialog deleteFileConfirmDialog;


	/**
	 * The superclass gets no list, so its internal storage stays empty; getCount and getView read
	 * taftarItems directly instead.
	 */
	public TaftarAdaptor(Activity context, int textViewResourceId, ArrayList<TaftarItem> list, boolean isFromDownload)
	{
		super(context, textViewResourceId);
		this.activity = context;
		this.taftarItems = list;
		this.taftarItemsBackup = list;
		this.isFromDownload = isFromDownload;
	}

	@Override
	public int getCount()
	{
		// A null list shows zero rows. This includes the case after filtering with a null
		// constraint, which publishes null values.
		if (taftarItems == null)
			return 0;
		else
			return taftarItems.size();

	}


	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop-down entries reuse the same row view built by getView.
		return getView(position, convertView, parent);
	}


	@Override
	public Filter getFilter()
	{
		return new Filter() {

			// Captured when getFilter is called, so every filter pass searches the full original
			// list rather than the previous results. It falls back to taftarItems when the backup
			// is null.
			ArrayList<TaftarItem> orig = taftarItemsBackup;

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults oReturn = new FilterResults();
				ArrayList<TaftarItem> results = new ArrayList<TaftarItem>();
				if (orig == null)
					orig = taftarItems;
				if (constraint != null)
				{
					if (orig != null && orig.size() > 0)
					{
						for (TaftarItem item : orig)
						{
							// Case-sensitive substring match: constraint "ab" keeps "xabc" but not
							// "ABC"; an empty constraint keeps every item.
							if (item.Title.contains(constraint.toString()))
								results.add(item);
						}
					}
					oReturn.values = results;
				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Row positions in getView index this filtered list from now on.
				taftarItems = (ArrayList<TaftarItem>) results.values;
				notifyDataSetChanged();

			}
		};
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		// convertView is ignored, so every call inflates a fresh row and binds fresh listeners
		// capturing pos.
		View rowView = inflater.inflate(R.layout.item_row, parent, false);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txtRowTitle);
		Utills.overrideAllFonts(activity, txtTitle, G.AppFont);
		final ImageView imgTaftarDownloadRow = (ImageView) rowView.findViewById(R.id.imgRowDownload);
		final ImageView deleteImage = (ImageView) rowView.findViewById(R.id.imgRowDelete);

		ImageView imgRowTick = (ImageView) rowView.findViewById(R.id.imgRowTick);

		// Defaults are tick visible, download hidden. Selected shows icon_selected, Enabled-only
		// shows icon_select, and neither hides the tick and shows the download icon.
		imgRowTick.setVisibility(View.VISIBLE);
		imgTaftarDownloadRow.setVisibility(View.GONE);
		if (taftarItems.get(pos).Selected)
			imgRowTick.setImageResource(R.drawable.icon_selected);
		else if (taftarItems.get(pos).Enabled)
			imgRowTick.setImageResource(R.drawable.icon_select);
		else
		{
			imgRowTick.setVisibility(View.GONE);
			imgTaftarDownloadRow.setVisibility(View.VISIBLE);
		}
		if (isFromDownload)
		{
			// Download mode never shows a tick, whatever the flags.
			imgRowTick.setVisibility(View.GONE);

			deleteImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					deleteFileConfirmDialog = new Dialog(activity);
					deleteFileConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					deleteFileConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					deleteFileConfirmDialog.setContentView(R.layout.custom_yesno_dialog);

					TextView tv = (TextView) deleteFileConfirmDialog.findViewById(R.id.txtDetailText);
					tv.setText(activity.getString(R.string.پیام_اطمینان_حذف_فایل));
					Button btnOK = (Button) deleteFileConfirmDialog.findViewById(R.id.btnOK);
					btnOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							deleteFileConfirmDialog.dismiss();
							// Searches the SD card list for the item's .db3 under /Mobin/Data/.
							// Enabled is cleared only when a file is found and actually deleted,
							// so the redrawn row shows the download icon.
							File dbFile = Utills.fileExist(G.loaclSDCards.getList(), "/Mobin/Data/", taftarItems.get(pos).dbname + ".db3");
							if (dbFile != null && dbFile.delete())
							{
								taftarItems.get(pos).Enabled = false;
								notifyDataSetChanged();
							}
							return;
						}
					});

					Button btnCancel = (Button) deleteFileConfirmDialog.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							deleteFileConfirmDialog.dismiss();
							return;
						}
					});
					deleteFileConfirmDialog.show();
				}
			});
		}
		else
		{

			// Outside download mode, rows have no delete icon, and enabled items hide the download
			// icon too.
			deleteImage.setVisibility(View.GONE);
			if (taftarItems.get(pos).Enabled)
			{
				imgTaftarDownloadRow.setVisibility(View.GONE);
			}

		}
		// The download listener is attached only to items whose data is not yet present.
		if (!taftarItems.get(pos).Enabled)
		{
			imgTaftarDownloadRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// A new dialog per click is stored in the shared field, which every callback
					// of this download updates.
					pDialog = new ProgressDialogEx(activity);
					pDialog.setMessage(activity.getString(R.string.آماده_سازی_دانلود));
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgress(0);
					pDialog.setCancelable(false);
					pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.انصراف), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							downloadCanceled = true;
							return;
						}
					});
					pDialog.show();
					needDownload.clear();
					// Clears a cancel left over from an earlier download so this one is not
					// aborted at its first progress callback.
					downloadCanceled = false;
					final FileDownloader dow = new FileDownloader(activity, 1, G.DownloadPath + "Mobin/" + taftarItems.get(pos).dbname + ".zip", G.loaclSDCards.getList(), "/Mobin/Data/", taftarItems.get(pos).dbname + ".zip");
					dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

						@Override
						public void onDownloading(final long totalSize, final long completedSize)
						{

							// Bytes to megabytes at one decimal, e.g. 5,242,880 bytes gives 5.0.
							final double downloadCompletedSize = Utills.round(completedSize / (1024.0 * 1024), 1);
							final double downloadTotalSize = Utills.round(totalSize / (1024.0 * 1024), 1);
							// Multiplies before dividing so integer division keeps the percentage,
							// e.g. 2,621,440 of 5,242,880 gives 262,144,000 / 5,242,880 = 50.
							int currentprogress = (int) ((completedSize * 100) / totalSize);
							pDialog.setProgress(currentprogress);
							// The message update and cancel check run on the UI thread, so a
							// cancel takes effect at the next progress callback.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									pDialog.setMessage(activity.getString(R.string.درحال_دانلود_آیه_از) + downloadCompletedSize + "MB " + activity.getString(R.string.از) + downloadTotalSize + "MB");
									if (downloadCanceled)
										dow.cancel();
								}
							});


						}

						@Override
						public void onDownloadStart()
						{
							downloadFailed = false;
							// Keeps the dialog hidden if cancel was pressed before the transfer
							// started.
							if (!downloadCanceled)
								pDialog.show();
						}

						@Override
						public void onDownloadError(String message)
						{
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									pDialog.dismiss();
									Utills.ShowDialog(activity, message, false);
								}
							});

						}

						@Override
						public void onDownloadCompelete(int status, File fileDownloaded)
						{
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									if (!downloadCanceled)
									{
										if (downloadFailed)
										{
											pDialog.dismiss();
											Utills.ShowDialog(activity, activity.getString(R.string.دانلود_ناموفق), false);
										}
										else
										{
											// The archive is deleted only after unpacking
											// succeeds; on failure the zip stays and Enabled
											// remains false.
											File file = new File(G.WRITABLE_PATH, taftarItems.get(pos).dbname + ".zip");
											if (Utills.unpackZip(G.WRITABLE_PATH, taftarItems.get(pos).dbname + ".zip"))
											{
												if (file.exists())
													file.delete();
												taftarItems.get(pos).Enabled = true;
												notifyDataSetChanged();
												pDialog.dismiss();
												Utills.ShowDialog(activity, activity.getString(R.string.دانلود_موفق), false);
											}
											else
											{
												pDialog.dismiss();
												Utills.ShowDialog(activity, activity.getString(R.string.دانلود_ناموفق), false);
											}
										}
									}
								}
							});
						}
					};
					dow.start();
				}

			});
		}
		if (isFromDownload)
			txtTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					imgTaftarDownloadRow.performClick();
				}
			});

		txtTitle.setText(taftarItems.get(pos).Title);

		return rowView;
	}

}
