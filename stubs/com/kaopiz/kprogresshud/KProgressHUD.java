// Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), written for this project from
// how its code calls it. This is not the library's own code.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a dialog that can't be cancelled, with a spinner, or a bar out of the max
 * progress, and the label under it in a dark rounded box.
 */
public class KProgressHUD {

    /**
     * SPIN_INDETERMINATE spins; the others show progress out of the max progress.
     */
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    public final Dialog dialog;
    public final LinearLayout box;
    public final TextView labelView;
    public ProgressBar progressBar;
    public int maxProgress = 100;

    public KProgressHUD(Context context) {
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(padding / 2f);
        box.setBackground(background);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setVisibility(View.GONE);
        box.addView(labelView);
        setStyle(Style.SPIN_INDETERMINATE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public KProgressHUD setStyle(Style style) {
        if (progressBar != null) box.removeView(progressBar);
        boolean spinning = style == Style.SPIN_INDETERMINATE;
        progressBar = new ProgressBar(box.getContext(), null,
                spinning ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(spinning);
        progressBar.setMax(maxProgress);
        box.addView(progressBar, 0);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progressBar.setMax(maxProgress);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
