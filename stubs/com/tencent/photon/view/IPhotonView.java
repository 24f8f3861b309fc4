package com.tencent.photon.view;

import android.view.View;

/**
 * Stand-in for the Photon renderer (outside code): a loaded view and the parser that built it.
 */
public interface IPhotonView {
    View getView();

    PhotonParser getParser();
}
