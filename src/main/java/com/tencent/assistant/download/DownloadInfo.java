/*
 * Mutable record of one download task: its URLs, target file, progress, state and install options,
 * plus nested holders for speed figures and extra result data such as a code, token and error
 * message. AppStatusManager reads its state, versionCode and type, and calls isFileDownloaded to
 * see whether the file is still on disk.
 */
package com.tencent.assistant.download;

import android.text.TextUtils;

import com.tencent.assistant.model.TaskInfo;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StatInfo;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadInfo implements Cloneable {

    public long totalBytes = 0;
    public long downloadedBytes = 0;
    public long appId = 0;
    public String apkUrl = null;
    public String iconUrl = null;
    public long lastUpdateTime = 0;
    public String url = null;
    public String downloadTicket = null;
    public int errorCode = 0;
    public String packageName = null;
    public String md5 = null;
    public String savePath = null;
    public String fileName = null;
    public int versionCode = 0;
    public String tag = "";
    public long startTime = 0;
    public long endTime = 0;
    public List<String> urls = new ArrayList<String>();
    public String installMode = "1;2";
    public int pauseState = 0;
    public StatInfo stat = new StatInfo();

    public DownloadInfo()
	{
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
		{
			if (PatchSwitches.antiLazyLoadEnabled)
				if (AntiLazyLoad.class != null)
					System.out.print(AntiLazyLoad.class);
		}
	}

    /**
     * Starts as INIT with type 2, the same defaults AppStatusInfo uses.
     */
    public AppStatusManager.AppStatus state = AppStatusManager.AppStatus.INIT;
    public int type = 2;
    public SpeedInfo speed = new SpeedInfo();
    public DownloadExtra sign = new DownloadExtra();
    public TaskInfo extInfo = null;

    public boolean supportsSilentInstall() {
        // Substring test on installMode: the default "1;2" allows silent install, while "1" or an
        // empty or null value does not.
        if (TextUtils.isEmpty(installMode) || !installMode.contains("2")) {
            return false;
        }
        return true;
    }

    public boolean isInstallable() {
        // Only pauseState 1 or 2 counts as installable; the default 0 does not.
        return pauseState == 1
                || pauseState == 2;
    }

    public String getFullPath() {
        // Joins the raw fields without calling getSavePath, so no directory is checked or created
        // here; a null field appears as the text null.
        return savePath + "/" + fileName;
    }

    public final String getSavePath() {
        // A non-empty path that is not an existing directory is replaced by the default download
        // directory, which is then created; an empty or null path is returned unchanged, and the
        // field itself is rewritten as a side effect.
        if (!TextUtils.isEmpty(savePath) && !new File(savePath).isDirectory()) {
            FileUtil.prepareDownloadDir();
            savePath = FileUtil.getDownloadDir();
            new File(savePath).mkdirs();
        }
        return savePath;
    }

    public boolean isFileDownloaded() {
        // Only existence is checked, not size or md5, so a partly written file also counts as
        // downloaded.
        String fullPath = getFullPath();
        if (!TextUtils.isEmpty(fullPath)) {
            File targetFile = new File(fullPath);
            if (targetFile.exists()) {
                return true;
            }
        }
        return false;
    }
    @Override
	public final Object clone() {
		try {
			return super.clone();
		} catch (Throwable thrown) {
			throw DownloadInfo.<RuntimeException>sneakyThrow(thrown);
		}
	}

    // rethrows the given throwable unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final static class SpeedInfo implements Cloneable {

        public long lastTime = 0;
        public long lastBytes = 0;
        public String speedText = "0KB/S";
        public long bytesPerSecond = 0;
        public int errorCount = 0;
        public long receivedLength = 0;
        public long totalLength = 0;
        public long updateTime = 0;

		public SpeedInfo()
		{
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
			{
				if (PatchSwitches.antiLazyLoadEnabled)
					if (AntiLazyLoad.class != null)
						System.out.print(AntiLazyLoad.class);
			}
		}
        /**
         * Returns null if cloning fails, after printing the stack trace.
         */
        private SpeedInfo copy() {
            try {
                return (SpeedInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Object clone() {
            return copy();
        }
    }

    public final static class DownloadExtra {

        public int code;
        public String token;
        public int errorCode;
        public String errorMessage;

		public DownloadExtra()  
		{
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
			{
				if (PatchSwitches.antiLazyLoadEnabled)
					if (AntiLazyLoad.class != null)
						System.out.print(AntiLazyLoad.class);
			}
		}
    }
}
