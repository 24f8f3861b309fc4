package com.tencent.assistant.protocol.scu;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.protocol.RequestListener;
import com.tencent.assistant.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the SDK's requests. No server is set up for the SDK in this app, so every send that is
 * taken fails: its callback gets, on the main thread, one result per request with ERROR_NO_SERVER.
 */
public final class NetworkEngine {
    /**
     * Not below -800, so RequestEngine does not retry a send that can only fail again.
     */
    public static final int ERROR_NO_SERVER = -800;

    private static final NetworkEngine instance = new NetworkEngine();

    public static NetworkEngine getInstance() {
        return instance;
    }

    /**
     * @return the sequence number, or -1 when there is nothing to send (no response follows then)
     */
    public int send(final int seq, List<JceStruct> requests, final ResponseCallback callback, RequestListener listener) {
        if (requests == null || requests.isEmpty() || callback == null) {
            return -1;
        }
        final List<RequestResult> results = new ArrayList<RequestResult>(requests.size());
        for (JceStruct request : requests) {
            RequestResult result = new RequestResult();
            result.errorCode = ERROR_NO_SERVER;
            result.request = request;
            results.add(result);
        }
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(seq, 0, results);
            }
        });
        return seq;
    }
}
