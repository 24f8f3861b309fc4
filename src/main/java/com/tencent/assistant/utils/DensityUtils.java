package com.tencent.assistant.utils;

import android.content.res.Resources;
import android.view.View;

public class DensityUtils {
    /** dp to pixels on this device's screen */
    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    /** The view's place on the screen, or within relativeTo when one is given, into location. */
    public static void getViewLocation(View view, View relativeTo, int[] location) {
        view.getLocationOnScreen(location);
        if (relativeTo != null) {
            int[] origin = new int[2];
            relativeTo.getLocationOnScreen(origin);
            location[0] -= origin[0];
            location[1] -= origin[1];
        }
    }
}
