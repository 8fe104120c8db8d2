/*
 * Paints DetailActivity's header once the icon palette has been generated in the background: the
 * app bar background and the collapsing toolbar's scrim both take the palette's dominant colour.
 */
package app.helper;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.MinoLia.ApkUpdater.Activity.DetailActivity;
import com.MinoLia.ApkUpdater.R;

/**
 * Colours DetailActivity's header with the dominant colour of the app's icon.
 */
public class BlurCallback implements Palette.PaletteAsyncListener {
    public final DetailActivity activity;

    public BlurCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerated(Palette palette) {
        // When the palette has no dominant swatch, getDominantColor returns the given default, so
        // the header falls back to colorPrimary.
        int color = palette.getDominantColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        activity.appBarLayout.setBackgroundColor(color);
        activity.collapsingToolbar.setContentScrimColor(color);
    }
}
