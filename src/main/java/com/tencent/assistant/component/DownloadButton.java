package com.tencent.assistant.component;

import android.content.Context;
import android.widget.Button;

/**
 * The download button of a download-centre row.
 */
public class DownloadButton extends Button {
    public DownloadButton(Context context) {
        super(context);
    }
}
