package com.tencent.assistant.protocol.scu;

import com.qq.taf.jce.JceStruct;

/**
 * One request's outcome: 0 with its response, or an error code.
 */
public class RequestResult {
    public int errorCode;
    public JceStruct request;
    public JceStruct response;
}
