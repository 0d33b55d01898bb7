// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colour picker, which no registry
// serves): a colour wheel, hue around the circle and saturation from the centre outwards in
// `density` steps, at a lightness set from outside; a touch picks the colour under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * Only CIRCLE exists in this stub, while the library's enum also has FLOWER.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final float[] hsv = {0, 0, 1};
    private int density = 10;
    private OnColorSelectedListener onColorSelectedListener;
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
        colorSelected();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    private void colorSelected() {
        if (onColorSelectedListener != null)
            onColorSelectedListener.onColorSelected(getSelectedColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (240 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float c = w / 2f;
        huePaint.setShader(new SweepGradient(c, c, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        saturationPaint.setShader(new RadialGradient(c, c, Math.max(1, radius()), Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    private float radius() {
        return getWidth() / 2f * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f, r = radius();
        canvas.drawCircle(c, c, r, huePaint);
        canvas.drawCircle(c, c, r, saturationPaint);
        darkPaint.setColor(Color.argb((int) ((1 - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(c, c, r, darkPaint);
        // the sweep gradient runs clockwise from 3 o'clock, as the angle in onTouchEvent
        double angle = Math.toRadians(hsv[0]);
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(c + (float) Math.cos(angle) * hsv[1] * r, c + (float) Math.sin(angle) * hsv[1] * r,
                r / 15, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float c = getWidth() / 2f, r = radius();
        if (r <= 0)
            return false;
        float dx = event.getX() - c, dy = event.getY() - c;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = hue < 0 ? hue + 360 : hue;
        float steps = density - 1;
        hsv[1] = Math.round(Math.min(1, (float) Math.hypot(dx, dy) / r) * steps) / steps;
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP)
            colorSelected();
        return true;
    }
}
