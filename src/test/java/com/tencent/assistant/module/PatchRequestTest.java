/*
 * Checks that PhotonPatchUpdater.sendRequest hands out a positive id for a check list and returns
 * -1 for null, and that draining the main looper afterwards yields exactly one debug log line,
 * ending in -800.
 */
package com.tencent.assistant.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.debug.SuperAppDebugCallback;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileCheckList;
import com.tencent.photon.server.PhotonPatchUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatchRequestTest {

    @Test
    public void aRequestWithNoServerFailsOnceThroughOnRequestFailed() {
        final List<String> log = new ArrayList<String>();
        // Every line printed through DebugManager lands in log, so the single line asserted below
        // is all that the two calls produce between them.
        DebugManager.getInstance().setDebugCallback(new SuperAppDebugCallback() {
            @Override
            public void SuperAppPrintLog(String line) {
                log.add(line);
            }
        });
        PhotonPatchUpdater updater = new PhotonPatchUpdater();

        int requestId = updater.sendRequest(new PhotonFileCheckList());
        assertTrue(requestId > 0);
        assertEquals(-1, updater.sendRequest(null));
        // Posted callbacks run only here, so the log is checked after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).endsWith("-800"));
    }
}
