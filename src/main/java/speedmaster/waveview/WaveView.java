/*
 * Draws two filled waves, a sine in front and a cosine behind, around a water line set by
 * progress. Each onDraw advances the phase by waveHz and schedules another draw 16 ms later, so
 * the motion goes on while the view is drawn.
 */
package speedmaster.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tallania.uninstaller.R;

/**
 * 水波纹：两层正弦波，水面高度为progress(0-100)，波长、波高、频率取自布局属性
 */
public class WaveView extends View {

	/**
	 * Any attribute value other than LARGE or LITTLE is treated as MIDDLE.
	 */
	private static final int LARGE = 1, MIDDLE = 2, LITTLE = 3;

	private Paint abovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint blowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path abovePath = new Path();
	private Path blowPath = new Path();
	private int progress;
	private float waveLength;
	private float waveHeight;
	private float waveHz;
	private float offset;

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
		abovePaint.setColor(a.getColor(R.styleable.WaveView_above_wave_color, 0xffffffff));
		blowPaint.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, 0x80ffffff));
		progress = a.getInt(R.styleable.WaveView_progress, 80);
		int length = a.getInt(R.styleable.WaveView_wave_length, MIDDLE);
		int height = a.getInt(R.styleable.WaveView_wave_height, MIDDLE);
		int hz = a.getInt(R.styleable.WaveView_wave_hz, MIDDLE);
		a.recycle();
		// One wave period spans width times waveLength pixels, e.g. 600 px for LARGE on a 400 px
		// wide view.
		waveLength = length == LARGE ? 1.5f : length == LITTLE ? 0.5f : 1f;
		waveHeight = height == LARGE ? 16 : height == LITTLE ? 4 : 8;
		waveHz = hz == LARGE ? 0.13f : hz == LITTLE ? 0.045f : 0.09f;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 水面高度，0到100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, 100));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(), height = getHeight();
		if (width == 0 || height == 0)
			return;
		float level = height * (100 - progress) / 100f;
		float omega = (float) (2 * Math.PI / (width * waveLength));
		abovePath.reset();
		blowPath.reset();
		abovePath.moveTo(0, height);
		blowPath.moveTo(0, height);
		// Points every 4 px; the final lineTo to the bottom-right corner closes each shape even
		// when width is not a multiple of 4.
		for (int x = 0; x <= width; x += 4) {
			abovePath.lineTo(x, level + waveHeight * (float) Math.sin(omega * x + offset));
			blowPath.lineTo(x, level + waveHeight * (float) Math.cos(omega * x + offset));
		}
		abovePath.lineTo(width, height);
		blowPath.lineTo(width, height);
		// The back wave is drawn first so the front one paints over it.
		canvas.drawPath(blowPath, blowPaint);
		canvas.drawPath(abovePath, abovePaint);
		offset += waveHz;
		postInvalidateDelayed(16);
	}
}
