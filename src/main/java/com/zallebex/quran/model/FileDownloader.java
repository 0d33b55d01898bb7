/*
 * Downloads one file from a URL to local storage on a background thread and reports the outcome
 * through FileDownloaderListener. start() returns early, through the listener, if the file already
 * exists, if there is no connection, or if no card path is writable. Otherwise it calls
 * onDownloadStart and starts a thread that reads the whole response into memory, writes it to
 * disk, and checks that an MP3 file is readable with MediaMetadataRetriever. cancel() sets a
 * volatile flag that the read loop checks before each byte. onFileDownloaderListener must be set
 * before start(), because every path calls it without a null check.
 */
package com.zallebex.quran.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.ConnectionDetector;
import com.zallebex.quran.libs.Utills;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileDownloader {
	/**
	 * Timeouts are in milliseconds and are applied to the URLConnection; these public fields can
	 * be changed before start().
	 */
	public int TIMEOUT_CONNECTION = 60000;
	public int TIMEOUT_SOCKET = 60000;
	public int downloadid;
	private String URL;
	/**
	 * These are candidate storage roots, each prefixed to folderPath; when null, folderPath alone
	 * is the target directory.
	 */
	private String[] cardPaths;
	private String folderPath;
	private String FileName;
	Context context;
	/**
	 * Holds the last whole percent reported, so that onDownloading fires only when the rounded
	 * percent changes.
	 */
	private int downloadCompletePercent = 0;
	/**
	 * Marked volatile so that a cancel() call from another thread is seen by the download thread.
	 */
	private volatile boolean downloadCanceled = false;

	/**
	 * The early callbacks in start() run on the caller's thread, while progress, completion codes
	 * 0 and 1, and IO errors arrive on the download thread.
	 */
	public static interface FileDownloaderListener {
		/**
		 * 
		 * @param when
		 *            : 0 download complete, 1 downloaded audio file complete
		 *            and readable, 2 when file is already exist
		 */
		public void onDownloadCompelete(int when, File file);

		public void onDownloadStart();

		public void onDownloading(long totalSize, long downloadedSize);

		public void onDownloadError(String error);

	}

	public FileDownloaderListener onFileDownloaderListener;

	/**
	 * 
	 * @param downloadid
	 *            : set this code for identify this downloader when whant to
	 *            cancel
	 * @param URL
	 * @param cardPaths
	 * @param folderPath
	 * @param FileName
	 */
	public FileDownloader(Context context, int downloadid, String URL,
			String[] cardPaths, String folderPath, String FileName) {

		this.downloadid = downloadid;
		this.URL = URL;
		this.cardPaths = cardPaths;
		this.folderPath = folderPath;
		this.FileName = FileName;
		this.context = context;
	}

	/**
	 * cancel download file
	 */
	public void cancel() {
		downloadCanceled = true;
	}

	public void start() {
		// Resetting both fields lets the same instance be started again after a cancel.
		downloadCanceled = false;
		downloadCompletePercent = 0;

		// Copies sajde.mp3 from assets to the first writable card path, so that the existence
		// check below can find it. Any failure, including a -1 index, is caught and logged, and
		// start() carries on.
		if (FileName.equals("sajde.mp3")) {
			try {
				int writabePathIndex = Utills.checkWriteAbility(cardPaths,
						folderPath);
				Utills.copyFileFromAssets(G.context, "sajde.mp3",
						cardPaths[writabePathIndex] + folderPath + "sajde.mp3");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// check if file already exist, cancel download;
		if (cardPaths != null) {
			File f = Utills.fileExist(cardPaths, folderPath, FileName);
			if (f != null) {
				onFileDownloaderListener.onDownloadCompelete(2, f);
				return;
			}
		} else {
			File f = new File(folderPath, FileName);
			if (f.exists()) {
				onFileDownloaderListener.onDownloadCompelete(2, f);
				return;
			}
		}
		
		if (!ConnectionDetector.isConnected(context)) {
			onFileDownloaderListener.onDownloadError(context
					.getString(R.string.عدم_اتصال_به_اینترنت));
			return;
		}
		// check if sd card is writable and get the Index of path that is
		// readable and writable
		int finalWritabePathIndex;
		if (cardPaths != null) {
			finalWritabePathIndex = Utills.checkWriteAbility(cardPaths,
					folderPath);
			if (finalWritabePathIndex == -1) {
				onFileDownloaderListener.onDownloadError(context
						.getString(R.string.محدودیت_کارت_حافظه_اندروید));
				return;
			}
		} else {
			// The -1 is never used as an index, because when cardPaths is null the output file is
			// built from folderPath alone.
			finalWritabePathIndex = -1;
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(FileDownloader.this.URL);
					URLConnection conection = url.openConnection();
					conection.setReadTimeout(TIMEOUT_SOCKET);
					conection.setConnectTimeout(TIMEOUT_CONNECTION);
					conection.connect();

					InputStream is = conection.getInputStream();

					// getting file length
					int lenghtOfFile = conection.getContentLength();
					BufferedInputStream bis = new BufferedInputStream(is);
					// The whole file is held in memory: the buffer starts at 5000 bytes and grows
					// as bytes are appended, then it is written to disk in one go.
					ByteArrayBuffer baf = new ByteArrayBuffer(5000);
					double downloadedDataSize = 0;
					double totlaDataSize = 0;
					while (true) {
						//in this section it is checked that the downloading is canceled or not
						if(downloadCanceled){
							break;
						}
						// Reading one byte per iteration means the cancel flag is checked between
						// bytes.
						int data = bis.read();
						if (data == -1) {
							break;
						}

						baf.append((byte) data);
						downloadedDataSize = baf.length();
						// Both sizes are converted to KB rounded to one decimal. Example: 51200 of
						// 102400 bytes gives 50.0 of 100.0 KB, which is 50 percent.
						downloadedDataSize = Utills
								.round((downloadedDataSize / 1024), 1);
						totlaDataSize = lenghtOfFile;
						totlaDataSize = Utills.round((totlaDataSize / 1024), 1);
						int percent = (int) Math.round((downloadedDataSize * 100)
								/ totlaDataSize);
						if (downloadCompletePercent != percent) {
							downloadCompletePercent = percent;
							// Because this fires only on a new whole percent, it runs about 100
							// times rather than once per byte, and it passes raw byte counts.
							onFileDownloaderListener.onDownloading(
									lenghtOfFile, baf.length());
						}
					}
					bis.close();
					// A cancelled download returns without writing anything and without any
					// listener callback.
					if(downloadCanceled){
						return;
					}
					File f;
					if (cardPaths == null)
						f = new File(folderPath, FileName);
					else
						f = new File(cardPaths[finalWritabePathIndex]
								+ folderPath, FileName);
					// A FileOutputStream opened this way truncates any existing file at this path.
					FileOutputStream fos = new FileOutputStream(f);
					try {
						fos.write(baf.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}

					// verify that a downloaded audio file can be read
					if (Build.VERSION.SDK_INT > 10
							&& FileName
									.substring(FileName.lastIndexOf("."))
									.toUpperCase().equals(".MP3")) {
						try {
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							mmr.setDataSource(f.toString());
							mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
							mmr.release();
							onFileDownloaderListener.onDownloadCompelete(1, f);
							return;
						}catch (Exception ex){
							onFileDownloaderListener
									.onDownloadError(context
											.getString(R.string.خطای_دانلود_فایل_صوتی));
							// If the delete fails, a generic error toast is also posted to the
							// main looper, on top of the error callback.
							if (!f.delete()) {
								// Toasts need a Looper thread, so it is shown from the main one.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(G.context,
												context.getString(R.string.خطای_نامشخص),
												Toast.LENGTH_LONG).show();
									}
								});
							}
							return;
						}
					}

					// Non-MP3 files, and any file at API 10 or below, report code 0 without a
					// readability check.
					onFileDownloaderListener.onDownloadCompelete(0, f);

				} catch (IOException e) {
					// A message containing "No space left on device" maps to the low-storage
					// string, any other message maps to the server-connection string, and a null
					// message maps to the generic error.
					String message = e.getMessage();
					if (message != null) {
						if (e.getMessage()
								.contains("(No space left on device)")) {
							onFileDownloaderListener
									.onDownloadError(context
											.getString(R.string.کمبود_حافظه));
						} else {
							onFileDownloaderListener
									.onDownloadError(context
											.getString(R.string.عدم_ارتباط_با_سرور));
						}
					} else {
						onFileDownloaderListener
								.onDownloadError(context
										.getString(R.string.خطای_نامشخص));
					}
				}

			}
		};
		Thread thread = new Thread(runnable);
		// Called on the caller's thread before the worker starts, so it precedes every callback
		// from the worker.
		onFileDownloaderListener.onDownloadStart();

		thread.start();
	}

}
