package com.tencent.photon.param;

import android.content.Context;

/**
 * Stand-in for the Photon renderer (outside code): parameters of a RelativeLayout view.
 */
public class RelativeLayoutParam extends LayoutParam {
    public RelativeLayoutParam(Context context) {
        super(context);
    }
}
