// Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), written for this project from
// how its code calls it. This is not the library's own code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a dialog that cannot be cancelled, dims the screen and shows a dark rounded box
 * with a spinner or progress bar and an optional label under it. Views are built in code.
 */
public class KProgressHUD {

    /**
     * How the progress is drawn. SPIN_INDETERMINATE spins; the others show progress out of the
     * max set by setMaxProgress.
     */
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout box;
    private final TextView labelView;
    private ProgressBar progressBar;
    private Style style = Style.SPIN_INDETERMINATE;
    private int maxProgress = 100;

    /**
     * Builds the dialog and its content with the spinning style and no label.
     */
    public KProgressHUD(Context context) {
        this.context = context;

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(16);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(dp(10));
        box.setBackground(background);

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(14);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(8);
        box.addView(labelView, labelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(box, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.4f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }

        rebuildProgress();
    }

    /**
     * Picks how progress is drawn, replacing the current spinner or bar.
     */
    public KProgressHUD setStyle(Style style) {
        this.style = style == null ? Style.SPIN_INDETERMINATE : style;
        rebuildProgress();
        return this;
    }

    /**
     * Sets the text under the spinner. Null or empty hides it.
     */
    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    /**
     * Sets the value that counts as complete for the determinate styles.
     */
    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        if (!progressBar.isIndeterminate()) {
            progressBar.setMax(this.maxProgress);
        }
        return this;
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /**
     * Hides the dialog. Does nothing when it is not showing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Whether the dialog is on screen.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Puts a progress view for the current style at the top of the box, in place of the old one.
     */
    private void rebuildProgress() {
        if (progressBar != null) {
            box.removeView(progressBar);
        }
        LinearLayout.LayoutParams params;
        if (style == Style.SPIN_INDETERMINATE) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            params = new LinearLayout.LayoutParams(dp(48), dp(48));
        } else {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            if (style == Style.BAR_DETERMINATE) {
                params = new LinearLayout.LayoutParams(dp(120), dp(8));
            } else {
                progressBar.setProgressDrawable(
                        new RingDrawable(style == Style.PIE_DETERMINATE, dp(3)));
                params = new LinearLayout.LayoutParams(dp(48), dp(48));
            }
            progressBar.setMax(maxProgress);
            progressBar.setProgress(0);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        box.addView(progressBar, 0, params);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws progress as a ring (or a filled pie) whose sweep follows the drawable's level, which
     * ProgressBar sets from progress / max on a 0..10000 scale.
     */
    private static class RingDrawable extends Drawable {
        private final boolean pie;
        private final float stroke;
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        RingDrawable(boolean pie, float stroke) {
            this.pie = pie;
            this.stroke = stroke;
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(stroke);
            trackPaint.setColor(Color.argb(90, 255, 255, 255));
            progressPaint.setStyle(pie ? Paint.Style.FILL : Paint.Style.STROKE);
            progressPaint.setStrokeWidth(stroke);
            progressPaint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float size = Math.min(bounds.width(), bounds.height());
            float half = stroke / 2f;
            oval.set(bounds.exactCenterX() - size / 2f + half, bounds.exactCenterY() - size / 2f + half,
                    bounds.exactCenterX() + size / 2f - half, bounds.exactCenterY() + size / 2f - half);
            canvas.drawOval(oval, trackPaint);
            float sweep = 360f * getLevel() / 10000f;
            if (pie) {
                oval.inset(stroke, stroke);
            }
            canvas.drawArc(oval, -90f, sweep, pie, progressPaint);
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public void setAlpha(int alpha) {
            progressPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            trackPaint.setColorFilter(colorFilter);
            progressPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
