/*
 * Round-trips the Photon JCE structs through JceOutputStream and JceInputStream and compares them
 * with equals, covering null and empty lists, null byte and string fields, and boundary numbers. A
 * second test encodes a PhotonFile without its type tag and expects decoding to throw.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotonStructsPatchTest {

    /**
     * Writes struct, decodes the bytes into empty and returns that same instance, now filled.
     */
    private static <T extends JceStruct> T roundTrip(JceStruct struct, T empty) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        empty.readFrom(new JceInputStream(out.toByteArray()));
        return empty;
    }

    @Test
    public void structsWrittenAndReadBackKeepTheirFields() {
        // A version above the int range, content with a zero and a negative byte, and a null url.
        PhotonFile withContent = new PhotonFile("layout.xml", 5000000000L, "abc", new byte[]{1, 0, -7}, null, 0);
        // A 300-character name, a negative version, and null content with a url set.
        PhotonFile withUrl = new PhotonFile(longName(300), -2, "d41d8cd9", null, "http://127.0.0.1/p.jar", 70000);
        // The four lists hold one entry, null, nothing and two entries; the asserts below check
        // that null stays null and empty stays empty after decoding.
        PhotonFileList list = new PhotonFileList(new ArrayList<PhotonFile>(Arrays.asList(withContent)), null,
                new ArrayList<PhotonFile>(), new ArrayList<PhotonFile>(Arrays.asList(withUrl, withContent)));

        PhotonFileList back = roundTrip(list, new PhotonFileList());
        assertEquals(list, back);
        assertNull(back.appendFileConfigList);
        assertEquals(0, back.allFileUrlList.size());
        assertArrayEquals(new byte[]{1, 0, -7}, back.allFileConfigList.get(0).content);
        assertNull(back.appendFileUrlList.get(0).content);
        assertNull(back.allFileConfigList.get(0).url);

        // Covers Long.MIN_VALUE and negative values.
        PhotonFileCheckList checks = new PhotonFileCheckList(new ArrayList<PhotonFileCheck>(Arrays.asList(
                new PhotonFileCheck("a", 1, 0), new PhotonFileCheck("b", Long.MIN_VALUE, -1))));
        assertEquals(checks, roundTrip(checks, new PhotonFileCheckList()));
        PhotonConfigFile config = new PhotonConfigFile("c", 3, "m", new byte[300]);
        assertEquals(config, roundTrip(config, new PhotonConfigFile()));
        // Checks that a non-ASCII string decodes back unchanged.
        PhotonFileStatusCheck status = new PhotonFileStatusCheck("f", "\u8865\u4e01");
        assertEquals(status, roundTrip(status, new PhotonFileStatusCheck()));
    }

    @Test
    public void aMissingRequiredFieldFailsDecoding() {
        // name, version and md5 without the optional content and url, and without the required type
        JceOutputStream out = new JceOutputStream();
        out.write("n", 0);
        out.write(1L, 1);
        out.write("m", 2);
        try {
            // readFrom must throw IllegalStateException; returning normally fails the test.
            new PhotonFile().readFrom(new JceInputStream(out.toByteArray()));
            fail("decoded without type");
        } catch (IllegalStateException expected) {
        }
    }

    private static String longName(int n) {
        char[] c = new char[n];
        Arrays.fill(c, 'n');
        return new String(c);
    }
}
