package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the home and same-kind clean screens. Each keeps in context the Context its dialogs and
 * downloads start from, set while the screen is shown.
 */
public class BaseActivity extends Activity {

	protected Context context;
}
