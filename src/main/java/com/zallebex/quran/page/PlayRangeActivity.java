/*
 * Lets the user choose a reciter and confirm a playback range. The starting verse id and a
 * resumable flag come from the intent, and the end id is derived from QuranAye.getMaxBySure. Both
 * ids go back to the caller when the only-Quran button is pressed. The reciter spinner saves the
 * pick to preferences; when the id differs from G.CurrentReciter, it swaps the global reciter and
 * reloads its info into the size label. Results for request codes 701 and 702 overwrite the start
 * or end id.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Reciter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayRangeActivity extends AppCompatActivity
{

    public RelativeLayout panNav;

    public Spinner spinReciter;

    /**
     * These are the defaults used when no extras arrive; toSuraye is recomputed in onCreate in
     * either case.
     */
    public String fromSuraye = "001001";
    public String toSuraye = "114006";
    public Button btnQuranTarjome;
    private TextView txtTotalSizeReciter;
    private Activity activity=this;
    public Boolean resumeable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.play_range_activity);
        panNav = (RelativeLayout) findViewById(R.id.panNav);
        txtTotalSizeReciter = (TextView) findViewById(R.id.txtTotalSizeReciter);

        Bundle extras = getIntent().getExtras();
        // Both extras are read only when the intent carries a bundle; otherwise the field defaults
        // stay.
        if (extras != null)
        {
            fromSuraye = extras.getString("FromSuraye");
            resumeable = extras.getBoolean("Resumeable");
        }

        // The end id is always derived from fromSuraye, replacing the default, so the range ends
        // at whatever getMaxBySure returns for it.
        toSuraye = QuranAye.getMaxBySure(activity, fromSuraye);

        ImageView imgDownloadBathReciter= (ImageView) findViewById(R.id.imgDownloadBathReciter);
        imgDownloadBathReciter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        spinReciter = (Spinner) findViewById(R.id.spinReciter);
        // Each row view is tagged with the Reciter at the same index in G.reciterList, so the
        // selection listener can read the Reciter back from the view. G.reciterTitles and
        // G.reciterList must therefore stay index-aligned.
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, G.reciterTitles){
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTag(G.reciterList.get(position));
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTag(G.reciterList.get(position));
                return v;
            }
        };
        spinReciter.setAdapter(adapter);
        spinReciter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Callbacks with no view are ignored, so nothing is saved for them.
                if (view != null)
                {
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("ReciterID", ((Reciter)view.getTag()).id);
                    editor.apply();
                    Reciter reciter = (Reciter) view.getTag();
                    // Comparing ids avoids a reload when the spinner reports the current reciter
                    // again, as it does on its first layout.
                    if (reciter.id != G.CurrentReciter.id) {
                        G.CurrentReciter = reciter;
                        Reciter.isChanged = true;
                        Reciter.loadReciterInfos(null, null, spinReciter, txtTotalSizeReciter, G.CurrentReciter);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Loads info for the reciter already in G, so the label is filled before any selection
        // event.
        Reciter.loadReciterInfos(null, null, spinReciter, txtTotalSizeReciter, G.CurrentReciter);

        Button btnOnlyQuran = (Button) findViewById(R.id.btnOnlyQuran);
        btnOnlyQuran.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences.Editor editor = G.preferences.edit();
                // PlayModeID 0 is saved before returning, and the result carries both ends of the
                // range.
                editor.putInt("PlayModeID", 0);
                editor.apply();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("FromSuraye", fromSuraye);
                resultIntent.putExtra("ToSuraye", toSuraye);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only RESULT_OK answers count. 701 replaces the start id and 702 the end id, each
            // taken from the Suraye extra.
            switch (requestCode) {
                case 701: {
                    fromSuraye = data.getStringExtra("Suraye");
                    break;
                }
                case 702: {
                    toSuraye = data.getStringExtra("Suraye");
                    break;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this screen's inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
