/*
 * Shows one of five settings screens in an untitled activity with a transparent window. The screen
 * is chosen by a static layout id that a caller stores through setCurrent_layout before starting
 * the activity. onCreate switches on that id to a builder method, which inflates the layout, marks
 * the current choices and attaches listeners. The share option differs: it opens a chooser and
 * closes at once. Setting listeners save to G.preferences under fixed keys. Those for page mode,
 * fonts, sizes and language also update the matching static field on G, and changing language
 * restarts the app's task under the new locale.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every screen is built in code inside this one class, each by its own method, and all share the
 * same floating, title-less window set up in onCreate.
 */
public class DialogActivity extends Activity {
  /**
   * Layout resource id chosen by the caller through setCurrent_layout before starting this
   * activity. Because it is static, every instance reads the last value set, and it is read only
   * in onCreate.
   */
  public static int current_layout;

  /**
   * Must be called before the activity is started, since onCreate reads the value once; a later
   * call does not rebuild a screen already showing.
   */
  public static void setCurrent_layout(int id) {
    current_layout = id;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before any setContentView, which happens inside the dialog
    // methods below; the platform rejects a window feature request after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Clearing the window background lets only the drawn parts of the dialog layout cover the
    // previous screen.
    this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The case labels are R.layout ids. An id not listed here leaves the activity with no content
    // view at all, just an empty transparent window.
    switch (current_layout) {
      case R.layout.dialog_setting_lang:
        dialogLanguageSetting();
        break;
      case R.layout.dialog_setting_send:
        sendApp();
        break;
      case R.layout.dialog_setting_about:
        dialogAboutUs();
        break;
      case R.layout.dialog_setting_font:
        dialogFontSetting();
        break;
      case R.layout.dialog_setting_page:
        dialogPageSetting();
        break;
    }
  }

