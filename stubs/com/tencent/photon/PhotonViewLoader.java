package com.tencent.photon;

import android.content.Context;

import com.tencent.photon.param.LayoutParam;
import com.tencent.photon.view.IPhotonView;

/**
 * Stand-in for the Photon dynamic-UI renderer (outside code), which builds views from the SDK's
 * XML layout assets. The renderer is not rebuilt: it builds no view, so callers take their
 * "layout did not load" path.
 */
public class PhotonViewLoader {
    public IPhotonView loadView(Context context, String assetPath, LayoutParam param) {
        return null;
    }
}
