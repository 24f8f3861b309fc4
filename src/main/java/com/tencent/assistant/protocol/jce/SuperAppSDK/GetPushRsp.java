/*
 * Decodes the server's push reply: ret at tag 0, which must be present, and an optional list of
 * OperatePushItem at tag 1, decoded using the sample element in cache_pushList.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The pushes the server has: ret 0 for success, and the list.
 */
public final class GetPushRsp extends JceStruct {
    static ArrayList<OperatePushItem> cache_pushList = new ArrayList<OperatePushItem>();

    static {
        cache_pushList.add(new OperatePushItem());
    }

    public int ret = 0;
    public ArrayList<OperatePushItem> pushList = null;

    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        // Both writeTo and readFrom treat tag 1 as optional, so callers handling the reply must
        // allow for a null pushList.
        if (pushList != null) {
            out.write(pushList, 1);
        }
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        ret = in.read(ret, 0, true);
        pushList = (ArrayList<OperatePushItem>) in.read(cache_pushList, 1, false);
    }
}
