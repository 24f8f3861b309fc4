/*
 * Installs an APK by piping commands into a su shell. getInstallInfo may first check for root with
 * checkRoot, then opens the shell, chmods files outside external storage and sends pm install -r.
 * It reads one chunk of output and counts any case of "success" as installed. The DownloadInfo
 * found through length is set to INSTALLING before the commands and to INSTALLED or COMPLETE after
 * them, with events 1033 and then 1034 or 1035 posted to the shared handler.
 */
package com.tencent.assistant.install;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.assistant.download.AppStatusManager.AppStatus;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.global.DebugConfig;
import com.tencent.assistant.global.SettingsManager;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StatisticsManager;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.Logger;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public final class RootInstallTask extends DownloadCenterItem {
    /**
     * When false and no root_request flag is stored, getInstallInfo checks for root before trying
     * the install.
     */
    private boolean rootAllowed = false;

    public RootInstallTask(String packageName, long startMS, long length,
            boolean rootAllowed) {
        super(packageName, startMS, length);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.rootAllowed = true;
    }

    @Override
    public final InstallResult getInstallInfo() {
        boolean isFromRoot = false;
        // The path is quoted so spaces or quotes in it reach pm as one argument; LD_LIBRARY_PATH
        // set on the same line applies only to that pm process.
        String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install -r "
                + shellQuote(this.name) + "\n";
        InstallResult result = new InstallResult();
        // After one successful check, root_request is stored and later calls skip the probe; a
        // failed check returns the new result without touching the download state.
        if (!rootAllowed
                && !SettingsManager.getInstance().getBoolean("", "root_request", false)) {
            if (!checkRoot()) {
                return result;
            }
            SettingsManager.getInstance().setValue("root_request", Boolean.valueOf(true));
        }
        Process process = startSuShell(isFromRoot);
        // If su could not be started, no event is posted and the result is returned as created.
        if (process != null) {
            // length holds the taskId given to queueInstall; a null task skips every state change
            // and event below.
            DownloadInfo task = DownloadProxy.getInstance().findTask(
                    String.valueOf(length));
            // last step reached, reported with a failure
            int finished = 0;
            // finished records the step reached, so the error text shows where it failed. Off
            // external storage the chmod steps take it to 8 and the pm write runs at 9, so a
            // failure there gives "9:" plus the message; on external storage the same write runs
            // at 1.
            try {
                if (task != null) {
                    task.state = AppStatus.INSTALLING;
                    HandlerUtils.getHandler().post(new InstallingNotifier(this, task));
                }
                DataOutputStream os = new DataOutputStream(
                        process.getOutputStream());
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), "UTF-8"));
                String path = this.name;
                boolean savedOnSdcard;
                if (TextUtils.isEmpty(path)) {
                    savedOnSdcard = false;
                } else {
                    // Prefix test: with external storage at /sdcard, /sdcard/dl/a.apk counts as on
                    // it and skips the chmod commands.
                    savedOnSdcard = path.startsWith(Environment
                            .getExternalStorageDirectory().getPath());
                    if (DebugConfig.isDebug()) {
                        Logger.d("million",
                                "InstallUninstallUtils.isFileSavedSdcard(" + path + ")=" + savedOnSdcard);
                    }
                }
                // files outside the sdcard are made readable for the installer
                if (!savedOnSdcard) {
                    // Same four targets as ChmodQueue (644 on the file, 755 on its three ancestor
                    // directories), but run inside the root shell and flushed one by one.
                    File file = new File(this.name);
                    String fileParent = file.getParent();
                    String grandParent = new File(fileParent).getParent();
                    String grandGrandParent = new File(grandParent).getParent();
                    finished = 1;
                    os.write(("chmod 644 " + shellQuote(file.getAbsolutePath()) + "\n")
                            .getBytes());
                    finished = 2;
                    os.flush();
                    finished = 3;
                    os.writeBytes(("chmod 755 " + shellQuote(fileParent) + "\n"));
                    finished = 4;
                    os.flush();
                    finished = 5;
                    os.writeBytes(("chmod 755 " + shellQuote(grandParent) + "\n"));
                    finished = 6;
                    os.flush();
                    finished = 7;
                    os.writeBytes(("chmod 755 " + shellQuote(grandGrandParent) + "\n"));
                    finished = 8;
                    os.flush();
                }
                finished++;
                os.write(command.getBytes());
                finished++;
                os.flush();
                finished++;
                // Closing stdin ends the shell's input, so it exits after pm and the read below
                // gets output or end of stream.
                os.close();
                char[] buf = new char[1024];
                finished++;
                // One read of up to 1024 chars; only what arrives in that single read is checked
                // for "success".
                int count = reader.read(buf);
                reader.close();
                StringBuilder builder = new StringBuilder();
                String output = "";
                if (count != -1) {
                    finished++;
                    output = builder.append(buf, 0, count).toString();
                } else {
                    byte[] buf2 = new byte[1024];
                    InputStream is = process.getErrorStream();
                    finished++;
                    count = is.read(buf2);
                    is.close();
                    finished++;
                    output = new String(buf2, 0, count);
                }
                // Matching is case-insensitive; empty output leaves success as InstallResult set
                // it.
                if (!TextUtils.isEmpty(output)) {
                    if (output.toLowerCase().contains("success")) {
                        result.success = true;
                    } else {
                        result.success = false;
                    }
                }
            } catch (Exception e) {
                result.success = false;
                String error = String.valueOf(finished) + ":" + e.getMessage();
            } finally {
                process.destroy();
            }

            // 1034 for success and 1035 for failure; a failed task goes back to COMPLETE.
            int status = result.success ? 1034 : 1035;
            if (task != null) {
                task.state = result.success ? AppStatus.INSTALLED
                        : AppStatus.COMPLETE;
                HandlerUtils.getHandler().post(new InstallStatusNotifier(this, status, task));
                if (result.success) {
                    StatisticsManager.getInstance().reportInstallResult(task.packageName, task.errorCode,
                            true);
                }
            }
        }
        return result;
    }

    // single-quotes a value for the root shell
    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each ' into '\'' so the shell reads it
        // literally: a'b.apk becomes 'a'\''b.apk', and null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private static Process startSuShell(boolean isFromRoot) {
        Process process = null;
        // stderr is kept apart so getInstallInfo can read it as a fallback; an IOException from
        // start, such as when no su binary exists, yields null.
        ProcessBuilder builder = new ProcessBuilder("su");
        builder.redirectErrorStream(false);
        try {
            process = builder.start();
            return process;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return process;
    }

    /**
     * Asks su to run id and exit, waits up to 45 s through ProcessWaiter, and reports root only if
     * the first chunk of output contains uid=0; a timeout or any exception gives false.
     */
    private static boolean checkRoot() {
        boolean isRooted = false;
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder("su");
            builder.redirectErrorStream(false);
            process = builder.start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8"));
            os.flush();

            os.writeBytes("id\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();

            ProcessWaiter waiter = new ProcessWaiter(process);
            waiter.start();
            waiter.join(45000L);
            // exitCode is still null when join returned because the 45 s ran out, so the
            // TimeoutException sends control to the catch.
            if (waiter.exitCode == null) {
                throw new TimeoutException();
            }

            os.close();
            char[] buf = new char[1024];
            int count = reader.read(buf);
            String result = "";
            if (count != -1) {
                result = new StringBuilder().append(buf, 0, count).toString();
            } else {
                byte[] buf2 = new byte[1024];
                InputStream is = process.getErrorStream();
                count = is.read(buf2);
                result = new String(buf2, 0, count);
            }
            if (!TextUtils.isEmpty(result) && result.contains("uid=0")) {
                isRooted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return isRooted;
    }

    /**
     * Waits for the process on its own thread so the caller can bound the wait with join(timeout);
     * exitCode stays null until waitFor returns.
     */
    public static final class ProcessWaiter extends Thread {
        public Integer exitCode;
        private Process process;

        public ProcessWaiter(Process process) {
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
            this.process = process;
        }

        @Override
        public final void run() {
            try {
                // An interrupt leaves exitCode null, which checkRoot treats as a timeout.
                this.exitCode = Integer.valueOf(this.process.waitFor());
                return;
            } catch (InterruptedException e) {
            }
        }
    }
}
