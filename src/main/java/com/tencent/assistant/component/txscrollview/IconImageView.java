package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app icon of a download-centre row.
 */
public class IconImageView extends ImageView {
    public IconImageView(Context context) {
        super(context);
    }
}
