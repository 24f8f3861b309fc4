/*
 * Draws one bitmap scaled to the view's width, centred vertically when it is shorter than the
 * view, with its position kept in translateX and translateY. Animations do not run through the
 * View system: startAnimation stores the animation, and draw samples its transformation on each
 * frame and invalidates until it ends. On the first layout after setSourceRect the image zooms out
 * of the source rectangle into place, and playEnterAnimation plays the reverse. Touch events go to
 * a TouchHandlerManager, which calls onGesture. Drags move the image through panBy, and a tap is
 * delivered 550 ms later through ZoomImageHandler unless a new touch cancels it.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.tencent.assistant.utils.DensityUtils;
import com.tencent.assistant.utils.DeviceUtils;

/**
 * Image view that animates in from a source rect on first layout, can
 * animate back into it, supports panning and shows fading edge indicators.
 */
public final class ZoomImageView extends View implements Animation.AnimationListener, GestureListener {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int viewWidth;
    private int viewHeight;
    private Drawable placeholder;
    private boolean horizontalFixed = false;
    private boolean animateOnLayout = true;
    /**
     * True while the edge shadows should be drawn after a drag. panBy sets it, and it is cleared
     * when the fade ends.
     */
    private boolean edgeVisible = false;
    private Animation currentAnimation;
    /**
     * Extra zoom that draw and panBy multiply on top of the fit-to-width factor.
     */
    private float scale = 1.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    /**
     * Top-left corner of the drawn bitmap in view pixels. draw writes back the position it used,
     * so panning continues from the last frame.
     */
    private int translateX = 0;
    private int translateY = 0;
    private Drawable horizontalShadow;
    private Drawable verticalShadow;
    Animation fadeAnimation;
    Transformation fadeTransform;
    private Transformation animTransform;
    /**
     * Receives the 3x3 matrix of animTransform: index 0 is the x scale, and indices 2 and 5 are
     * the x and y translation.
     */
    private float[] matrixValues;
    private TouchHandlerManager gestureDetector;
    private boolean pressHandled = false;
    /**
     * Source rectangle [x, y, width, height] of the image's position in the
     * previous view.
     */
    private int[] sourceRect;
    private float startX = 0.0f;
    private float startY = 0.0f;
    private boolean scrollEnabled = true;
    /**
     * Last drag point; it only has meaning while dragStarted is true.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private boolean dragStarted = false;
    private Handler handler;
    private boolean panned = false;
    private boolean touchActive = false;
    /**
     * Package-level so that ZoomImageHandler can fire it.
     */
    OnClickListener clickListener;
    private Animation.AnimationListener layoutAnimationListener;

