/*
 * Turns a click on an item in the picture pager into a call to the viewer's own finish(), so
 * tapping a picture closes the viewer through its fade-out and exit-animation path.
 */
package com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor;

import com.tencent.assistant.oem.superapp.appwall.adapter.AppWallPagerAdapter;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class CloseListenerAdapter implements AppWallPagerAdapter.ItemClickListener
{
	private ShowPictureActivity activity;

	CloseListenerAdapter(ShowPictureActivity a)
	{
		activity = a;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
		{
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onItemClick()
	{
		// This goes through the overridden finish, which may play an exit animation before the
		// activity closes.
		activity.finish();
	}
}
