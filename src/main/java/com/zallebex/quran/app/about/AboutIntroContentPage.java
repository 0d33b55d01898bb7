/*
 * Displays one intro text picked by the integer extra "contentId". The matching .bin asset is
 * decoded by BinaryTextReader, then scanned once to attach colour, size and italic spans before
 * the result goes into the content TextView. AboutIntroPage passes 1 to 4 and
 * AboutSelectCategoryPage passes 5. Body size follows the AppSettings font-size index, and the
 * title is written to both title views with the title font.
 */
package com.zallebex.quran.app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.BinaryTextReader;
import com.zallebex.quran.utils.FontLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutIntroContentPage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_content_page);
		
		// The id is used only to build the asset path and to pick the extra rewrite done for id 2.
		final int contentId = this.getIntent().getExtras().getInt("contentId");
		
		TextView tvTitleBlack = (TextView)this.findViewById(R.id.content_title_black);
		TextView tvTitleWhite = (TextView)this.findViewById(R.id.content_title_white);
		tvTitleBlack.setText("\u0645\u0642\u062f\u0645\u0647");
		tvTitleWhite.setText("\u0645\u0642\u062f\u0645\u0647");
		tvTitleBlack.setTypeface(FontLoader.loadTitleFont(this));
		tvTitleWhite.setTypeface(FontLoader.loadTitleFont(this));
		
		int fontSizeIndex ;
		fontSizeIndex = AppSettings.getInstance(this).getFontSizeIndex();
		
		final TextView tvContent = (TextView)this.findViewById(R.id.content_textview);
		tvContent.setTypeface(FontLoader.loadContentFont(this));
		// setTextSize takes sp here: index 0 gives 24sp and every other index gives 30sp.
		if(fontSizeIndex == 0)
		{
			tvContent.setTextSize(24);
		}
		else
		{
			tvContent.setTextSize(30);
		}
		
		// LINK_COLOR marks «...» sections, while NUMBER_COLOR is shared by digit runs, [...]
		// sections and # headings.
		final int LINK_COLOR = Color.parseColor("#138C99");
		final int NUMBER_COLOR = Color.parseColor("#993F16");
		
		// Stays empty if an IOException is raised while reading. The loop below then does nothing
		// and the page shows no body text.
		String content = "";
		try {
			// Resolved through the class loader from the root, so contentId 3 reads
			// /assets/q/in/3.bin.
			String fileName = "/assets/q/in/"+contentId+".bin";
			InputStream explainerInputStream = this.getClass().getResourceAsStream(fileName);
			DataInputStream dataInputStream = new DataInputStream(explainerInputStream);
			content = BinaryTextReader.read(dataInputStream).toString();
			
			dataInputStream.close();
			explainerInputStream.close();
		} catch (IOException e) {}
		
		// For text 2, a fixed phrase followed by a space and # is rewritten so the phrase sits
		// between two # marks, which makes the heading branch below style it.
		if(contentId == 2)
			content = content.replace("\u0627\u0647\u0645\u064a\u062a \u062a\u0641\u0627\u0633\u064a\u0631 \u0631\u0648\u0627\u064a\u064a \u0642\u0631\u0622\u0646 #", "#\u0627\u0647\u0645\u064a\u062a \u062a\u0641\u0627\u0633\u064a\u0631 \u0631\u0648\u0627\u064a\u064a \u0642\u0631\u0622\u0646#");
		
		
		// Colour digit runs, «...» and [...] sections; #...# marks a heading
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		int len = content.length();
		for(int i = 0; i < len; i++)
		{
			char ch = content.charAt(i);
			// A run takes in the following digits and ')' characters: "12) x" at 0 stops at the
			// space, so the span covers 0 to 3.
			if(ch >= '0' && ch <= '9')
			{
					int j = i+1;
					while(j < len)
						{
							char ch2 = content.charAt(j);
							if( (ch2 >= '0' && ch2 <= '9') || (ch2 == ')') )
							{
								j++;
							}
							else
								break;
						}
					ssb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), i, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					i=j;
			}
			else if(ch == '\u00ab')
			{
				int j = i+1;
				while(j < len)
					{
						char ch2 = content.charAt(j);
						if(ch2 == '\u00bb')
						{
							break;
						}
						else
							j++;
					}
				// The span runs through the closing », so "«ab»" at 0 covers 0 to 4; with no closing »
				// it runs to the end of the text.
				ssb.setSpan(new ForegroundColorSpan(LINK_COLOR), i, Math.min(j+1, len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// i lands on the closing », so after i++ scanning resumes behind it and digits
				// inside the quotes get no separate number colour.
				i=j;
			}
			else if(ch == '[')
			{
				int j = i+1;
				while(j < len)
					{
						char ch2 = content.charAt(j);
						if(ch2 == ']')
						{
							break;
						}
						else
							j++;
					}
				ssb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), i, Math.min(j+1, len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				i=j;
			}
			else if(ch == '#')
			{
				int j = i+1;
				while(j < len)
					{
						char ch2 = content.charAt(j);
						if(ch2 == '#')
						{
							break;
						}
						else
							j++;
					}
				// A heading gets three spans over the same range: colour, 1.14 times size and
				// italics. "#ab#" at 0 covers 0 to 4.
				ssb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), i, Math.min(j+1, len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.14f), i, Math.min(j+1, len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.ITALIC), i, Math.min(j+1, len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				i=j;
			}
		}
		tvContent.setText(ssb);
	}
}
