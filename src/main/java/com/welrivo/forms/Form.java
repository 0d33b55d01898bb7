/*
 * An Activity base whose startActivity plays the shared TransitionAnims enter and exit animations.
 */
package com.welrivo.forms;

import android.app.Activity;
import android.content.Intent;

import com.welrivo.TransitionAnims;

public class Form extends Activity {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Must come right after startActivity to affect that transition.
		overridePendingTransition(TransitionAnims.enterAnim,
				TransitionAnims.exitAnim);
	}
}
