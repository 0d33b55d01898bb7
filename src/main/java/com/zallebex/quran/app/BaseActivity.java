/*
 * An Activity base that calls into the Google Analytics tracking library in onStart and onStop,
 * passing the activity title under the "&cd" key when the activity starts. Each call runs before
 * the superclass callback.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.p;

public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		p.a((Context) this).a(this);
		p.a((Context) this).a("&cd", this.getTitle().toString());
		p.a((Context) this).a(au.b().a());
		super.onStart();
	}

	@Override
	protected void onStop() {
		p.a((Context) this).a();
		super.onStop();
	}

	
}
