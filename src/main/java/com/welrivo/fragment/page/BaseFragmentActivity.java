/*
 * A FragmentActivity base where Back first pops the top entry of fragmentStack and hands it to a
 * fragment transaction built with enterAnim and exitAnim. When the stack is empty, Back needs two
 * presses. The first press sets exitPending, shows an exit prompt and schedules ExitResetTask. A
 * second press while exitPending is still set closes the activity. Started activities play the
 * shared transition animations.
 */
package com.welrivo.fragment.page;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.t;

import com.welrivo.AppStrings;
import com.welrivo.TransitionAnims;

import java.util.Stack;

public class BaseFragmentActivity extends FragmentActivity {

	protected int exitAnim = android.R.anim.slide_out_right;
	protected int enterAnim = android.R.anim.slide_in_left;
	/**
	 * Set on the first Back press with an empty stack; while it is true, the next Back press
	 * finishes the activity.
	 */
	boolean exitPending;
	protected Stack fragmentStack = new Stack();

	/**
	 * Static helper so other classes can reset the flag with only an activity reference.
	 */
	static void clearExitPending(BaseFragmentActivity activity) {
		activity.exitPending = false;
	}

	@Override
	public void onBackPressed() {

		Fragment fragment = null;
		if (!fragmentStack.isEmpty())
			fragment = (Fragment) fragmentStack.pop();
		if (fragment != null) {
			// pop already removed the top entry; this also drops an earlier duplicate entry of the
			// same fragment, if there is one.
			fragmentStack.remove(fragment);
			t ft = d().a();
			ft.a(enterAnim, exitAnim);
			ft.a(fragment).a();
		} else

		if (exitPending)
			super.onBackPressed();

		else {
			exitPending = true;
			String text = getResources().getString(AppStrings.exitPrompt);
			runOnUiThread(new ExitToastTask(this, text));

			// exitPending stays true at least until ExitResetTask runs 2000 ms later, so a Back
			// press in that window exits.
			new Handler().postDelayed(new ExitResetTask(this), 2000);
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(TransitionAnims.enterAnim,
				TransitionAnims.exitAnim);
	}

}
