/*
 * Lists the reciters of type 1 and of type 2 in two lists, each backed by a RecitationAdaptor.
 * When a child screen returns, only the row it came from gets its file count refreshed, using the
 * static DownloadSureListActivity.mReciter to pick the list. onDestroy stops and releases the
 * sample player that the adapter keeps in a static field. The back and menu keys both close the
 * screen with a push-up animation.
 */
package com.zallebex.quran.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Reciter;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RecitationActivity extends AppCompatActivity {
	private Activity activity = this;
	ArrayList<Reciter> Recitations, Translator;
	RecitationAdaptor recitationAdapter, translatorAdapter;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		G.loadPrefrences(this);
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.recitations_activity);
		// The shared change flag is cleared each time this screen is created.
		Reciter.isChanged = false;


		Recitations = Reciter.getRecitersList(activity, 1);
		ListView recitationListView = (ListView) findViewById(R.id.lstvuRecitation);
		recitationAdapter = new RecitationAdaptor(this, R.id.lstvuRecitation, Recitations, 1);
		recitationListView.setAdapter(recitationAdapter);


		Translator = Reciter.getRecitersList(activity, 2);
		ListView translatorListView = (ListView) findViewById(R.id.lstvuTranslate);
		translatorAdapter = new RecitationAdaptor(this, R.id.lstvuTranslate, Translator, 2);
		translatorListView.setAdapter(translatorAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the row position in the list of the returned reciter's type. Only that
		// row's file count is refreshed.
		ArrayList<Reciter> list = DownloadSureListActivity.mReciter.type == 1 ? Recitations : Translator;
		// The count is recomputed from the folder listing of that reciter, so downloads or
		// deletions made on the child screen show up.
		list.get(requestCode).existFileCount = Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/Mobin/" + list.get(requestCode).folder);
		(list == Recitations ? recitationAdapter : translatorAdapter).notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The static player is stopped if playing, released and set to null so later checks see no
		// player.
		if (RecitationAdaptor.mpSample != null) {
			if (RecitationAdaptor.mpSample.isPlaying())
				RecitationAdaptor.mpSample.stop();
			RecitationAdaptor.mpSample.release();
			RecitationAdaptor.mpSample = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back and menu keys both close the screen with the push-up animation; other keys keep
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}


}
