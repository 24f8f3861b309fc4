package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK (com.umeng.update): the members the app calls.
 * There is no update server here: no newer version is ever found.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
