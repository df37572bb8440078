package net.pellemex.utilities;

import android.content.res.Resources;

public class Pixel {

    /**
     * The result is truncated, as in CustomizedBottomSheet.dpToPx.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
