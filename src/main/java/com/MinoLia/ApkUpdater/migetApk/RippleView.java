/*
 * Draws an expanding, fading filled circle over this layout's children after a tap or long press,
 * and can also scale the view up and back. The constructor reads styled attributes into the fields
 * and builds the Paint and GestureDetector. Touches reach onTouchEvent, including touches aimed at
 * children through onInterceptTouchEvent, and startRipple sets the center and radius. Each draw
 * call then advances elapsedFrames and posts invalidateTask after frameDelay ms, so the animation
 * is a chain of redraws that ends once elapsedFrames * frameDelay reaches rippleDuration.
 * viewWidth, viewHeight and rippleAnimation come from onSizeChanged.
 */
package com.MinoLia.ApkUpdater.migetApk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.MinoLia.ApkUpdater.R;

public class RippleView extends RelativeLayout {
    /**
     * draw posts this runnable to schedule its next frame; it only calls invalidate.
     */
    public final Runnable invalidateTask = new RippleInvalidateTask();
    public GestureDetector detector;
    public boolean rippling = false;
    public Paint paint;
    public Bitmap drawingBitmap;
    /**
     * For type 1, the milliseconds left in the ripple when the reveal stage begins. -1 means not
     * yet fixed.
     */
    public int remainingFrames = -1;
    public float centerX = -1;
    public float centerY = -1;
    public int rippleColor;
    public int frameDelay = 10;
    public float maxRadius = 0;
    public Integer rippleType;
    public int rippleAlpha = 90;
    public int rippleDuration = 400;
    /**
     * Counts draw calls since the ripple began, so elapsed time is elapsedFrames * frameDelay ms.
     */
    public int elapsedFrames = 0;
    /**
     * Counts frames drawn in the type-1 reveal stage.
     */
    public int drawnFrames = 0;
    public Boolean animateOnPress;
    public int radiusOffset;
    public Handler handler;
    public Boolean centered;
    public ScaleAnimation rippleAnimation;
    public int viewWidth;
    public int viewHeight;
    public float scaleFactor;
    public int animationDuration;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout preview skips all setup, so paint, handler and detector stay null there.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
            rippleColor = a.getColor(R.styleable.RippleView_color, getResources().getColor(R.color.black));
            // Type 2 uses the full larger side as radius. Type 1 centers the ripple and reveals a
            // snapshot of the view. Other values use half the larger side at the touch point.
            rippleType = a.getInt(R.styleable.RippleView_type, 0);
            animateOnPress = a.getBoolean(R.styleable.RippleView_zoom, false);
            centered = a.getBoolean(R.styleable.RippleView_centered, false);
            rippleDuration = a.getInteger(R.styleable.RippleView_rippleDuration, rippleDuration);
            frameDelay = a.getInteger(R.styleable.RippleView_framerate, frameDelay);
            rippleAlpha = a.getInteger(R.styleable.RippleView_alpha, rippleAlpha);
            radiusOffset = a.getDimensionPixelSize(R.styleable.RippleView_ripplePadding, 0);
            handler = new Handler();
            scaleFactor = a.getFloat(R.styleable.RippleView_zoomScale, 1.03f);
            animationDuration = a.getInt(R.styleable.RippleView_zoomDuration, 200);
            a.recycle();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(rippleColor);
            paint.setAlpha(rippleAlpha);
            this.setWillNotDraw(false);
            detector = new GestureDetector(context, new RippleGestureListener());
            // The drawing cache is what startRipple snapshots for type 1.
            setDrawingCacheEnabled(true);
            setClickable(true);
        }
    }

    public void startRipple(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // Taps are ignored while disabled or while a ripple runs, so a second tap never restarts
        // one. Example: for a 300x100 view, type 0 and padding 10, maxRadius = 300 / 2 - 10 = 140.
        if (isEnabled() && !rippling) {
            if (animateOnPress) startAnimation(rippleAnimation);

            maxRadius = Math.max(viewWidth, viewHeight);
            if (rippleType != 2) {
                maxRadius /= 2;
            }
            maxRadius-=radiusOffset;
            // Type 1 is centered whatever the centered attribute says.
            if (centered || rippleType.equals(1)) {
                centerX = getMeasuredWidth() / 2;
                centerY = getMeasuredHeight() / 2;
            } else {
                centerX = x;
                centerY = y;
            }

            rippling = true;
            // The snapshot is taken once and reused by later ripples, because the field stays
            // non-null.
            if (rippleType.equals(1) && drawingBitmap == null)
                this.drawingBitmap = this.getDrawingCache(true);

            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first, so the circle paints over them.
        super.draw(canvas);

        if (rippling) {
            canvas.save();

            // With the default 400 ms and 10 ms, the draw at elapsedFrames 40 ends the ripple
            // after frames 0 to 39. The reset restores the start values, and invalidate draws one
            // frame without the circle.
            if (rippleDuration <= elapsedFrames * frameDelay) {
                rippling = false;
                elapsedFrames = 0;
                remainingFrames = -1;
                drawnFrames = 0;
                if (Build.VERSION.SDK_INT < 23)
                    canvas.restore();
                invalidate();
                return;
            } else {
                // The next frame is posted only while the ripple continues.
                handler.postDelayed(invalidateTask, frameDelay);
            }

            if (elapsedFrames == 0)
                canvas.save();

            // The radius grows linearly with time. At elapsedFrames 20, it is 140 * (200 / 400) =
            // 70.
            canvas.drawCircle(centerX, centerY, maxRadius * (((float) elapsedFrames * frameDelay) / rippleDuration), paint);

            paint.setColor(Color.parseColor("#ffff4444"));
                if (rippleType.equals(1)) {

                    if (drawingBitmap != null) {
                        // The reveal starts past 40% of the duration, and remainingFrames is fixed
                        // on its first frame. With 400 ms and 10 ms that is elapsedFrames 17 (170
                        // / 400 = 0.425), giving 400 - 170 = 230.
                        if (((float) elapsedFrames * frameDelay / rippleDuration) > .4f) {
                            if (remainingFrames == -1)
                                remainingFrames = rippleDuration - (elapsedFrames * frameDelay);



                            drawnFrames++;
                            // Example: at drawnFrames 1, 10 / 230 * 140 ≈ 6.08, which truncates to
                            // 6 px.
                            int radius = (int) ((float) drawnFrames * frameDelay / remainingFrames * maxRadius);

                            // An offscreen bitmap is cleared and an opaque circle is drawn into
                            // it. The snapshot is then drawn with SRC_IN, so only its pixels
                            // inside the circle remain, in place because the source and
                            // destination rects match.
                            Bitmap output = Bitmap.createBitmap(drawingBitmap.getWidth(), drawingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(output);

                            Paint xferPaint = new Paint();
                            Rect rect = new Rect(
                                    (int) (centerX - radius),
                                    (int) (centerY - radius),
                                    (int) (centerX + radius),
                                    (int) (centerY + radius));
                            xferPaint.setAntiAlias(true);
                            canvas2.drawARGB(0, 0, 0, 0);
                            canvas2.drawCircle(centerX, centerY, radius, xferPaint);
                            xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas2.drawBitmap(drawingBitmap, rect, rect, xferPaint);
                            canvas.drawBitmap(output, 0, 0, paint);
                            // A new bitmap is created on every reveal frame, so each one is
                            // recycled right after use.
                            output.recycle();
                        }

                    }
                }
            // setColor also resets the alpha, which is why the alpha is set again right below.
            paint.setColor(rippleColor);

            if (rippleType == 1) {
                // This is the fraction of the reveal stage that is done. Before that stage,
                // drawnFrames 0 over remainingFrames -1 gives 0, so the alpha stays full. Past 60%
                // of the duration, rippleAlpha 90 at fraction 0.5 gives 45.
                float radius = (float) drawnFrames * frameDelay / remainingFrames;
                if (((float) elapsedFrames * frameDelay / rippleDuration) > .6f) {
                    paint.setAlpha((int) (rippleAlpha - (rippleAlpha * radius)));
                } else {
                    paint.setAlpha(rippleAlpha);
                }
            } else {
                // Other types fade linearly with time. At half the duration, 90 becomes 45.
                paint.setAlpha((int) (rippleAlpha - (rippleAlpha * ((float) elapsedFrames * frameDelay / rippleDuration))));
            }
            // The increment comes last so that this frame used the current step.
            elapsedFrames++;
        }
    }

    /**
     * Fires the click event of the parent adapter view if this view is embedded in one
     *
     * @param isLongClick whether the long-click listener is fired instead of the click listener
     */
    public void performItemClick(Boolean isLongClick) {

        // Views whose parent is not an AdapterView fire nothing here.
        if (getParent() instanceof AdapterView) {
            AdapterView parent = (AdapterView) getParent();
            int position = parent.getPositionForView(this);
            long id = parent.getItemIdAtPosition(position);
            if (isLongClick) {
                if (parent.getOnItemLongClickListener() != null) {
                    parent.getOnItemLongClickListener().onItemLongClick(parent, this, position, id);
                }
            } else {
                if (parent.getOnItemClickListener() != null) {
                    parent.getOnItemClickListener().onItemClick(parent, this, position, id);
                }
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the event to onTouchEvent lets touches on children start ripples. Returning
        // super's value keeps children receiving events.
        onTouchEvent(ev);

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        viewWidth = width;
        viewHeight = height;
        // The pivot is the center. REVERSE with a repeat count of 1 grows to scaleFactor and
        // shrinks back, taking 2 * animationDuration ms.
        this.rippleAnimation = new ScaleAnimation(1, scaleFactor, 1, scaleFactor, viewWidth / 2, viewHeight / 2);
        rippleAnimation.setDuration(animationDuration);
        rippleAnimation.setRepeatMode(Animation.REVERSE);
        rippleAnimation.setRepeatCount(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports true for a tap because onSingleTapUp returns true, so a tap starts
        // the ripple and fires the item click. Long presses are handled by the listener instead.
        if (detector.onTouchEvent(event)) {
            startRipple(event);
            performItemClick(false);
        }

        // After using the above information, pass the event further.

        return super.onTouchEvent(event);
    }

    public class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // This is where we make our view respond to touch event

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            super.onLongPress(e);

            // A long press starts the ripple and fires the parent's long-click listener instead of
            // the click listener.
            startRipple(e);
            performItemClick(true);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    public class RippleInvalidateTask implements Runnable {

        @Override
        public void run() {
            invalidate();
        }
    }
}
