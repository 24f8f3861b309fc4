/*
 * Encodes a push request: the show-case numbers at tag 0 and an optional map from show case to
 * shown ids at tag 1. The static cache_ values are sample elements that tell the JCE reader which
 * element, key and value types to decode. They are not sent.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the pushes of the given show cases, with the ids already shown per show case.
 */
public final class GetPushReq extends JceStruct {
    static ArrayList<Integer> cache_showCaseList = new ArrayList<Integer>();
    static Map<Integer, String> cache_existsIdMap = new HashMap<Integer, String>();

    static {
        // Each sample holds one entry because the reader takes the element and key types from it.
        cache_showCaseList.add(0);
        cache_existsIdMap.put(0, "");
    }

    public ArrayList<Integer> showCaseList = null;
    public Map<Integer, String> existsIdMap = null;

    public void writeTo(JceOutputStream out) {
        // Tag 0 is always written, and tag 1 only when the map is set.
        out.write(showCaseList, 0);
        if (existsIdMap != null) {
            out.write(existsIdMap, 1);
        }
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        // Unchecked cast: the reader returns a collection built from the sample's types.
        showCaseList = (ArrayList<Integer>) in.read(cache_showCaseList, 0, true);
        existsIdMap = (Map<Integer, String>) in.read(cache_existsIdMap, 1, false);
    }
}
