/*
 * Runs a background loop that advances a RotatingProgressBar's spin every 200 ms, for as long as
 * the bar's spinning flag stays true.
 */
package com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class RotateThread extends Thread
{
	private RotatingProgressBar owner;

	RotateThread(RotatingProgressBar owner)
	{
		this.owner = owner;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
		{
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public final void run()
	{
		while (owner.spinning)
		{
			try
			{
				owner.advanceRotation();
				Thread.sleep(200L);
			}
			catch (Exception ex)
			{
				// stopRotation clears the flag before it interrupts, so an interrupted sleep lands
				// here and the loop then ends on its next check.
				ex.printStackTrace();
			}
		}
	}
}
