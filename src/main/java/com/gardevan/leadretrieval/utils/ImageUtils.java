package com.gardevan.leadretrieval.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Image helpers
 */
public class ImageUtils {

    /**
     * Returns the drawable drawableResId tinted with the colour colorResId. The drawable is
     * mutated first, so other users of the same resource keep their colour.
     */
    public static Drawable overlayColor(Context context, int drawableResId, int colorResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorResId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
