/*
 * Converts dp to whole pixels using the context's display metrics and reports the screen width in
 * pixels.
 */
package com.telrerix.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

public final class DimensionUtils {

    @Px
    public static int dpToPx(@NonNull final Context context, final float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());

        // Rounds up, so 1 dp at density 2.625 gives 2.625 and then 3 pixels.
        return (int) Math.ceil(px);
    }

    public static int getScreenWidth(@NonNull final Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
