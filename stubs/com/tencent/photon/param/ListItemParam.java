package com.tencent.photon.param;

import android.content.Context;

/**
 * Stand-in for the Photon renderer (outside code): parameters of a list-item view.
 */
public class ListItemParam extends LayoutParam {
    public ListItemParam(Context context) {
        super(context);
    }
}
