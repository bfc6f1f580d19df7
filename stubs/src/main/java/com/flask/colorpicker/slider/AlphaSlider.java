// Replacement for the colour picker library's AlphaSlider: a horizontal bar filled up to its value;
// touching or dragging sets the value to the touch position (0 at the left, 1 at the right) and
// hands it to the listener.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AlphaSlider extends View {

    private final Paint trackPaint = new Paint();
    private final Paint valuePaint = new Paint();
    private OnValueChangedListener listener;
    private float value = 1f;

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setColor(Color.DKGRAY);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only a grey fill up to the value is drawn, unlike the library's slider, which paints a
     * checkerboard under a fade of the picked colour, with a handle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * value, getHeight(), valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (getWidth() > 0) {
                value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(value);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
