package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The push settings: how often pushes are fetched (ms), how many are shown a day, and how many
 * shown ids are sent back.
 */
public final class PushConfig extends JceStruct {
    public long pushGetInterval = 0;
    public int pushShowDayLimit = 0;
    public int uploadPushIdNum = 0;

    public void writeTo(JceOutputStream out) {
        out.write(pushGetInterval, 0);
        out.write(pushShowDayLimit, 1);
        out.write(uploadPushIdNum, 2);
    }

    public void readFrom(JceInputStream in) {
        pushGetInterval = in.read(pushGetInterval, 0, true);
        pushShowDayLimit = in.read(pushShowDayLimit, 1, true);
        uploadPushIdNum = in.read(uploadPushIdNum, 2, true);
    }
}
