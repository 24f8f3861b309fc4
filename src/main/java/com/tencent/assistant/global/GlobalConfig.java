package com.tencent.assistant.global;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's configuration from its host: the scenes (0 or 1) it shows in.
 */
public class GlobalConfig {
    private static final List<Integer> sceneList = new ArrayList<Integer>();

    public static List<Integer> getSceneList() {
        return sceneList;
    }
}
