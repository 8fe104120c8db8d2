// Stand-in for the side bar widget of the com.wang.baseadapter library, written for this project
// from how its code calls it. This is not the library's own code.
package com.wang.baseadapter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index of the letters A to Z and #, spread evenly over the view's height. Touching it
 * reports the letter under the finger and highlights it until the finger lifts.
 */
public class WaveSideBarView extends View {

    /**
     * Told which letter the finger is on.
     */
    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private OnTouchLetterChangeListener listener;
    private int choose = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        textPaint.setColor(Color.rgb(0x75, 0x75, 0x75));
        textPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Sets who is told when the touched letter changes.
     */
    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float itemHeight = height / (float) LETTERS.length;
        float textSize = Math.min(maxTextSize, itemHeight * 0.8f);
        textPaint.setTextSize(textSize);
        highlightPaint.setTextSize(textSize * 1.2f);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            Paint paint = i == choose ? highlightPaint : textPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the text vertically within its slot.
            float baseline = getPaddingTop() + itemHeight * i + itemHeight / 2f
                    - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(LETTERS[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterIndexAt(event.getY());
                if (action == MotionEvent.ACTION_DOWN || index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChange(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Maps a y coordinate to a letter slot, clamped to the first and last letters.
     */
    private int letterIndexAt(float y) {
        int height = getHeight();
        if (height <= 0) {
            return 0;
        }
        int index = (int) (y / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }
}
