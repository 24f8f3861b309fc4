package com.tencent.halley.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Stand-in for the halley downloader (outside code): one download. It fetches the url into
 * "name.tmp", resuming with a Range header after a pause, and renames the file when all bytes are
 * in. Getters: b() id, c() key, e() total bytes, f() received bytes, g() percent, m() completed,
 * o() failed, p() fail code, q() fail message, r() bytes per second. k() pauses, l() resumes.
 */
public class b extends DownloaderTask implements Runnable {
    static final int WAITING = 1, RUNNING = 2, PAUSED = 3, FAILED = 4, COMPLETED = 5, CANCELLED = 6;
    /** Fail codes: the file cannot be opened (-12), written (-18), or the server fails (-15). */
    static final int FAIL_FILE = -12, FAIL_WRITE = -18, FAIL_NETWORK = -15;

    private final a owner;
    private final String id = UUID.randomUUID().toString();
    private final String key;
    private final String url;
    private final File file;
    private final DownloaderTaskListener listener;
    volatile int state;
    private volatile long total = -1;
    private volatile long received;
    private volatile long speed;
    private int failCode;
    private String failMessage = "";

    b(a owner, String key, String url, File file, DownloaderTaskListener listener) {
        this.owner = owner;
        this.key = key;
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public String b() {
        return id;
    }

    public String c() {
        return key;
    }

    public long e() {
        return total;
    }

    public long f() {
        return received;
    }

    public int g() {
        return total > 0 ? (int) (received * 100 / total) : 0;
    }

    public void k() {
        if (state == WAITING || state == RUNNING) {
            state = PAUSED;
        }
    }

    public boolean l() throws com.tencent.halley.downloader.exceptions.a {
        if (state != PAUSED && state != FAILED) {
            throw new com.tencent.halley.downloader.exceptions.a("task not paused: " + key);
        }
        owner.submit(this);
        return true;
    }

    public boolean m() {
        return state == COMPLETED;
    }

    public boolean o() {
        return state == FAILED;
    }

    public int p() {
        return failCode;
    }

    public String q() {
        return failMessage;
    }

    public long r() {
        return speed;
    }

    void cancel(boolean deleteFile) {
        state = CANCELLED;
        if (deleteFile) {
            tempFile().delete();
            file.delete();
        }
    }

    private File tempFile() {
        return new File(file.getPath() + ".tmp");
    }

    @Override
    public void run() {
        if (state != WAITING) {
            return;
        }
        state = RUNNING;
        File temp = tempFile();
        received = temp.length();
        listener.f(this);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (received > 0) {
                connection.setRequestProperty("Range", "bytes=" + received + "-");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                fail(FAIL_NETWORK, "http " + status);
                return;
            }
            if (status == HttpURLConnection.HTTP_OK) {
                received = 0;
            }
            long length = connection.getContentLengthLong();
            total = length < 0 ? -1 : received + length;
            listener.b(this);
            in = connection.getInputStream();
            file.getParentFile().mkdirs();
            try {
                out = new FileOutputStream(temp, received > 0);
            } catch (IOException e) {
                fail(FAIL_FILE, String.valueOf(e.getMessage()));
                return;
            }
            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastBytes = received;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (state != RUNNING) {
                    break;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    fail(FAIL_WRITE, String.valueOf(e.getMessage()));
                    return;
                }
                received += n;
                long now = System.currentTimeMillis();
                if (now - lastTime >= owner.progressInterval) {
                    speed = (received - lastBytes) * 1000 / (now - lastTime);
                    lastTime = now;
                    lastBytes = received;
                    listener.e(this);
                }
            }
            out.close();
            if (state == PAUSED) {
                listener.d(this);
                return;
            }
            if (state != RUNNING) {
                return;
            }
            total = received;
            if (!temp.renameTo(file)) {
                fail(FAIL_FILE, "cannot rename " + temp);
                return;
            }
            listener.e(this);
            state = COMPLETED;
            listener.a(this);
        } catch (IOException e) {
            fail(FAIL_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(int code, String message) {
        failCode = code;
        failMessage = message;
        state = FAILED;
        listener.c(this);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
