/*
 * Shows a membership screen whose body text depends on IndexPage.edition: one of two code arrays
 * is turned into text by TextDecoder.decode and set into the content view, under the same title on
 * two stacked views. The join button sends a text message through SmsManager, with a body that
 * also depends on the edition, shows a toast and moves on. The cancel button moves on directly.
 * Both routes end in openIndex, which records that the page was seen and replaces it with
 * IndexPage.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.PrefStore;
import com.zallebex.quran.utils.TextDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MemberPage extends Activity implements View.OnClickListener{
        
	/**
	 * Stores under "viewed" the bytes DataOutputStream writes for true, a single byte of value 1.
	 * It then opens IndexPage and finishes, so Back from the index does not return here. If
	 * PrefStore.getInstance gives null, the flag is not stored but the index still opens.
	 */
	private void openIndex(){
		PrefStore prefStore = PrefStore.getInstance(this);
		if (prefStore != null)
		{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);
			try {
				// The catch exists because DataOutputStream declares IOException.
				ds.writeBoolean(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			prefStore.save("viewed", bs.toByteArray());
		}
		
		startActivity(new Intent(this, IndexPage.class));
		finish();
	}
	
		/**
		 * Set to the most recently created MemberPage in onCreate.
		 */
		private static MemberPage instance = null;
		
		/**
		 * Passed to TextDecoder.decode when edition is 0.
		 */
		private short[] introCodesDefault = new short[]{
				0x0087, 0x0041, 0x007B, 0x009E, (short)0xFFFE, 0x0063, 0x0080, 0x0035, 0x0080, 0x0016,
				(short)0xFFFC, 0x007B, 0x004A, 0x00A8, 0x0049, 0x0015, (short)0xFFFC, 0x0091, 0x0042, 0x00A8,
				0x0043, 0x0090, 0x003C, (short)0xFFFE, 0x0063, 0x004A, 0x00A8, 0x0057, 0x003C, (short)0xFFFE,
				0x0047, 0x0042, 0x0086, (short)0xFFFE, 0x00A5, 0x00A8, 0x0077, 0x0034, 0x0086, (short)0xFFFE,
				0x00A9, 0x0081, (short)0xFFFE, 0x0043, 0x0082, 0x0049, (short)0xFFFE, 0x00A9, 0x005B, 0x0080,
				0x00A9, 0x0083, 0x003B, 0x00A8, 0x0037, (short)0xFFFE, 0x0087, 0x0035, 0x004E, 0x0082,
				(short)0xFFFE, 0x0047, 0x003E, 0x007B, 0x007A, 0x003C, (short)0xFFFE, 0x0041, (short)0xFFFE, 0x0043,
				0x0034, 0x0080, (short)0xFFFE, 0x0043, 0x007A, 0x0088, 0x003C, (short)0xFFFE, 0x003B, 0x00A8,
				0x0037, (short)0xFFFE, 0x0095, 0x0086, 0x0035, 0x0086, (short)0xFFFE, 0x00AF, 0x0045, (short)0xFFFE,
				0x00AF, 0x004F, 0x00A8, 0x003D, (short)0xFFFE, 0x0077, 0x0040, 0x0035, 0x0086, (short)0xFFFE,
				0x0047, 0x0036, (short)0xFFFE, 0x009D, 0x0040, 0x00A9, 0x0043, 0x0034, 0x0086, (short)0xFFFE,
				0x004F, 0x0080, 0x0035, 0x0042, 0x003C, (short)0xFFFE, 0x0012, 0x0063, 0x006E, 0x0040,
				0x0035, 0x009E, 0x0011, (short)0xFFFE, 0x0083, 0x00A9, (short)0xFFFE, 0x00A9, 0x0081, (short)0xFFFE,
				0x0047, 0x0042, 0x0040, 0x0037, (short)0xFFFE, 0x00A5, 0x0082, 0x0043, 0x00A8, 0x0047,
				0x003C, (short)0xFFFE, 0x00A9, 0x0043, 0x009C, 0x0088, 0x00A8, 0x00A7, (short)0xFFFE, 0x0043,
				0x0046, 0x00A8, 0x0035, 0x0034, 0x0086, 0x0017
				};
		
		/**
		 * Passed to TextDecoder.decode for every edition other than 0.
		 */
		private short[] introCodesAlt = new short[]{
				0x007B, 
				0x004A, 
				0x00A8, 
				0x0049,
				(short)0xFFFE, 
				0x0063, 
				0x004A, 
				0x0034, 
				0x0052, 
				0x0048, 
				0x0015, 
				(short)0xFFFC,
				0x00A5, 
				0x00A8, 
				0x0047, 
				0x0052, 
				0x00A8, 
				0x0043, 
				0x0052, 
				0x0048, 
				(short)0xFFFE, 
				0x00A9,
				0x004B, 
				0x00A8, 
				0x007B, 
				0x009C, 
				0x005A, 
				0x00A8, 
				0x0087, 
				0x0038, 
				(short)0xFFFE, 
				0x0063, 
				0x0044, 
				(short)0xFFFE, 
				0x006B, 
				0x0082,
				0x0035,
				0x0058,  
				(short)0xFFFE, 
				0x00A9, 
				0x004B, 
				0x0062, 
				0x006E, 
				0x0040, 
				0x0035, 
				0x0039, 
				(short)0xFFFE, 
				0x005B, 
				0x0036, 
				(short)0xFFFE, 
				0x003B, 
				0x0084, 
				0x003D, 
				(short)0xFFFE, 
				0x00A9, 
				0x004B, 
				0x0046, 
				0x0040, 
				(short)0xFFFE, 
				0x007B, 
				0x007A, 
				0x0039,
				(short)0xFFFE, 
				0x0047, 
				0x0044, 
				(short)0xFFFE, 
				0x00A9, 
				0x004B, 
				0x008C, 
				0x0072, 
				0x0040, 
				0x004D, 
				(short)0xFFFE, 
				0x0063, 
				0x004A, 
				0x0036, 
				(short)0xFFFE,
				0x00A9, 
				0x004B, 
				0x0042, 
				0x007A, 
				0x008A, 
				(short)0xFFFE, 
				0x0041, 
				(short)0xFFFE, 
				0x00A9, 
				0x004B, 
				0x00A4, 
				0x0082, 
				0x00A9,
				0x0047, 
				0x0096, 
				(short)0xFFFE, 
				0x00A9,
				0x004B, 
				0x0094, 
				0x0086, 
				0x0035, 
				0x0086, 
				0x0038, 
				0x0017
				};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.member_page);
				
		TextView blackTitle = (TextView) findViewById(R.id.content_title_black);
		TextView whiteTitle = (TextView) findViewById(R.id.content_title_white);
		blackTitle.setText("\u0639\u0636\u0648\u064a\u062a");
		whiteTitle.setText("\u0639\u0636\u0648\u064a\u062a");
		blackTitle.setTypeface(FontLoader.getTypeface(this));
		whiteTitle.setTypeface(FontLoader.getTypeface(this));
		
        TextView content = (TextView) findViewById(R.id.content_textview);
		content.setTypeface(FontLoader.getBodyTypeface(getBaseContext()));
		// The split here is 0 against any other value, while readTranslationEntries splits on 2.
		if(IndexPage.edition == 0)
	    	content.setText(TextDecoder.decode(introCodesDefault));
		else
	    	content.setText(TextDecoder.decode(introCodesAlt));

		
		findViewById(R.id.member_domember).setOnClickListener(this);
		findViewById(R.id.member_cancel).setOnClickListener(this);

	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.member_domember: 
			{
				// The sent PendingIntent broadcasts an Intent with action SMS_SENT when the send
				// result is known. No delivery intent is given.
				String SENT = "SMS_SENT";
		           PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
		                 new Intent(SENT), 0);                            
		        SmsManager smsManager = SmsManager.getDefault();
		        
		        // Edition 0 sends one message body and shows a fixed toast. Other editions send a
		        // different body and show a toast decoded from the mm array. In both cases
		        // openIndex follows at once, without waiting for the SMS_SENT result.
		        if (IndexPage.edition == 0){
					smsManager.sendTextMessage("5550100", null, "quran_android", sentPI, null);
					Toast.makeText(this, "\u0628\u0627 \u062a\u0634\u06a9\u0631 \u0627\u0632 \u0639\u0636\u0648\u064a\u062a \u062c\u0646\u0627\u0628\u0639\u0627\u0644\u064a", Toast.LENGTH_LONG).show();
		        }
		        else
		        {
					smsManager.sendTextMessage("5550100", null, "ghorar_arabic_android", sentPI, null);
					short[] mm = new short[]{ 0x0077,0x0052,0x0082,0x00A9,(short)0xFFFE,0x004B,0x004A,0x009C,0x007A,0x0094,0x0030,0x004C};
					Toast.makeText(this, TextDecoder.decode(mm), Toast.LENGTH_LONG).show();
		        }
		        openIndex();
				break;
			}
			// Cancel skips the message but still marks the page as viewed.
			case R.id.member_cancel: {
				openIndex();
				break;
			}
		}
	}
	
}
