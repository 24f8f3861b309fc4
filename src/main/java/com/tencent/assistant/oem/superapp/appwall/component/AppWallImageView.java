/*
 * Shows one app-wall picture: a zoomable image, with a spinning ring and a randomly advancing
 * percentage while a thumbnail is fetched, and a drawn error picture when the fetch fails. load or
 * loadWithFallback asks ThumbnailManager for the key. A cache hit is shown at once; a miss records
 * the key in pendingKeys and waits for thumbnailRequestCompleted or thumbnailRequestFailed. Those
 * callbacks post the outcome to ImageHandler as message 0 or 1. If setSourceRect has set loading,
 * the outcome is instead parked in pendingResult or loadFailed until ProgressAnimationListener
 * sees the image animation end. The ring calls onBeforeDraw through the registered DrawListener,
 * which is what moves the percentage text.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.manager.AssetImageCache;
import com.tencent.assistant.manager.MemoryManager;
import com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor.RotatingProgressBar;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.thumbnailCache.ThumbnailListener;
import com.tencent.assistant.thumbnailCache.ThumbnailManager;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.utils.ViewUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class AppWallImageView extends LinearLayout implements RotatingProgressBar.DrawListener, ThumbnailListener
{
  ZoomImageView imageView;
  TextView percentText;
  RotatingProgressBar loadingView;
  Bitmap bitmap;
  Drawable normalBackground;
  Drawable wideBackground;
  /**
   * Key of the latest load call; ImageHandler drops any completed request whose key differs, so a
   * late result for an earlier key is not shown.
   */
  String imageKey;
  Handler handler;
  /**
   * Set by setSourceRect and cleared by ProgressAnimationListener when the animation ends; while
   * true, thumbnail outcomes are held back instead of posted to handler.
   */
  boolean loading;
  /**
   * Completed request held while loading is true; the most recent one overwrites any earlier one
   * and is replayed as message 0 at animation end.
   */
  ThumbnailRequest pendingResult;
  /**
   * Failure seen while loading is true; replayed as message 1 at animation end, but only if no
   * pendingResult is held.
   */
  boolean loadFailed;
  TapCallback listener;
  /**
   * Keys that missed the thumbnail cache in loadBitmap; thumbnail callbacks whose key is not in
   * this list are ignored.
   */
  private ArrayList<String> pendingKeys;
  private Context context;
  private AssetImageCache imageManager;
  /**
   * Start values are 90 and 50. onBeforeDraw only adds a step while progress plus the step stays
   * under progressLimit + 10, so with these values the figure climbs from 50.0 and stays below
   * 100.
   */
  private float progressLimit;
  private float progress;
  private Animation.AnimationListener animationListener;

  public AppWallImageView(Context context)
  {
    super(context);
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.pendingKeys = new ArrayList();
    this.handler = null;
    this.pendingResult = null;
    this.loadFailed = false;
    this.loading = false;
    this.progressLimit = 90.0F;
    this.progress = 50.0F;
    this.animationListener = new ProgressAnimationListener(this);
    this.context = context;
    this.imageManager = AssetImageCache.getInstance();
    LayoutInflater.from(getContext());
    // A full-size RelativeLayout holds the image, with a second full-size layer added over it for
    // the ring and the percentage text.
    RelativeLayout rootLayout = new RelativeLayout(this.context);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    rootLayout.setGravity(Gravity.CENTER_VERTICAL);
    rootLayout.setLayoutParams(rootParams);
    this.imageView = new ZoomImageView(this.context);
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.imageView.setMinimumHeight(ViewUtils.dip2px(this.context, 200.0F));
    this.imageView.setMinimumWidth(ViewUtils.dip2px(this.context, 200.0F));
    // Both nine-patch loads are started only after imageView exists, because their callbacks call
    // owner.imageView to set the shadows.
    this.imageManager.loadBitmap("superapp/appwall/wb_scrollbar.9.png", new NinePatchLoadListener(this));
    this.imageManager.loadBitmap("superapp/appwall/wb_scrollbar_wide.9.png", new WideNinePatchLoadListener(this));
    // A click on the image only forwards to the TapCallback passed to load; with no callback it
    // does nothing.
    this.imageView.setOnClickListener(new RetryClickListener(this));
    // This is the same listener instance kept in the animationListener field; its end callback
    // releases outcomes held while loading was true.
    this.imageView.setLayoutAnimationListener(this.animationListener);
    rootLayout.addView(this.imageView, imageParams);
    RelativeLayout overlayLayout = new RelativeLayout(this.context);
    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    overlayLayout.setLayoutParams(overlayParams);
    overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    overlayLayout.setBackgroundDrawable(null);
    this.loadingView = new RotatingProgressBar(this.context);
    RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(this.context, 36.0F), ViewUtils.dip2px(this.context, 36.0F));
    progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    progressParams.bottomMargin = ViewUtils.dip2px(this.context, 6.0F);
    // The id lets percentText be placed BELOW the ring through the rule on textParams; both must
    // use the same value.
    this.loadingView.setId(100000002);
    // Registers this view so that the ring calls onBeforeDraw.
    this.loadingView.setDrawListener(this);
    // The ring and the text start hidden and become visible only on a cache miss in loadBitmap.
    this.loadingView.setVisibility(View.GONE);
    this.loadingView.setIndeterminate(false);
    overlayLayout.addView(this.loadingView, progressParams);
    this.percentText = new TextView(this.context);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    textParams.bottomMargin = ViewUtils.dip2px(this.context, 20.0F);
    textParams.addRule(RelativeLayout.BELOW, 100000002);
    progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    this.percentText.setMinimumWidth(ViewUtils.dip2px(this.context, 40.0F));
    this.percentText.setPadding(ViewUtils.dip2px(this.context, 4.0F), ViewUtils.dip2px(this.context, 2.0F), ViewUtils.dip2px(this.context, 4.0F), ViewUtils.dip2px(this.context, 2.0F));
    this.percentText.setTextColor(-2697514);
    this.percentText.setTextSize(ViewUtils.dip2px(this.context, 8.0F));
    this.percentText.getPaint().setFakeBoldText(true);
    // Initial caption, shown until the first onBeforeDraw replaces it with a percentage.
    this.percentText.setText("连接中");
    this.percentText.setVisibility(View.GONE);
    overlayLayout.addView(this.percentText, textParams);
    rootLayout.addView(overlayLayout, overlayParams);
    addView(rootLayout);
    // Created last, on the constructing thread; the no-argument Handler constructor binds it to
    // that thread's Looper, so ImageHandler updates run on that thread.
    this.handler = new ImageHandler(this);
  }

  /**
   * Replaces the tap callback even when key is null; a null key leaves imageKey and the shown
   * image unchanged.
   */
  public final void load(String key, AppWallImageView.TapCallback callback)
  {
    this.listener = callback;
    if (key != null)
    {
      this.imageKey = key;
      loadBitmap(key, null, 2);
    }
  }

  /**
   * Same as load, but a cached image for fallbackKey can fill the wait. The fallback is looked up
   * with a null listener, so only the main key reports back to this view.
   */
  public final void loadWithFallback(String key, String fallbackKey, AppWallImageView.TapCallback callback)
  {
    this.listener = callback;
    if (key != null)
    {
      this.imageKey = key;
      loadBitmap(key, fallbackKey, 2);
    }
  }

  public final String getImageKey()
  {
    return this.imageKey;
  }

  /**
   * Asks ThumbnailManager for key, passing this view as the listener. On a hit the bitmap is shown
   * and the ring and text are hidden. On a miss the key joins pendingKeys, the ring and text
   * appear, and either the cached fallback or a plain background colour fills the wait.
   */
  private void loadBitmap(String key, String fallbackKey, int type)
  {
    this.bitmap = ThumbnailManager.getInstance().getThumbnail(key, 2, this);
    if (this.bitmap != null)
    {
      this.imageView.setBitmap(this.bitmap);
      this.loadingView.setVisibility(View.GONE);
      this.percentText.setVisibility(View.GONE);
    }
    else
    {
      // Recording the key is what lets the thumbnail callbacks accept a result for it.
      this.pendingKeys.add(key);
      this.loadingView.setVisibility(View.VISIBLE);
      this.percentText.setVisibility(View.VISIBLE);
      // Show an already cached fallback image while the requested one loads
      if (fallbackKey != null)
      {
        Bitmap fallback = ThumbnailManager.getInstance().getThumbnail(fallbackKey, 2, null);
        if (fallback != null)
        {
          this.imageView.setBitmap(fallback);
          // Returning here skips the background colour, so the fallback stays visible.
          return;
        }
      }
      try
      {
        this.imageView.setBackgroundColor(15658734);
      }
      catch (Throwable e)
      {
        // If setting the colour throws, the error is reported to MemoryManager as low memory
        // instead of escaping.
        MemoryManager.getInstance().onLowMemory();
      }
    }
  }

  /**
   * Draws the error picture at the image view's current size and hides the ring and the text. When
   * that size is zero or the asset can't be read, createErrorBitmap returns null and that null is
   * passed to setBitmap.
   */
  public final void showError()
  {
    this.imageView.setBitmap(createErrorBitmap(this.imageView.getViewWidth(), this.imageView.getViewHeight()));
    this.loadingView.setVisibility(View.GONE);
    this.percentText.setVisibility(View.GONE);
  }

  // Advances the displayed percentage by a small random step, capped below 100
  @Override
  public final void onBeforeDraw()
  {
    // A negative progress or limit stops all updates. Example: progress 50.0 plus a step of 0.3
    // gives 50.3, shown as "50.3%". A value pushed past 99.99 is clamped to 99.99, which the
    // one-decimal format prints as "100.0%".
    if ((this.progress >= 0.0F) && (this.progressLimit >= 0.0F))
    {
      float step = (float)(Math.random() * 0.57D);
      if ((this.progress + step < this.progressLimit + 10.0F) && (this.progress < 100.0F))
        this.progress += step;
      if (this.progress >= 99.99F)
        this.progress = 99.99F;
      this.percentText.setText(String.format("%.1f", new Object[] { Float.valueOf(this.progress) }) + "%");
    }
  }

  /**
   * Sets loading before passing the rect on, so outcomes that arrive between now and the end of
   * the image animation are held instead of shown.
   */
  public final void setSourceRect(int[] rect)
  {
    this.loading = true;
    this.imageView.setSourceRect(rect);
  }

  /**
   * Passes the rect on without touching loading, so outcomes keep being posted at once.
   */
  public final void setSourceRectStatic(int[] rect)
  {
    this.imageView.setSourceRectStatic(rect);
  }

  /**
   * Returns false when imageView is null; otherwise returns whatever playEnterAnimation reports.
   */
  public final boolean startImageAnimation(Animation.AnimationListener animationListener)
  {
    if (this.imageView != null)
      return this.imageView.playEnterAnimation(animationListener);
    return false;
  }

  @Override
  public final void thumbnailRequestCompleted(ThumbnailRequest request)
  {
    // Only keys this view missed on are handled. While loading is true the request is parked;
    // otherwise it is posted as message 0 for ImageHandler.
    if (this.pendingKeys.contains(request.getKey()))
    {
      if (this.loading)
      {
        this.pendingResult = request;
        return;
      }
      this.handler.obtainMessage(0, request).sendToTarget();
    }
  }

  @Override
  public final void thumbnailRequestFailed(ThumbnailRequest request)
  {
    // While loading is true only the flag is set; otherwise message 1 is posted with no delay, so
    // showError runs on the handler's thread.
    if (this.pendingKeys.contains(request.getKey()))
    {
      if (this.loading)
      {
        this.loadFailed = true;
        return;
      }
      this.handler.sendEmptyMessageDelayed(1, 0L);
    }
  }

  /**
   * Returns null for a non-positive size, for an asset that can't be opened or decoded, or when
   * any Throwable occurs. The height argument is recomputed from the asset's aspect ratio plus a
   * 100 px strip for the caption.
   */
  private Bitmap createErrorBitmap(int width, int height)
  {
    Bitmap result = null;
    if ((width > 0) && (height > 0))
    {
      InputStream stream = null;
      Bitmap picture = null;
      int pictureWidth = 0;
      int pictureHeight = 0;
      Bitmap canvasBitmap;
      try
      {
        try
        {
          stream = this.context.getAssets().open("superapp/appwall/appdetail_picbreak.png");
          picture = BitmapFactory.decodeStream(stream);
          stream.close();
        }
        catch (IOException e)
        {
          com.oem.superapp.mid.util.a.a(stream);
        }
        if (picture == null)
          return result;
        pictureWidth = picture.getWidth();
        pictureHeight = picture.getHeight();
        // Integer division applies here: width 720 with a 200x150 asset gives 720/200 = 3, so
        // height = 3*150 + 100 = 550. Any width below the asset width gives a height of 100.
        height = width / pictureWidth * pictureHeight + 100;
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }
      catch (Throwable e)
      {
        // Any Throwable, including a failed allocation in createBitmap, is reported as low memory
        // and leads to a null result.
        MemoryManager.getInstance().onLowMemory();
        canvasBitmap = null;
      }
      if (canvasBitmap != null)
      {
        Canvas canvas = new Canvas(canvasBitmap);
        Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The picture is centred in the area above the 100 px strip; for 720x550 and a 200x150
        // asset it is drawn at (260, 150).
        canvas.drawBitmap(picture, (width - pictureWidth) / 2, (height - pictureHeight - 100) / 2, picturePaint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(35.0F);
        textPaint.setColor(Color.WHITE);
        Rect textBounds = new Rect();
        textPaint.getTextBounds("图片加载失败", 0, "图片加载失败".length(), textBounds);
        int textHeight = textBounds.bottom - textBounds.top;
        // The caption is centred on x = width/2, with its baseline at (pictureHeight + height +
        // 100)/2 - textHeight/2. In the 720x550 example that is 400 - textHeight/2, below the
        // picture, which ends at 300.
        canvas.drawText("图片加载失败", width / 2, (pictureHeight + height + 100) / 2 - textHeight / 2, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        result = canvasBitmap;
      }
    }
    return result;
  }

  /**
   * Receives clicks on the image through RetryClickListener.
   */
  public static abstract interface TapCallback
  {
    public abstract void onTap();
  }
}
