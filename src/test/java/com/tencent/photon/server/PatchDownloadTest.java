/*
 * Robolectric tests that hand PhotonPatchUpdater.onRequestSuccessed a hand-built settings reply
 * and then check its side effects: queued DownloadManager requests, the patch file in the
 * patchcache folder, the PatchSwitches fields filled on hand-off, PatchDownloadReceiver
 * registration, and the PhotonResourceCache and PhotonFile table contents. The reply and download
 * helpers build every reply, and the patch tests go through them. The download helper plays the
 * part of the download service itself: it writes the served bytes to the request's destination and
 * sends the completion broadcasts. setUp resets the shared state the assertions read before each
 * test.
 */
package com.tencent.photon.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.tencent.assistant.db.table.DatabaseTable;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFile;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.utils.Md5Utils;
import com.tencent.photon.utils.PhotonResourceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatchDownloadTest {
    /**
     * Arbitrary content; only its md5 matters, and that is computed at run time in the first test.
     */
    private static final byte[] PATCH = "dex bytes of the fix".getBytes();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stubbed SDK utilities reach the context through GlobalManager.self().getContext(),
        // so this must run before any updater call.
        GlobalManager.self().init(app);
        // The expected download destination lives under getExternalFilesDir, so storage is marked
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared so that a patch handed on in an earlier test cannot satisfy a later assertNull.
        PatchSwitches.getInstance().appliedPatch = null;
    }

    /** A settings reply naming one patch (type 1) for an app version, as the server sends it. */
    private GetSettingRsp reply(String md5, long version) {
        // The arguments are name, version, md5, content (none for a patch), url and type 1. The
        // tests treat version 1 as the running app's version: with 1 a download is queued, and
        // with 2 none is.
        PhotonFile patch = new PhotonFile("fix", version, md5, null, "http://127.0.0.1:1/fix", 1);
        // The patch goes in the fourth list, while the last test fills the first two lists with
        // photon files instead.
        PhotonFileList files = new PhotonFileList(null, null, null, new ArrayList<PhotonFile>(Arrays.asList(patch)));
        SettingItem item = new SettingItem();
        // The list travels as its encoded bytes inside the item, as the server sends it.
        item.configuration = files.toByteArray();
        GetSettingRsp rsp = new GetSettingRsp();
        rsp.settingList = new ArrayList<SettingItem>(Arrays.asList(item));
        return rsp;
    }

    /** Starts the download, lets the download service write the file, and sends its completion. */
    private File download(String md5, byte[] served) throws Exception {
        new PhotonPatchUpdater().onRequestSuccessed(1, null, reply(md5, 1));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        // Only the one patch request is expected to be queued, so the first row is taken as its
        // download.
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        // The path is read from the shadow request, not from the row. For version 1 and name fix,
        // the expected file is v1_fix_dex.jar.
        File file = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
        assertEquals(new File(app.getExternalFilesDir("patchcache"), "v1_fix_dex.jar"), file);
        // Robolectric's DownloadManager fetches nothing, so the served bytes are written here and
        // the URL is never contacted.
        FileOutputStream out = new FileOutputStream(file);
        out.write(served);
        out.close();

        // A completion for a different id comes first, and the file must survive it, so the
        // receiver has to match the id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        // Broadcasts are delivered on the main looper, so it is drained before the outcome is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("another download's completion is not this patch's", file.exists());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /**
     * Scans the shadow's registered receivers for any PatchDownloadReceiver instance, to show
     * whether the updater is still waiting for a completion.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof PatchDownloadReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDownloadedPatchWithItsMd5IsHandedOn() throws Exception {
        File tmp = File.createTempFile("patch", ".jar");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(PATCH);
        out.close();
        // Md5Utils works on files, so the bytes go through a temporary file. The uppercase form is
        // sent, and appliedMd5 must return it unchanged.
        String md5 = Md5Utils.getFileMd5(tmp).toUpperCase();
        tmp.delete();

        File file = download(md5, PATCH);

        PatchSwitches applied = PatchSwitches.getInstance();
        assertEquals(file, applied.appliedPatch);
        assertEquals("v1_fix_dex.jar", applied.appliedName);
        assertEquals(md5, applied.appliedMd5);
        assertEquals(1, applied.appliedVersion);
        // After the hand-off the downloaded file is gone and the receiver is unregistered.
        assertFalse("an applied patch's download is removed", file.exists());
        assertFalse(receiverRegistered());
    }

    @Test
    public void aPatchWithAnotherMd5IsRefused() throws Exception {
        // A well-formed md5 that is not the md5 of PATCH.
        File file = download("0123456789abcdef0123456789abcdef", PATCH);

        assertNull(PatchSwitches.getInstance().appliedPatch);
        assertFalse("a mismatching download is removed", file.exists());
        // After a mismatch the receiver stays registered, so a later correct download can still be
        // caught.
        assertTrue("still waits for its own patch", receiverRegistered());
    }

    @Test
    public void aPatchForAnotherAppVersionIsNotDownloaded() {
        // A reply for version 2 queues no download and registers no receiver, so its md5 is never
        // looked at.
        new PhotonPatchUpdater().onRequestSuccessed(1, null, reply("unused", 2));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertFalse(dm.query(new DownloadManager.Query()).moveToFirst());
        assertFalse(receiverRegistered());
    }

    @Test
    public void photonFilesOfAReplyAreCachedOnlyWhenTheirMd5sMatch() throws Exception {
        byte[] layout = "<layout/>".getBytes();
        byte[] style = "<style/>".getBytes();
        File tmp = File.createTempFile("photon", ".xml");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(layout);
        out.close();
        String layoutMd5 = Md5Utils.getFileMd5(tmp);
        out = new FileOutputStream(tmp);
        out.write(style);
        out.close();
        String styleMd5 = Md5Utils.getFileMd5(tmp);
        tmp.delete();

        GetSettingRsp rsp = reply("unused", 1);
        // bad.xml claims the layout's md5 but carries the style bytes, while style.xml (version 4)
        // is consistent in the second list.
        PhotonFileList files = new PhotonFileList(
                new ArrayList<PhotonFile>(Arrays.asList(new PhotonFile("bad.xml", 1, layoutMd5, style, null, 0))),
                new ArrayList<PhotonFile>(Arrays.asList(new PhotonFile("style.xml", 4, styleMd5, style, null, 0))), null, null);
        rsp.settingList.get(0).configuration = files.toByteArray();
        new PhotonPatchUpdater().onRequestSuccessed(1, null, rsp);
        // The single mismatch rejects the whole reply, so even the valid style.xml must not be
        // cached.
        assertNull("a file whose content does not match its md5 stops the update", PhotonResourceCache.getInstance().getBytes("bad.xml", true));
        assertNull(PhotonResourceCache.getInstance().getBytes("style.xml", true));

        // Renaming the entry and giving it the layout bytes makes its md5 match; the list is then
        // re-encoded into the same reply.
        files.allFileConfigList.get(0).name = "layout.xml";
        files.allFileConfigList.get(0).content = layout;
        rsp.settingList.get(0).configuration = files.toByteArray();
        new PhotonPatchUpdater().onRequestSuccessed(2, null, rsp);
        assertArrayEquals(layout, PhotonResourceCache.getInstance().getBytes("layout.xml", true));
        assertArrayEquals(style, PhotonResourceCache.getInstance().getBytes("style.xml", true));
        // The stored version must be 4, the version field of style.xml.
        Cursor c = DatabaseTable.getDatabase().getReadableDatabase().rawQuery("SELECT version FROM PhotonFile WHERE name = ?", new String[]{"style.xml"});
        assertTrue(c.moveToFirst());
        assertEquals(4, c.getLong(0));
        c.close();
    }
}
