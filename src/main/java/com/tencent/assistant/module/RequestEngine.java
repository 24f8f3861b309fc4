/*
 * Base class for engines that send one JCE request at a time through NetworkEngine and get the
 * outcome through overridable hooks. sendRequest wraps the request in a one-item list and hands it
 * to sendInternal, which records a PendingRequest under a new network sequence before sending.
 * onResponse removes that record and either reports success or resends failures with codes below
 * -800 when the retry hooks allow it, counting attempts per request id. All three retry hooks are
 * off by default, so every failure reaches onRequestFailed.
 */
package com.tencent.assistant.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.DefaultRequestListener;
import com.tencent.assistant.protocol.RequestListener;
import com.tencent.assistant.protocol.SeqGenerator;
import com.tencent.assistant.protocol.scu.NetworkEngine;
import com.tencent.assistant.protocol.scu.RequestResult;
import com.tencent.assistant.protocol.scu.ResponseCallback;
import com.tencent.assistant.utils.RequestIdGenerator;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 执行请求的引擎基类
 * <p/>
 * 用法：
 * <ol>
 * <li>发请求</li>
 * <li>复载相关回调函数以处理回包数据</li>
 * </ol>
 */
public abstract class RequestEngine implements ResponseCallback {

    /**
     * 存放pending的请求
     */
    private Map<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>(2);
    /**
     * Resend counts are keyed by request id rather than by sequence, because each resend gets a
     * new sequence; a success clears the entry.
     */
    private Map<Integer, Integer> retryCounts = new ConcurrentHashMap<Integer, Integer>();

    public RequestEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 发送请求
     */
    protected final int sendRequest(JceStruct request) {
        // A null request is rejected with -1, the same value returned for a refused send.
        if (request == null) {
            return -1;
        }
        List<JceStruct> list = wrapRequest(request);
        return sendInternal(RequestIdGenerator.next(), list, DefaultRequestListener.get(), false);
    }


    private int sendInternal(int requestId, List<JceStruct> requests, RequestListener listener, boolean retry) {
        int ssoSeq = SeqGenerator.next();
        // An id of zero or below is replaced with a fresh one; resends pass their original id, so
        // callbacks and retryCounts keep matching it.
        if (requestId <= 0) {
            requestId = RequestIdGenerator.next();
        }
        PendingRequest pending = new PendingRequest();
        pending.requestId = requestId;
        pending.cancelled = false;
        // The record is stored before sending so that a response for this sequence can find it.
        pendingRequests.put(ssoSeq, pending);
        int ret = NetworkEngine.getInstance().send(ssoSeq, requests, this, listener);
        // On refusal the record is removed and -1 is returned instead of the id, so any later
        // response for this sequence is dropped.
        if (ret == -1) {
            pendingRequests.remove(ssoSeq);
            requestId = ret;
        }
        return requestId;
    }

    @Override
    public final void onResponse(int seq, int cmdId, List<RequestResult> results) {
        // Using remove rather than get means each sequence is handled at most once; a duplicate or
        // unknown sequence returns here.
        PendingRequest pending = pendingRequests.remove(seq);
        if (pending == null) {
            return;
        } else if (pending.cancelled) {
            return;
        }

        JceStruct request = null;
        JceStruct response = null;
        // -840 remains when results is null or empty, and because it is below -800 it counts as
        // retryable.
        int errorCode = -840;

        if (results != null && results.size() > 0) {
            // Only the first result is used; any others are ignored.
            RequestResult result = results.get(0);
            response = result.response;
            request =
                    result.request;
            errorCode = result.errorCode;
        }

        if (errorCode == 0) {
            // Success clears the resend count, so a reused id starts again from zero.
            if (retryCounts.containsKey(pending.requestId)) {
                retryCounts.remove(pending.requestId);
            }
            onRequestSuccessed(pending.requestId, request, response);
        } else {
            // Example with both hooks on, maxRetryTimes 2 and error -850: the first failure has no
            // count and resends with count 1, the second resends with count 2, and the third fails
            // the 2 < 2 check and reaches onRequestFailed, for three sends in all.
            boolean canRetry = false;
            if (retryCounts.containsKey(pending.requestId)) {
                canRetry =
                        isRetryable() && shouldRetry() &&
                                retryCounts.get(pending.requestId) < maxRetryTimes() &&
                                errorCode < -800
                        ;
            } else {
                canRetry =
                        shouldRetry() &&
                                isRetryable() &&
                                errorCode < -800
                        ;
            }

            if (canRetry) {
                if (retryCounts.containsKey(pending.requestId)) {
                    retryCounts.put(pending.requestId, retryCounts.get(pending.requestId) + 1);
                } else {
                    retryCounts.put(pending.requestId, 1);
                }
                Log.d("retry", "retry seq = " + String.valueOf(retryCounts.get(pending.requestId)) +
                        " request = " + request);

                if (request != null) {
                    // The resend reuses the original request object and request id under a new
                    // sequence.
                    sendInternal(pending.requestId, wrapRequest(request), DefaultRequestListener.get(), false);
                }
            } else {
                onRequestFailed(pending.requestId, errorCode, request, response);
            }
        }

    }

    /**
     * Returns a new one-element list, or null for null input.
     */
    private static List<JceStruct> wrapRequest(JceStruct request) {
        if (request == null) {
            return null;
        } else {
            List<JceStruct> data = new ArrayList<JceStruct>(1);
            data.add(request);
            return data;
        }
    }

    /**
     * 当请求成功完成时的回调
     *
     * @param request  请求的数据
     * @param response 回包的数据
     */
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {

    }

    /**
     * 请求失败的回调
     *
     * @param errorCode 错误码
     * @param request   请求的数据
     * @param response  回包的数据
     */
    protected void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
    }

    /**
     * This and isRetryable must both return true before any resend can happen.
     */
    protected boolean shouldRetry() {
        return false;
    }

    /**
     * The first failure never checks this limit, so even a value of 0 allows one resend when the
     * other two hooks are true.
     */
    protected int maxRetryTimes() {
        return 0;
    }

    protected boolean isRetryable() {
        return false;
    }
}
