/*
 * Shows pictures full screen. onCreate reads picture URLs, a start index, thumbnails and one
 * source rectangle from the launching intent, hands them to an AppWallPagerAdapter inside a
 * LoadingContainer, and fades in a mask view. PageChangeHandler keeps position, currentUrl and the
 * dot indicator current as the user swipes, and CloseListenerAdapter sends item clicks to finish.
 * finish fades the mask out and may defer the real close to onAnimationEnd, and keys are ignored
 * until then. A missing or empty URL list shows a toast and closes at once.
 */
package com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.tencent.assistant.oem.superapp.appwall.adapter.AppWallPagerAdapter;
import com.tencent.assistant.oem.superapp.appwall.component.LoadingContainer;
import com.tencent.assistant.oem.superapp.appwall.component.PageIndicator;
import com.tencent.assistant.oem.superapp.appwall.component.TouchFixViewPager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.supersdk.SDKInterfaceInner;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends Activity implements Animation.AnimationListener
{
	String currentUrl;
	ArrayList<String> picUrls;
	private List<String> thumbnails = new ArrayList<String>();
	private int startPosition = 0;
	/**
	 * Index of the page on screen. It is copied from startPosition during create, then updated by
	 * PageChangeHandler.
	 */
	int position;
	private ArrayList<int[]> imagePositions = new ArrayList();
	PageIndicator indicator;
	private View mask;
	private TouchFixViewPager viewPager;
	AppWallPagerAdapter adapter;
	/**
	 * True between onAnimationStart and onAnimationEnd, while onKeyDown swallows every key.
	 */
	private boolean animating = false;
	private LoadingContainer pictureLayout;

	public ShowPictureActivity()
	{
		// keeps the class from being pre-verified
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
		{
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// the SDK's pictures and caches need its context, as PushService hands it in
		SDKInterfaceInner.getInstance().setContext(getApplicationContext());

		overridePendingTransition(-1, -1);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.darker_gray));
		// This must run before setContentView below, as Android requires window features to be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		pictureLayout = new LoadingContainer(getApplicationContext());
		setContentView(pictureLayout);
		
		adapter = new AppWallPagerAdapter(this);
		Intent intent = getIntent();
		
		ArrayList<String> tmps = intent.getStringArrayListExtra("picUrls");
		if (tmps != null && tmps.size() > 0)
		{
			picUrls = tmps;
			// A start index at or past the end of the list falls back to the first URL.
			int lpi_indexOfStartImg = intent.getIntExtra("startPos", 0);
			if (lpi_indexOfStartImg < picUrls.size())
				currentUrl = picUrls.get(lpi_indexOfStartImg);
			else
				currentUrl = picUrls.get(0);
			List<String> tmptumbnails = intent.getStringArrayListExtra("thumbnails");
			if(tmptumbnails != null){
				thumbnails.addAll(tmptumbnails);
			}
			// Exactly one source rectangle is stored, taken from the "imagePos" extra, however
			// many URLs there are.
			imagePositions.add(intent.getIntArrayExtra("imagePos"));
			adapter.setSourceRects(imagePositions);
			// locateCurrentIndex overwrites this value from currentUrl. For example, startPos 5
			// with three URLs gives the first URL and a startPosition of 0.
			this.startPosition = intent.getIntExtra("startPos", 0);
			locateCurrentIndex();
			adapter.setPendingPosition(startPosition);
		}
		else
		{
			// The empty list makes the checks below skip the pager setup, so mask stays null,
			// which finish allows for.
			picUrls = new ArrayList();
			Toast.makeText(this, "没有图片可浏览", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		if(picUrls != null && picUrls.size() != 0){
			indicator = pictureLayout.dotIndicator;
			mask = pictureLayout.spacerView;
			viewPager = pictureLayout.imageView;
			
			viewPager.setAdapter(adapter);
			adapter.setData(picUrls,thumbnails);
			adapter.setClickListener(new CloseListenerAdapter(this));
			viewPager.setOnPageChangeListener(new PageChangeHandler(this));
			viewPager.setCurrentItem(startPosition);
			
			if (picUrls != null)
			{
				indicator.showPage(picUrls.size(), startPosition);
			}
		}
		if(picUrls != null && picUrls.size() != 0){
			AlphaAnimation a = new AlphaAnimation(0.0F, 1.0F);
			a.setDuration(500L);
			// The mask fades in over 500 ms on open and fades out over 350 ms in finish.
			this.mask.startAnimation(a);
			this.mask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks the first index whose URL equals currentUrl, so with [a, b, a] and startPos 2 the
	 * pager opens at 0. position then copies the result.
	 */
	private void locateCurrentIndex()
	{
		if ((this.picUrls != null) && (this.currentUrl != null))
		{
			for (int i = 0; i < this.picUrls.size(); i++)
			{
				String lpi_imgUrl = this.picUrls.get(i);
				if (this.currentUrl.equals(lpi_imgUrl))
				{
					this.startPosition = i;
					break;
				}
			}
		}
		this.position = this.startPosition;
	}

	@Override
	public void finish()
	{
		AlphaAnimation a = new AlphaAnimation(1.0F, 0.0F);
		a.setDuration(350L);

		if (this.mask != null)
		{
			this.mask.startAnimation(a);
		}

		// When the adapter starts no exit animation, the activity closes here. Otherwise the close
		// is left to onAnimationEnd.
		if (!this.adapter.startItemAnimation(this, this.position))
		{
			super.finish();
		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		this.animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.mask.setVisibility(View.GONE);
		this.animating = false;
		// This calls super.finish, because this class's finish would start the fade and exit
		// animation again.
		super.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onDestroy()
	{
		if (this.viewPager != null)
		{
			int i = this.viewPager.getChildCount() - 1;
			while (i >= 0)
			{
				this.viewPager.getChildAt(i);
				i--;
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes every key, including back, during the exit animation, so finish cannot run a
		// second time.
		if (this.animating)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
