package com.tencent.assistant.protocol.scu;

import java.util.List;

/**
 * Receives the results of a send, under the sequence number the send was given.
 */
public interface ResponseCallback {
    void onResponse(int seq, int cmdId, List<RequestResult> results);
}
