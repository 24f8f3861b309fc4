package com.tencent.photon.param;

import android.content.Context;

/**
 * Stand-in for the Photon renderer (outside code): the layout parameters a loaded view gets.
 */
public class LayoutParam {
    public final Context context;

    public LayoutParam(Context context) {
        this.context = context;
    }
}
