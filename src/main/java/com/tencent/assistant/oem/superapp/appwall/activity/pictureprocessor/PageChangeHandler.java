/*
 * Keeps the picture viewer's shared fields in step with the pager. Each time a page is selected,
 * it records the index, moves the dot indicator, has the adapter release the views of other pages
 * and reads back the page's URL.
 */
package com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor;

import android.support.v4.view.ViewPager;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class PageChangeHandler implements ViewPager.OnPageChangeListener
{
	private ShowPictureActivity activity;

	PageChangeHandler(ShowPictureActivity a)
	{
		activity = a;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
		{
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int pageIndex)
	{
		// finish() reads this index to choose the item that plays the exit animation.
		activity.position = pageIndex;

		if (activity.picUrls != null)
		{
			activity.indicator.showPage(activity.picUrls.size(), pageIndex);
		}

		activity.adapter.releaseOtherViews(pageIndex);
		activity.currentUrl = activity.adapter.getItemText(pageIndex);
	}
}
