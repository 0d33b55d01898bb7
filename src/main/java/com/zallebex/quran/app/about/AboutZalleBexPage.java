/*
 * Shows a fixed text stored in the class itself. encodedText is turned into a string by
 * TextNormalizer.unpack and then run through the same marker scan as AboutIntroContentPage, which
 * sets colour, size and italic spans before the result goes into the content TextView. No intent
 * extras are read and no asset is opened. Title handling and the font-size rule match the other
 * content page.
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
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.TextNormalizer;

public class AboutZalleBexPage extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_content_page);
		
		// Both title views get the same text and the title font.
		TextView tvTitleBlack = (TextView)this.findViewById(R.id.content_title_black);
		TextView tvTitleWhite = (TextView)this.findViewById(R.id.content_title_white);
		tvTitleBlack.setText("\u0634\u0631\u06a9\u062a \u0646\u0645\u0648\u0646\u0647");
		tvTitleWhite.setText("\u0634\u0631\u06a9\u062a \u0646\u0645\u0648\u0646\u0647");
		tvTitleBlack.setTypeface(FontLoader.loadTitleFont(this));
		tvTitleWhite.setTypeface(FontLoader.loadTitleFont(this));
		
		int fontSizeIndex;
		fontSizeIndex = AppSettings.getInstance(this).getFontSizeIndex();
		
		TextView tvContent = (TextView)this.findViewById(R.id.content_textview);
		tvContent.setTypeface(FontLoader.loadContentFont(this));
		// Index 0 picks the smaller 24sp size. Every other index, including any out-of-range one,
		// picks 30sp.
		if(fontSizeIndex == 0)
		{
			tvContent.setTextSize(24);
		}
		else
		{
			tvContent.setTextSize(30);
		}
		
		// These are the same colour values as in AboutIntroContentPage, so markers look alike on
		// both pages.
		int LINK_COLOR = Color.parseColor("#138C99");
		int NUMBER_COLOR = Color.parseColor("#993F16");
		
		// Decoded on every onCreate from the static array, so the page needs no stream handling or
		// fallback text.
		String content = TextNormalizer.unpack(encodedText).toString();
		
		// Colour digit runs, «...» and [...] sections; #...# marks a heading
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		int len = content.length();
		for(int i = 0; i < len; i++)
		{
			char ch = content.charAt(i);
			// Digits and ')' characters extend the run: "45) a" at 0 stops at the space, so
			// NUMBER_COLOR covers 0 to 3.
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
					// The for loop's i++ then resumes scanning at j+1.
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
				// Here the end is j+1, the index after the closing », so "«ab»" at 0 covers 0 to
				// 4.
				ssb.setSpan(new ForegroundColorSpan(LINK_COLOR), i, j+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// With i on the closing », text inside the quotes is not rescanned, so digits
				// there keep the link colour.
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
				// "[12]" at 0 is coloured over 0 to 4, and the digits inside are not coloured a
				// second time.
				ssb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), i, j+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
				// Headings get colour, 1.14 times size and italics over one range, so "#x#" at 0
				// covers 0 to 3.
				ssb.setSpan(new ForegroundColorSpan(NUMBER_COLOR), i, j+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new RelativeSizeSpan(1.14f), i, j+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.ITALIC), i, j+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				i=j;
			}
		}
		tvContent.setText(ssb);
	}
	
	/**
	 * Read only by TextNormalizer.unpack in onCreate. The values follow the format that method
	 * reads, so the shown text changes only by replacing the array with one in that format.
	 */
	private static short[] encodedText = {71, 164, 48, 68, -2, 71, 64, 165, 168, 49, 76, -2, 71, 62, 123, 122, 60, -2, 169, 51, -2, 91, 130, 59, 66, 78, 50, -2, 169, 123, 158, -2, 83, 60, -2, 165, 60, -2, 71, 66, 102, 64, 131, -2, 67, 118, 130, -2, 65, -2, 79, 122, 156, 130, 121, -2, 71, 98, 168, 131, 93, -2, 65, 169, 75, 168, 51, -2, 169, 123, 74, 168, 71, 50, -2, 165, 168, -2, 165, 58, 130, 61, -2, 79, 48, 130, 51, -2, 169, 129, -2, 119, 48, 64, 61, -2, 59, 168, 51, -2, 67, 64, 49, 68, -2, 169, 131, 157, 164, 168, 107, 168, 159, -2, 165, 66, 48, 168, 135, -2, 79, 132, 169, 131, 135, 61, -2, 119, 134, 61, -2, 169, 123, 158, 23, -4, 169, 49, 68, -2, 165, 66, 48, 168, 135, -2, 91, 130, 59, 66, 78, 50, -2, 157, 66, 58, 168, -2, 165, 168, -2, 59, 70, 158, -2, 65, -2, 157, 74, 168, 121, -2, 169, 91, 130, 169, 135, -2, 67, 48, 82, 64, 83, 168, 131, -2, 169, 135, 169, 131, 61, -2, 65, -2, 157, 168, 71, 48, 68, -2, 71, 50, -2, 119, 64, 135, -2, 65, -2, 165, 130, -2, 175, 69, -2, 169, 123, 158, -2, 83, 60, -2, 165, 168, -2, 157, 64, 75, 48, 134, -2, 169, 67, 64, 169, 101, -2, 67, 130, 73, -2, 169, 91, 128, 169, 131, 59, 168, 51, -2, 87, 168, 165, 76, -2, 169, 123, 156, 90, 168, 135, 61, -2, 135, 131, -2, 79, 64, 119, 50, -2, 59, 168, 51, -2, 157, 74, 90, 68, -2, 59, 168, 51, -2, 59, 70, 130, 169, 61, -2, 71, 168, 67, 66, 134, -2, 67, 130, 73, -2, 169, 91, 128, 169, 131, -2, 71, 90, 168, 157, 48, 142, -2, 169, 75, 148, 66, 168, 69, 22, -2, 67, 58, 150, -2, 169, 75, 164, 74, 168, 95, 60, 22, -2, 115, 140, 48, 90, 60, -2, 123, 148, 168, 135, 49, 60, -2, 65, -2, 23, 23, 23, -2, 165, 168, -2, 65, 49, 126, 79, 50, -2, 59, 168, -2, 65, -2, 169, 71, 82, 168, 67, 168, 159, -2, 71, 136, 114, 64, 117, -2, 165, 60, -2, 115, 64, 131, 159, -2, 131, 169, 49, 78, 168, 69, -2, 135, 131, -2, 169, 137, 156, 48, 168, 131, -2, 59, 70, 60, -2, 71, 122, 74, 70, 168, 67, 168, 69, -2, 87, 130, 169, 131, -2, 135, 59, 134, 23, -4, 169, 71, 48, 134, -2, 83, 60, -2, 169, 49, 68, -2, 157, 74, 168, 121, -2, 169, 67, 134, 85, 22, -2, 157, 64, 119, 60, -2, 169, 51, -2, 165, 130, 169, 51, -2, 141, 48, 168, 159, -2, 149, 168, 65, 135, 169, 69, -2, 87, 130, 169, 131, -2, 79, 48, 130, 135, -2, 65, -2, 83, 168, 131, 165, 130, 169, 69, -2, 99, 128, 49, 128, -2, 131, 169, -2, 135, 131, -2, 131, 169, 61, -2, 83, 70, 168, 77, -2, 165, 60, -2, 83, 168, 131, -2, 175, 49, 134, 16, -2, -2, 19, 169, 67, 118, 168, 43, -2, 169, 75, 74, 60, 20, -4, 19, 135, 131, -2, 115, 64, 131, 159, -2, 135, 169, 119, 156, 68, -2, 161, 48, 118, 66, 58, 168, 135, 169, 159, -2, 71, 50, -2, 157, 64, 169, 67, 48, 134, -2, 165, 168, -2, 119, 70, 168, 131, 61, -2, 161, 48, 168, 71, 84, -2, 35, 37, 35, 37, 41, 38, 33, 33, 33, 36, -2, 161, 48, 168, 73, -2, 137, 64, 135, -2, 131, 169, -2, 169, 131, 123, 168, 77, -2, 67, 70, 168, 49, 48, 134, 23, 20, -4};
}
