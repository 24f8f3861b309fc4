package com.tencent.assistant.utils;

import android.content.Context;

public class ViewUtils {
    /** dp to whole pixels on the context's screen */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
