/*
 * Fills the whole view with the bottom slice of a ribbon image, cropped so the slice has the same
 * aspect ratio as the view.
 */
package com.zallebex.quran.utils.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallebex.quran.R;

public class RibbonImg extends ImageView {
	private Paint paint = new Paint();
	private Bitmap ribbonBitmap;
	public RibbonImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Decoded once here and reused by every draw.
		ribbonBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ribbon);

	}
	@Override
	protected void onDraw(Canvas canvas) { 
		Rect rect = new Rect(0,0, getWidth(), getHeight()); 
		// Take the bottom part of the ribbon bitmap, scaled to the view's proportions
		int srcHeight = (int) ((float) ribbonBitmap.getWidth() / getWidth() * getHeight());
		// For example, a 200×300 bitmap in a 100×50 view gives srcHeight 100, so bitmap rows 200
		// to 300 are stretched over the view.
		Rect srcRect = new Rect(0,ribbonBitmap.getHeight()-srcHeight, ribbonBitmap.getWidth(), ribbonBitmap.getHeight());
		canvas.drawBitmap(ribbonBitmap, srcRect, rect, paint);
	}

}