  /**
   * Sets no content view of its own. The chooser opens above this transparent, untitled window,
   * which then closes, so nothing is left on screen when the chooser returns.
   */
  public void sendApp() {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    // The shared text is a string resource, a newline, then the app's store page address.
    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.پیام_داخل_ایمیل) + "\n" + "https://cafebazaar.ir/app/com.zallebex.quran");
    // Wrapping in createChooser makes the system ask which app to send through rather than using a
    // remembered default.
    startActivity(Intent.createChooser(sendIntent, getString(R.string.ارسال_برنامه_)));
    finish();
  }

  /**
   * Builds the about screen with three rows. Two open other activities of this app and one opens a
   * web address. This activity stays underneath, so going back returns to the about dialog.
   */
  public void dialogAboutUs() {
    setContentView(R.layout.dialog_setting_about);
    LinearLayout aboutMobinLL = (LinearLayout) findViewById(R.id.aboutMobinLL);
    LinearLayout aboutAppLL = (LinearLayout) findViewById(R.id.aboutAppLL);
    LinearLayout othersLL = (LinearLayout) findViewById(R.id.OthersLL);
    // Runs after setContentView because it needs the inflated parent_view.
    Utills.overrideAllFonts(this, findViewById(R.id.parent_view), G.AppFont);
    aboutMobinLL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DialogActivity.this, AboutMobinActivity.class);
        startActivity(intent);
      }
    });
    aboutAppLL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DialogActivity.this, AboutAppActivity.class);
        startActivity(intent);
      }
    });
    othersLL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The address comes from a string resource, and ACTION_VIEW hands it to whichever
        // installed app handles that URI.
        String url = getString(R.string.لینک_سایر_محصولات);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });
  }

  /**
   * Builds the page screen: a pair of exclusive choices backed by G.PAGE_MODE, plus a separate
   * on/off toggle kept only under DISPLAY_ON in preferences.
   */
  public void dialogPageSetting() {
    setContentView(R.layout.dialog_setting_page);
    FrameLayout shabkhanLayout = (FrameLayout) findViewById(R.id.txtShabkhan);
    FrameLayout roozkhanLayout = (FrameLayout) findViewById(R.id.txtRoozkhan);
    FrameLayout displayOnLayout = (FrameLayout) findViewById(R.id.txtDisplayOn);
    // Only G.SHABKHAN marks the first image as selected; any other value of G.PAGE_MODE, including
    // ROOZKHAN, shows the second one as selected.
    if (G.PAGE_MODE == G.SHABKHAN) {
      ((ImageView) findViewById(R.id.txtRoozkhanImage)).setImageResource(R.drawable.icon_select);
      ((ImageView) findViewById(R.id.txtShabkhanImage)).setImageResource(R.drawable.icon_selected);
    } else {
      ((ImageView) findViewById(R.id.txtRoozkhanImage)).setImageResource(R.drawable.icon_selected);
      ((ImageView) findViewById(R.id.txtShabkhanImage)).setImageResource(R.drawable.icon_select);
    }
    shabkhanLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Assigning the static field first lets code reading G.PAGE_MODE see the change at once,
        // while apply writes the preference in the background. Both icons are set so the pair
        // always shows exactly one selected.
        G.PAGE_MODE = G.SHABKHAN;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("PAGE_MODE", G.PAGE_MODE);
        editor.apply();
        ((ImageView) findViewById(R.id.txtRoozkhanImage)).setImageResource(R.drawable.icon_select);
        ((ImageView) findViewById(R.id.txtShabkhanImage)).setImageResource(R.drawable.icon_selected);
      }
    });
    roozkhanLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Mirror of the handler above, with the stored value and the two icons swapped.
        G.PAGE_MODE = G.ROOZKHAN;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("PAGE_MODE", G.PAGE_MODE);
        editor.apply();
        ((ImageView) findViewById(R.id.txtRoozkhanImage)).setImageResource(R.drawable.icon_selected);
        ((ImageView) findViewById(R.id.txtShabkhanImage)).setImageResource(R.drawable.icon_select);
      }
    });
    // A missing key counts as on, so before any tap the toggle shows as selected.
    boolean screenOn = G.preferences.getBoolean("DISPLAY_ON", true);
    ((ImageView) findViewById(R.id.txtDisplayOnImage)).setImageResource(screenOn ? R.drawable.icon_selected : R.drawable.icon_select);
    displayOnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the stored value on every tap instead of keeping a local copy, so each tap flips
        // whatever is saved: a missing key reads true and the tap stores false, then the next tap
        // stores true. No static field on G is updated here.
        boolean screenOn = !G.preferences.getBoolean("DISPLAY_ON", true);
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putBoolean("DISPLAY_ON", screenOn);
        editor.apply();
        ((ImageView) findViewById(R.id.txtDisplayOnImage)).setImageResource(screenOn ? R.drawable.icon_selected : R.drawable.icon_select);
      }
    });
  }

  /**
   * Builds the font screen with six controls: a typeface spinner, a color swatch and a size
   * spinner for the Quran text, and the same three for the translation. Spinner choices are saved
   * as soon as they change; colors are saved only from the picker's confirm button.
   */
  public void dialogFontSetting() {
    setContentView(R.layout.dialog_setting_font);
    Utills.overrideAllFonts(this, findViewById(R.id.parent_view), G.AppFont);

    ///////////////////////////////////////////////////////// FONT QURAN
    final Spinner fontSpinnerQuran = (Spinner) findViewById(R.id.fontSpinnerQuran);
    // Titles come from FontTitles, while typefaces come from FontNames at the same position, so
    // the two arrays must line up index by index: position 2 shows FontTitles[2] drawn with the
    // asset fonts/ + FontNames[2].
    final BaseAdapter fontSpinnerAdapterQuran = new BaseAdapter() {
      String[] FontTitles = getResources().getStringArray(R.array.FontTitles);

      @Override
      public int getCount() {
        return FontTitles.length;
      }

      @Override
      public Object getItem(int i) {
        return FontTitles[i];
      }

      @Override
      public long getItemId(int i) {
        // Every item reports id 0; the listeners below use positions and items, never the id.
        return 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup viewGroup) {
        // The passed-in view is not reused; a fresh row is inflated on every call.
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText(FontTitles[position]);
        return view;
      }

      @Override
      public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item_dropdown, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText(FontTitles[position]);
        // Each dropdown row is drawn in the font it names, loading that asset file each time the
        // row is built; getView sets no typeface, so the closed spinner does not preview the font.
        txtItem.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getStringArray(R.array.FontNames)[position]));
        return view;
      }
    };
    fontSpinnerQuran.setAdapter(fontSpinnerAdapterQuran);
    // G.QuranFontID is used directly as a spinner position, so it is the FontTitles index saved by
    // the listener below.
    fontSpinnerQuran.setSelection(G.QuranFontID);
    fontSpinnerQuran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner can also report its initial selection after layout, which just rewrites the
        // value already stored. G.QuranFont is rebuilt from the FontNames entry at the new
        // position, so it keeps following QuranFontID, and notifyDataSetChanged redraws the rows.
        G.QuranFontID = fontSpinnerQuran.getSelectedItemPosition();
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("QuranFontID", G.QuranFontID);
        editor.apply();
        G.QuranFont = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getStringArray(R.array.FontNames)[G.QuranFontID]);
        fontSpinnerAdapterQuran.notifyDataSetChanged();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    ///////////////////////////////////////////////////////// FONT COLOR QURAN
    final ImageView imgQuranColor = (ImageView) findViewById(R.id.imgQuranColor);
    // The swatch shows the saved QuranColor, or colorPrimaryDark when none is saved. The picker
    // below starts from the same lookup, so both agree.
    imgQuranColor.setColorFilter(G.preferences.getInt("QuranColor", ContextCompat.getColor(G.context, R.color.colorPrimaryDark)));
    imgQuranColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Moving the picker changes nothing, because onColorSelected is empty. Only the confirm
        // button tints the swatch and saves the color, and the cancel button leaves both as they
        // were.
        ColorPickerDialogBuilder
            .with(DialogActivity.this)
            .lightnessSliderOnly()
            .setTitle(getString(R.string.انتخاب_رنگ))
            .initialColor(G.preferences.getInt("QuranColor", ContextCompat.getColor(G.context, R.color.colorPrimaryDark)))
            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            .density(12)
            .setOnColorSelectedListener(new OnColorSelectedListener() {
              @Override
              public void onColorSelected(int selectedColor) {
              }
            })
            .setPositiveButton(getString(R.string.تایید), new ColorPickerClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // The color is kept only in preferences; no static field on G is set here.
                imgQuranColor.setColorFilter(selectedColor);
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("QuranColor", selectedColor);
                editor.apply();
              }
            })
            .setNegativeButton(getString(R.string.انصراف), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
              }
            })
            .build()
            .show();
      }
    });

    ///////////////////////////////////////////////////////// FONT COLOR TRANSLATOR
    final ImageView imgTarjomeColor = (ImageView) findViewById(R.id.imgTarjomeColor);
    // Same pattern as the Quran color, with key TarjomeColor and the fallback colorTranslae.
    imgTarjomeColor.setColorFilter(G.preferences.getInt("TarjomeColor", ContextCompat.getColor(G.context, R.color.colorTranslae)));
    imgTarjomeColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ColorPickerDialogBuilder
            .with(DialogActivity.this)
            .lightnessSliderOnly()
            .setTitle(getString(R.string.انتخاب_رنگ))
            .initialColor(G.preferences.getInt("TarjomeColor", ContextCompat.getColor(G.context, R.color.colorTranslae)))
            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
            .density(12)
            .setOnColorSelectedListener(new OnColorSelectedListener() {
              @Override
              public void onColorSelected(int selectedColor) {
              }
            })
            .setPositiveButton(getString(R.string.تایید), new ColorPickerClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                imgTarjomeColor.setColorFilter(selectedColor);
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("TarjomeColor", selectedColor);
                editor.apply();
              }
            })
            .setNegativeButton(getString(R.string.انصراف), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
              }
            })
            .build()
            .show();
      }
    });

    ///////////////////////////////////////////////////////// FONT SIZE QURAN
    final Spinner sizeSpinnerQuran = (Spinner) findViewById(R.id.sizeSpinnerQuran);
    // Seventeen sizes, 8 to 40 in steps of 2. The translation spinner uses its own list with the
    // same values.
    final List<Integer> FontSizeQuran = Arrays.asList(8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40);
    sizeSpinnerQuran.setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return FontSizeQuran.size();
      }

      @Override
      public Object getItem(int i) {
        return FontSizeQuran.get(i);
      }

      @Override
      public long getItemId(int i) {
        return 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText("" + FontSizeQuran.get(position));
        return view;
      }

      @Override
      public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item_dropdown, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText("" + FontSizeQuran.get(position));
        return view;
      }
    });
    // indexOf looks up the stored size by value: a G.QuranFontSize of 18 is found at index 5. A
    // size missing from the list gives -1.
    sizeSpinnerQuran.setSelection(FontSizeQuran.indexOf(G.QuranFontSize));
    sizeSpinnerQuran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // getSelectedItem returns the Integer from getItem, so the saved value is the size itself,
        // not its position; a saved 24 still means 24 if the list is reordered.
        G.QuranFontSize = (Integer) sizeSpinnerQuran.getSelectedItem();
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("QuranFontSize", G.QuranFontSize);
        editor.apply();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    ///////////////////////////////////////////////////////// FONT TRANSLATOR
    final Spinner fontSpinnerTarjome = (Spinner) findViewById(R.id.fontSpinnerTarjome);
    // A separate adapter with the same FontTitles and FontNames pairing, so each font spinner
    // keeps its own selection and is redrawn on its own.
    final BaseAdapter fontSpinnerAdapterTarjome = new BaseAdapter() {
      String[] FontTitles = getResources().getStringArray(R.array.FontTitles);

      @Override
      public int getCount() {
        return FontTitles.length;
      }

      @Override
      public Object getItem(int i) {
        return FontTitles[i];
      }

      @Override
      public long getItemId(int i) {
        return 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText(FontTitles[position]);
        return view;
      }

      @Override
      public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item_dropdown, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText(FontTitles[position]);
        txtItem.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getStringArray(R.array.FontNames)[position]));
        return view;
      }
    };
    fontSpinnerTarjome.setAdapter(fontSpinnerAdapterTarjome);
    fontSpinnerTarjome.setSelection(G.TarjomeFontID);
    fontSpinnerTarjome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saved under TarjomeFontID and turned into G.TarjomeFont from FontNames, the same way as
        // the Quran font.
        G.TarjomeFontID = fontSpinnerTarjome.getSelectedItemPosition();
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("TarjomeFontID", G.TarjomeFontID);
        editor.apply();
        G.TarjomeFont = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getStringArray(R.array.FontNames)[G.TarjomeFontID]);
        fontSpinnerAdapterTarjome.notifyDataSetChanged();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    ///////////////////////////////////////////////////////// FONT SIZE TRANSLATOR
    final Spinner sizeSpinnerTarjome = (Spinner) findViewById(R.id.sizeSpinnerTarjome);
    // Same seventeen values as FontSizeQuran, looked up by value in the same way.
    final List<Integer> FontSizeTarjome = Arrays.asList(8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40);
    sizeSpinnerTarjome.setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return FontSizeTarjome.size();
      }

      @Override
      public Object getItem(int i) {
        return FontSizeTarjome.get(i);
      }

      @Override
      public long getItemId(int i) {
        return 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText("" + FontSizeTarjome.get(position));
        return view;
      }

      @Override
      public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.spinner_item_dropdown, viewGroup, false);
        TextView txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtItem.setText("" + FontSizeTarjome.get(position));
        return view;
      }
    });
    // As with the Quran size, a stored G.TarjomeFontSize of 40 maps to the last index, 16.
    sizeSpinnerTarjome.setSelection(FontSizeTarjome.indexOf(G.TarjomeFontSize));
    sizeSpinnerTarjome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the size value itself under TarjomeFontSize, updating G.TarjomeFontSize first.
        G.TarjomeFontSize = (Integer) sizeSpinnerTarjome.getSelectedItem();
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("TarjomeFontSize", G.TarjomeFontSize);
        editor.apply();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Builds the language screen: five rows, each passing its code (FA, AR, EN, FR or UR) to
   * ChangeLang.
   */
  public void dialogLanguageSetting() {
    setContentView(R.layout.dialog_setting_lang);
    FrameLayout farsiLayout = (FrameLayout) findViewById(R.id.txtFarsi);
    FrameLayout arabicLayout = (FrameLayout) findViewById(R.id.txtArabic);
    FrameLayout englishLayout = (FrameLayout) findViewById(R.id.txtEnglish);
    FrameLayout franceLayout = (FrameLayout) findViewById(R.id.txtFrance);
    FrameLayout urduLayout = (FrameLayout) findViewById(R.id.txtUrdu);
    // Only the row for the current code gets the selected icon; the others keep what the layout
    // defines, and a code outside these five marks no row.
    switch (G.Language) {
      case "FA":
        ((ImageView) findViewById(R.id.txtFarsiImage)).setImageResource(R.drawable.icon_selected);
        break;
      case "AR":
        ((ImageView) findViewById(R.id.txtArabicImage)).setImageResource(R.drawable.icon_selected);
        break;
      case "EN":
        ((ImageView) findViewById(R.id.txtEnglishImage)).setImageResource(R.drawable.icon_selected);
        break;
      case "FR":
        ((ImageView) findViewById(R.id.txtFranceImage)).setImageResource(R.drawable.icon_selected);
        break;
      case "UR":
        ((ImageView) findViewById(R.id.txtUrduImage)).setImageResource(R.drawable.icon_selected);
        break;
    }
    farsiLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangeLang("FA");
      }
    });
    arabicLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangeLang("AR");
      }
    });
    englishLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangeLang("EN");
      }
    });
    franceLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangeLang("FR");
      }
    });
    urduLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangeLang("UR");
      }
    });
  }

  /**
   * Saves the code, then applies it as the JVM default locale and as this activity's resource
   * configuration. new Locale lowercases the language, so "FA" becomes the locale language fa.
   */
  void ChangeLang(String lang) {
    SharedPreferences.Editor editor = G.preferences.edit();
    editor.putString("Language", lang);
    editor.apply();
    G.Language = lang;
    Locale myLocale = new Locale(lang);
    Locale.setDefault(myLocale);
    Configuration config = new Configuration();
    config.locale = myLocale;
    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    // The launch intent of this package targets its launcher activity. NEW_TASK together with
    // CLEAR_TASK removes the task's existing activities, so every screen is rebuilt and loads its
    // strings under the new locale.
    Intent mStartActivity = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // finish closes this dialog before the restart; the cleared task would remove it anyway.
    finish();
    startActivity(mStartActivity);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets the Calligraphy library apply its font handling to the views
    // this activity inflates. The wrap must happen here, before any layout is inflated.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }
}
