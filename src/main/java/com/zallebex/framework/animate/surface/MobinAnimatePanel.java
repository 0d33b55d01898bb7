package com.zallebex.framework.animate.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zallebex.framework.utils.FrameworkUtils;

/**
 * Panel to draw an animated scene over a background.
 */
public class MobinAnimatePanel extends SurfaceView implements
		SurfaceHolder.Callback {

	/** name for logging. */
	private static final String TAG = MobinAnimatePanel.class.getSimpleName();

	/** background of panel */
	private Bitmap background;

	/** Paint for drawing the background. */
	private Paint paint;

	/** target area in bitmap must show */
	private Rect srcRect;

	/** area of canvas to show bitmap */
	private Rect dstRect;

	/** Animation thread. */
	private AnimationThread animationThread;

	/** Animation scene. */
	private AnimationScene scene;

	private String title;

	/**
	 * @param context
	 * @param attributeSet
	 * @see android.view.SurfaceView#SurfaceView(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public MobinAnimatePanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		paint = new Paint();

		// Layer type calls exist only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			setLayerType(LAYER_TYPE_NONE, null);
		}
		setKeepScreenOn(true);

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// make the panel focusable so it can handle events
		setFocusable(true);

	}

	/**
	 * Builds a new thread on every call; surfaceCreated calls it, so each new surface gets its own
	 * loop.
	 */
	public final void startThread() {
		animationThread = new AnimationThread(getHolder(), this);
		// we can safely start the animation loop
		animationThread.setRunning(true);
		animationThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "Surface is being destroyed");
		// tell the thread to shut down and wait for it to finish
		stopThread();
		Log.d(TAG, "Thread was shut down cleanly");
	}

	/**
	 * Requires scene to be set; there is no null check here, unlike drawFrame.
	 */
	public final void update(long elapsedTime) {
		AnimationScene currentScene = scene;
		getWidth();
		getHeight();
		currentScene.update(elapsedTime);
	}

	public final void drawFrame(Canvas canvas) {

		// A null canvas draws nothing.
		if (canvas != null) {

			if (background != null) {

				// The rects are built once, on the first frame that has a background, and the
				// whole bitmap is stretched to that first canvas size. For example, a 240x400
				// bitmap on a 480x800 canvas is scaled 2x. Later size changes keep the first
				// rects.
				if (dstRect == null) {
					srcRect = new Rect(0, 0, background.getWidth(),
							background.getHeight());
					dstRect = new Rect(0, 0, canvas.getWidth(),
							canvas.getHeight());
				}
				canvas.drawBitmap(background, srcRect, dstRect, paint);
			}
			if (scene != null)
				scene.draw(canvas);
		}
	}

	public final void setTitle(String mTitle) {
		title = mTitle;
	}

	public final void stopThread() {
		if (animationThread != null) {
			if (animationThread.isRunning()) {
				boolean retry = true;
				animationThread.setRunning(false);
				while (retry) {
					try {
						// join can be interrupted, so it is retried until the thread has ended.
						animationThread.join();
						retry = false;
					} catch (InterruptedException e) {
						// try again shutting down the thread
					}
				}

				while (animationThread.isAlive()) {
					FrameworkUtils.pause();
				}
				animationThread = null;
			}
		}
	}

}
