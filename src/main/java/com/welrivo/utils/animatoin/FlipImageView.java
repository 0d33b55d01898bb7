/*
 * An ImageView that shows either its normal image (the front) or a back drawable from XML, and
 * switches between them on each click. Settings come from styled attributes, with resource
 * defaults as the fallback. With auto flip on, a click starts a FlipAnimation toward the other
 * face; otherwise the image is swapped at once. The view is its own click and animation listener
 * and tracks the flipped and animating state.
 */
package com.welrivo.utils.animatoin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.welrivo.FlipBoolDefaults;
import com.welrivo.FlipIntDefaults;
import com.welrivo.FlipStyleable;

public class FlipImageView extends ImageView implements
		View.OnClickListener, Animation.AnimationListener {

	private static final Interpolator defaultInterpolator = new DecelerateInterpolator();
	/**
	 * Static, so every instance reloads these resource defaults in initAttributes and all
	 * instances share them.
	 */
	private static int animationDuration;
	private static int flipMode;
	private static boolean defaultAutoFlip;
	private static boolean defaultFlipped;
	private static boolean defaultRestoreFlip;

	boolean restoreOnEnd;
	/**
	 * Axes decoded from the flip mode bitmask: bit 1 is X, bit 2 is Y, bit 4 is Z.
	 */
	boolean rotateX, rotateY, rotateZ;

	private Drawable frontDrawable;
	private Drawable backDrawable;

	private boolean clickAnimated;
	private boolean flipped;
	private FlipAnimation flipAnimation;
	private boolean animating;

	private FlipListener listener;

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(final Context context, AttributeSet attrs,
			int defStyle) {
		animationDuration = context.getResources().getInteger(
				FlipIntDefaults.animationDuration);
		flipMode = context.getResources().getInteger(FlipIntDefaults.flipMode);
		defaultAutoFlip = context.getResources().getBoolean(
				FlipBoolDefaults.autoFlip);
		defaultFlipped = context.getResources().getBoolean(
				FlipBoolDefaults.flipped);
		defaultRestoreFlip = context.getResources().getBoolean(
				FlipBoolDefaults.restoreFlip);

		// The indices 0 to 6 read below follow the order of the entries in
		// FlipStyleable.flipAttributes.
		TypedArray array = context.obtainStyledAttributes(attrs,
				FlipStyleable.flipAttributes, defStyle, 0);

		clickAnimated = array.getBoolean(0, defaultAutoFlip);
		flipped = array.getBoolean(1, defaultFlipped);
		backDrawable = array.getDrawable(2);

		int duration = array.getInt(3, animationDuration);
		int interpolatorId = array.getResourceId(4, 0);
		Interpolator interpolator = defaultInterpolator;
		// A resource id of 0 means no interpolator was set, so the DecelerateInterpolator default
		// stays.
		if (interpolatorId > 0) {
			interpolator = AnimationUtils.loadInterpolator(context,
					interpolatorId);
		}

		// For example, mode 3 sets bits 1 and 2, so rotateX and rotateY are true and rotateZ is
		// false.
		int mode = array.getInteger(5, flipMode);
		rotateX = (mode & 0x01) != 0;
		rotateY = (mode & 0x02) != 0;
		rotateZ = (mode & 0x04) != 0;

		// The front face is the image the XML already set through the ImageView attributes, which
		// super() applied before this runs.
		frontDrawable = getDrawable();
		restoreOnEnd = array.getBoolean(6, defaultRestoreFlip);

		flipAnimation = new FlipAnimation(this);
		flipAnimation.setAnimationListener(this);
		flipAnimation.setInterpolator(interpolator);
		flipAnimation.setDuration(duration);

		setOnClickListener(this);
		// Shows the face that matches the initial state; for example, flipped true shows
		// backDrawable.
		setImageDrawable(flipped ? backDrawable : frontDrawable);

		animating = false;

		// Recycled only after every attribute has been read, because the array cannot be used
		// afterwards.
		array.recycle();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (listener != null) {
			FlipListener flipListener = listener;
		}
		// Cleared here and set in onAnimationStart, so animating is true only while a flip is
		// running.
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null) {
			FlipListener flipListener = listener;
		}
		animating = true;
	}

	@Override
	public void onClick(View view) {
		if (clickAnimated) {
			flipAnimation
					.setTargetDrawable(!flipped ? backDrawable : frontDrawable);
			startAnimation(flipAnimation);
		} else {
			setImageDrawable(flipped ? frontDrawable : backDrawable);
		}
		// Toggled after both branches, so the state matches the face now shown or being animated
		// to.
		flipped = !flipped;
		if (listener != null) {
			FlipListener flipListener = listener;
		}
	}

}