    public ZoomImageView(Context context) {
        super(context);
        gestureDetector = new TouchHandlerManager();
        handler = new ZoomImageHandler(this);
        paint.setFilterBitmap(true);
        // Registers this view for gesture types 1, 2 and 7 on every SDK level, plus either 4 or
        // both 3 and 8 depending on the level. onGesture acts only on types 1, 3 and 4.
        gestureDetector.setHandler(1, this);
        if (DeviceUtils.getSdkVersion() <= 4) {
            gestureDetector.setHandler(4, this);
        } else {
            gestureDetector.setHandler(3, this);
            gestureDetector.setHandler(8, this);
        }
        gestureDetector.setHandler(2, this);
        gestureDetector.setHandler(7, this);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public final void setLayoutAnimationListener(Animation.AnimationListener listener) {
        layoutAnimationListener = listener;
    }

    @Override
    public final void startAnimation(Animation animation) {
        // The animation is driven from draw using wall-clock time instead of being attached to the
        // view. Each animation gets a fresh Transformation and matrix buffer.
        currentAnimation = animation;
        if (currentAnimation != null) {
            currentAnimation.start();
            animTransform = new Transformation();
            matrixValues = new float[9];
            invalidate();
        }
        horizontalFixed = false;
    }

    /**
     * Makes the next onLayout play the zoom out of rect.
     */
    public final void setSourceRect(int[] rect) {
        animateOnLayout = true;
        sourceRect = rect;
    }

    /**
     * Keeps the rect for playEnterAnimation but lets layout run without animation.
     */
    public final void setSourceRectStatic(int[] rect) {
        sourceRect = rect;
        animateOnLayout = false;
    }

    /**
     * Animates the image back into the source rect. Returns true if the
     * animation was started, false if there is no source rect.
     *
     * @param listener animation listener for end callback
     *
     * @return whether the animation was started
     */
    public final boolean playEnterAnimation(Animation.AnimationListener listener) {
        if (sourceRect != null && sourceRect.length >= 4) {
            int targetHeight;
            int xStart;
            int yStart;

            int[] viewLocation = new int[2];
            DensityUtils.getViewLocation(this, null, viewLocation);
            // The x position is taken as zero, so the horizontal offset is the rect's raw x.
            viewLocation[0] = 0;

            // Worked example: a rect 270 px wide and 200 px high in a 1080 px wide view gives
            // scaleFactor 0.25 and targetHeight 800. A 1000x500 bitmap replaces that with 540, its
            // height at full view width.
            float scaleFactor = (float) sourceRect[2] / viewWidth;
            targetHeight = (int) (sourceRect[3] / scaleFactor);
            if (bitmap != null) {
                targetHeight = bitmap.getHeight() * viewWidth / bitmap.getWidth();
            }
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, scaleFactor, 1.0f, scaleFactor, 0.0F, 0.0F);
            scaleAnim.setInterpolator(new DecelerateInterpolator());
            scaleAnim.setDuration(300L);

            xStart = sourceRect[0];
            yStart = sourceRect[1];
            int xOffset = xStart - viewLocation[0];
            int yStartAdjusted = yStart - viewLocation[1];
            int yEndAdjusted;
            // Starts from the vertical position draw uses for a centred image, for example (1920 -
            // 540) / 2 = 690 in a view 1920 px tall.
            if (viewHeight > targetHeight) {
                yEndAdjusted = (viewHeight - targetHeight) / 2;
            } else {
                yEndAdjusted = 0;
            }
            TranslateAnimation translateAnim = new TranslateAnimation(0.0F, xOffset, yEndAdjusted, yStartAdjusted);
            translateAnim.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
            translateAnim.setInterpolator(new DecelerateInterpolator());
            translateAnim.setDuration(300L);

            // Dims the image to 30% opacity between 150 ms and 250 ms into the 300 ms shrink.
            AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.3F);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setStartOffset(150L);
            alphaAnim.setDuration(100L);

            AnimationSet animSet = new AnimationSet(true);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(alphaAnim);
            if (listener != null) {
                animSet.setAnimationListener(listener);
            }
            startAnimation(animSet);
            return true;
        }
        // Without a usable rect, it only re-centres the bitmap vertically and reports false.
        if (bitmap != null) {
            int sourceHeight = bitmap.getHeight() * viewWidth / bitmap.getWidth();
            translateY = 0;
            if (viewHeight > sourceHeight) {
                translateY = (viewHeight - sourceHeight) / 2;
            }
            invalidate();
        }
        return false;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap turns dragging back on and drops the placeholder.
        scrollEnabled = true;
        placeholder = null;
        invalidate();
    }

    @Override
    public final void invalidate(int left, int top, int right, int bottom) {
        // Ignores the rectangle and redraws the whole view.
        super.invalidate();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // draw and panBy compute from these cached sizes, which stay zero until the first layout.
        viewWidth = right - left;
        viewHeight = bottom - top;

        // Runs once per setSourceRect; the flag is cleared below so that later layouts do not
        // replay the zoom.
        if (animateOnLayout) {
            int yStart;
            int targetHeight;
            int xStart;
            if (sourceRect != null && sourceRect.length >= 4) {
                int[] viewLocation = new int[2];
                DensityUtils.getViewLocation(this, null, viewLocation);
                viewLocation[0] = 0;
                // Uses the same numbers as playEnterAnimation, reversed: the image grows from the
                // rect's scale and position to full width at the centred top.
                float scaleFactor = (float) sourceRect[2] / viewWidth;
                targetHeight = (int) (sourceRect[3] / scaleFactor);
                if (bitmap != null) {
                    targetHeight = bitmap.getHeight() * viewWidth / bitmap.getWidth();
                }
                ScaleAnimation scaleAnim = new ScaleAnimation(scaleFactor, 1.0F, scaleFactor, 1.0F, 0.0F, 0.0F);
                scaleAnim.setInterpolator(new DecelerateInterpolator());
                scaleAnim.setDuration(300L);

                xStart = sourceRect[0] - viewLocation[0];
                yStart = sourceRect[1] - viewLocation[1];
                int xEnd = 0;
                int yEnd = 0;
                if (viewHeight > targetHeight) {
                    yEnd = (viewHeight - targetHeight) / 2;
                }
                TranslateAnimation translateAnim = new TranslateAnimation(xStart,
                        xEnd, yStart, yEnd);
                translateAnim.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
                translateAnim.setInterpolator(new DecelerateInterpolator());
                translateAnim.setDuration(300L);

                AnimationSet animSet = new AnimationSet(true);
                animSet.addAnimation(scaleAnim);
                animSet.addAnimation(translateAnim);
                if (layoutAnimationListener != null) {
                    animSet.setAnimationListener(layoutAnimationListener);
                }
                startAnimation(animSet);
            } else if (bitmap != null) {
                yStart = bitmap.getHeight() * viewWidth / bitmap.getWidth();
                translateY = 0;
                if (viewHeight > yStart) {
                    translateY = (viewHeight - yStart) / 2;
                }
                invalidate();
            }
            animateOnLayout = false;
        }
        // A pan of zero length clamps translateX and translateY to the new size.
        panBy(0.0F, 0.0F);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // These flags reset on every event. On ACTION_DOWN the drag anchor is also cleared and any
        // pending delayed click (message 0) is dropped, so a second touch within 550 ms cancels
        // the first tap.
        touchActive = false;
        panned = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dragStarted = false;
            pressHandled = false;
            handler.removeMessages(0);
            if (scale > 1.0F) {
                panned = true;
            }
        }
        gestureDetector.dispatchTouch(motionEvent);
        // Always consumes the event so the gesture manager sees the whole sequence.
        return true;
    }

    @Override
    protected final boolean verifyDrawable(Drawable drawable) {
        if (drawable == null || super.verifyDrawable(drawable)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        int left = translateX;
        int top = translateY;
        // A recycled bitmap skips all drawing after super.draw.
        if (bitmap == null || !bitmap.isRecycled()) {
            int scaleFactorBase;
            int bitmapHeight = 0;
            int bitmapWidth = 0;
            if (bitmap != null) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
            scaleFactorBase = bitmapWidth;
            // Without a bitmap the base falls back to viewWidth, so the division below is never by
            // zero.
            if (bitmapWidth <= 0) {
                scaleFactorBase = viewWidth;
            }
            // Example: a 1000x500 bitmap in a 1080x1920 view at scale 1 gives a factor of 1.08, an
            // image of 1080x540 and a top of (1920 - 540) / 2 = 690.
            float scaleFactor = (float) viewWidth / scaleFactorBase;
            int scaledHeight = (int) (bitmapHeight * scaleFactor * scale);
            int scaledWidth = (int) (bitmapWidth * scaleFactor * scale);
            if (scaledHeight < viewHeight) {
                top = (viewHeight - scaledHeight) / 2;
            } else if (scaledHeight >= viewHeight && translateY > 0) {
                translateY = 0;
                top = 0;
            }

            float effectiveScale = scale;
            boolean animationRunning;

            // While an animation runs, its matrix replaces scale and position, and its alpha sets
            // the paint's alpha.
            if (currentAnimation != null) {
                animationRunning = currentAnimation.getTransformation(System.currentTimeMillis(),
                        animTransform);
                animTransform.getMatrix().getValues(matrixValues);
                paint.setAlpha((int) (animTransform.getAlpha() * 255.0F));

                effectiveScale = matrixValues[0];

                left = (int) matrixValues[2];
                top = (int) matrixValues[5];

                if (horizontalFixed) {
                    int animHeight = (int) (bitmapHeight * scaleFactor * effectiveScale);
                    if (animHeight < viewHeight) {
                        top = (viewHeight - animHeight) / 2;
                    }

                    int animWidth = (int) (bitmapWidth * scaleFactor * effectiveScale);
                    if (left > 0 || animWidth <= viewWidth) {
                        left = (viewWidth - animWidth) / 2;
                    }
                }
            } else {
                // Keeps the panned x only while the image is wider than the view and not past the
                // left edge; otherwise the image is centred horizontally.
                left = (left <= 0 && scaledWidth > viewWidth)
                        ? left
                        : ((viewWidth - scaledWidth) / 2);
                paint.setAlpha(255);
                animationRunning = false;
            }

            int renderedWidth = (int) (viewWidth * effectiveScale);
            int renderedHeight = (int) (bitmapHeight * scaleFactor * effectiveScale);

            canvas.rotate(360.0F, 0.0F, 0.0F);
            if (bitmap != null) {
                Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dstRect = new Rect(left, top,
                        renderedWidth + left, renderedHeight + top);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }

            // Stores the drawn position so that panBy and the next frame start from it.
            translateX = left;
            translateY = top;

            // The shadow bars mark which part of an oversized image is visible. Example: an image
            // rendered 2160 px wide in a 1080 px view at left -540 gets a bottom bar from 270 to
            // 810.
            if (edgeVisible && (renderedWidth > viewWidth || renderedHeight > viewHeight)) {
                boolean fadeAnimating = false;
                int shadowAlpha = 255;
                // With no fade running, the shadows are drawn fully opaque.
                if (fadeAnimation != null) {
                    fadeAnimating = fadeAnimation.getTransformation(System.currentTimeMillis(),
                            fadeTransform);
                    shadowAlpha = (int) (fadeTransform.getAlpha() * 255.0F);
                }
                if (renderedWidth > viewWidth && horizontalShadow != null) {
                    horizontalShadow.setBounds((-left * viewWidth) / renderedWidth,
                            viewHeight - horizontalShadow.getIntrinsicHeight(),
                            ((-left + viewWidth) * viewWidth) / renderedWidth, viewHeight);
                    horizontalShadow.setAlpha(shadowAlpha);
                    horizontalShadow.draw(canvas);
                }
                if (renderedHeight > viewHeight && verticalShadow != null) {
                    verticalShadow.setBounds(viewWidth - verticalShadow.getIntrinsicWidth(),
                            (-top * viewHeight) / renderedHeight, viewWidth,
                            ((-top + viewHeight) * viewHeight) / renderedHeight);
                    verticalShadow.setAlpha(shadowAlpha);
                    verticalShadow.draw(canvas);
                }
                animationRunning |= fadeAnimating;
            }
            // Keeps redrawing while either the main animation or the shadow fade runs. When
            // neither does, the finished main animation is dropped.
            if (animationRunning) {
                invalidate();
            } else {
                currentAnimation = null;
            }
        }
    }

    @Override
    public final boolean onGesture(int gestureType, float x, float y,
                                   int multiTouch) {
        // Type 1 is handled as a tap and types 3 and 4 as a drag; other types are ignored.
        switch (gestureType - 1) {
            default:
                break;
            case 0:
                // delayed click, cancelled by the next ACTION_DOWN
                handler.sendEmptyMessageDelayed(0, 550L);
                break;
            case 2:
            case 3:
                if (!scrollEnabled) {
                    break;
                }
                // The first drag event only records an anchor; later events pan by the distance
                // from the previous point.
                if (!dragStarted) {
                    lastX = x;
                    lastY = y;
                    dragStarted = true;
                } else {
                    panned = panBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    // A blocked pan clears the anchor, so the next event starts a new drag instead
                    // of jumping.
                    if (!panned) {
                        dragStarted = false;
                    }
                }
                // A report of two pointers ends the current drag.
                if (multiTouch == 2) {
                    dragStarted = false;
                }
                break;
        }
        // Every gesture type is reported as handled.
        return true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the shadow fade has this view as its listener, so the end of the fade hides the
        // edge shadows.
        edgeVisible = false;
        fadeAnimation = null;
        invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    /**
     * Moves the image by the given delta, clamped to the view's edges.
     * Returns false when the move is blocked by the edges in its main direction.
     */
    private boolean panBy(float dx, float dy) {
        boolean moved = false;

        // The delta is turned into a length and an angle and back again, which gives the same dx
        // and dy. For example, dx -3 and dy 4 give length 5 and angle π - atan(4/3), and cos -0.6
        // and sin 0.8 give back -3 and 4.
        float dragDistance = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero dx is nudged so that dy / |dx| does not divide by zero.
        if (dx == 0.0F) {
            dx = 1.0E-007F;
        }
        float angle = (float) Math.atan(dy / Math.abs(dx));
        if (dx < 0.0F) {
            angle = (float) (3.141592653589793D - angle);
        }
        float moveX = (float) Math.cos(angle) * dragDistance;
        float moveY = (float) Math.sin(angle) * dragDistance;

        if (bitmap != null) {
            float scaleFactor = (float) viewWidth / bitmap.getWidth();
            int scaledWidth = (int) (viewWidth * scale);
            int scaledHeight = (int) (bitmap.getHeight() * scale * scaleFactor);

            boolean atEdgeX;
            // translateX is kept between viewWidth - scaledWidth and 0. An image no wider than the
            // view is centred instead and counts as being at the edge.
            if (scaledWidth > viewWidth) {
                boolean clampedX;
                if (translateX + moveX > (viewWidth - scaledWidth)) {
                    translateX = (int) (translateX + moveX);
                    clampedX = false;
                } else {
                    translateX = viewWidth - scaledWidth;
                    clampedX = true;
                }
                // True if the move hit either edge; the left edge is tested before translateX is
                // clamped to zero.
                atEdgeX = (translateX > 0) | clampedX;
                translateX = (translateX > 0) ? 0 : translateX;
            } else {
                translateX = (viewWidth - scaledWidth) / 2;
                atEdgeX = true;
            }

            boolean atEdgeY;
            if (scaledHeight > viewHeight) {
                boolean clampedY;
                if (translateY + moveY > (viewHeight - scaledHeight)) {
                    translateY = (int) (translateY + moveY);
                    clampedY = false;
                } else {
                    translateY = viewHeight - scaledHeight;
                    clampedY = true;
                }
                atEdgeY = (translateY > 0) | clampedY;
                translateY = (translateY > 0) ? 0 : translateY;
            } else {
                translateY = (viewHeight - scaledHeight) / 2;
                atEdgeY = true;
            }

            // The move counts only when three things hold: not both axes are at an edge, a mainly
            // vertical move (|dy| over twice |dx|) is not blocked vertically, and a mainly
            // horizontal move is not blocked horizontally. Example: when x is blocked and y is
            // free, dx 10 with dy 2 returns false, while dx 2 with dy 10 returns true.
            if ((!atEdgeX || !atEdgeY)
                    && (!atEdgeY || !(Math.abs(moveY) > Math.abs(moveX) * 2.0F))
                    && (!atEdgeX || !(Math.abs(moveX) > Math.abs(moveY) * 2.0F))) {
                moved = true;
            }

            // Each successful pan shows the shadows and pushes the fade back to 1 s after the last
            // move.
            if (moved) {
                edgeVisible = true;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000L);
                invalidate();
            }
            invalidate();
        }
        return moved;
    }

    public final void setHorizontalShadow(Drawable drawable) {
        horizontalShadow = drawable;
    }

    public final void setVerticalShadow(Drawable drawable) {
        verticalShadow = drawable;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }
}
