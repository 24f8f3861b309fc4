package com.tencent.photon.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Photon renderer (outside code): the views a layout declared, by id.
 */
public class PhotonParser {
    public final Map<String, IPhotonView> idViewMap = new HashMap<String, IPhotonView>();
}
