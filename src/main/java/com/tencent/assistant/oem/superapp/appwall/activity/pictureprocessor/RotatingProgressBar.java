package com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ProgressBar;

import com.oem.superapp.mid.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Spins an asset icon in 60 degree steps on a background thread while the view is visible.
 */
public final class RotatingProgressBar extends ProgressBar
{
	public interface DrawListener
	{
		public abstract void onBeforeDraw();
	}
	private int angle;
	private Bitmap icon;
	private DrawListener drawListener;
	boolean spinning;
	private Thread rotator;
	// Reused by every draw of the icon.
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint();

	public RotatingProgressBar(Context context)
	{
		super(context);
		angle = 0;
		icon = null;
		spinning = false;
		InputStream stream = null;
		try
		{
			stream = this.getContext().getAssets().
					open("superapp/appwall/small_morefunction_installion.png");
			// If the asset fails to open, icon stays null.
			icon = BitmapFactory.decodeStream(stream);
			stream.close();
		}
		catch (IOException e)
		{
			StreamUtils.closeQuietly(stream);
		}
	}

	@Override
	protected final synchronized void onDraw(Canvas canvas)
	{
		if (drawListener != null)
		{
			drawListener.onBeforeDraw();
		}
		super.onDraw(canvas);
		// The icon is drawn turned about its centre by the angle advanceRotation last set.
		// Without an icon nothing more is drawn.
		if (icon != null)
		{
			matrix.setRotate(angle, icon.getWidth() / 2f, icon.getHeight() / 2f);
			canvas.drawBitmap(icon, matrix, paint);
		}
	}

	@Override
	public final synchronized void draw(Canvas canvas)
	{
		super.draw(canvas);
	}

	public final synchronized void setDrawListener(DrawListener listener)
	{
		drawListener = listener;
	}

	final synchronized void advanceRotation()
	{
		try
		{
			// The angle goes 0, 60 … 300 and back to 0. With a 200 ms sleep, that is six steps, or
			// 1.2 s per turn. The view is redrawn on the UI thread, which draws the icon.
			angle += 60;
			if (angle >= 360)
			{
				angle = 0;
			}
			postInvalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE)
		{
			spinning = true;

			// Making the view visible again does not start a second thread while one is still
			// held.
			if (rotator == null)
			{
				rotator = new RotateThread(this);
				rotator.start();
			}
		}
		else
		{
			stopRotation();
		}
	}

	private void stopRotation()
	{
		spinning = false;
		if (rotator != null)
		{
			rotator.interrupt();
			rotator = null;
		}
	}

	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A bar shown again after a detach starts its thread again.
		if (getVisibility() == View.VISIBLE)
		{
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onDetachedFromWindow()
	{
		// A detached bar is not drawn, so its thread stops and lets the view go.
		stopRotation();
		super.onDetachedFromWindow();
	}
}
