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
	private Canvas canvas = null;
	boolean spinning;
	private Thread rotator;

	public RotatingProgressBar(Context paramContext)
	{
		super(paramContext);
		angle = 0;
		icon = null;
		canvas = null;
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
		// advanceRotation draws on the canvas from the latest onDraw. Before the first draw it is
		// null, and the failure is caught and printed.
		this.canvas = canvas;
		super.onDraw(canvas);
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
			Matrix matrix = new Matrix();
			// The angle goes 0, 60 … 300 and back to 0. With a 200 ms sleep, that is six steps, or
			// 1.2 s per turn.
			angle += 60;
			if (angle >= 360)
			{
				angle = 0;
			}
			matrix.postRotate(angle);
			canvas.drawBitmap(icon, matrix, new Paint());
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
			spinning = false;
			if (rotator != null)
			{
				rotator.interrupt();
				rotator = null;
			}
		}
	}
}
