/*
 * Shows a row of round dots for a pager, one per page, with the selected page drawn light and the
 * rest dark grey. showPage rebuilds the whole row on each call, using two oval drawables that the
 * constructor creates once and shares across every dot view.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PageIndicator extends LinearLayout
{
  /**
   * One drawable instance is set as the background of every unselected dot; selectedDot is shared
   * the same way.
   */
  private ShapeDrawable normalDot;
  private ShapeDrawable selectedDot;

  public PageIndicator(Context context)
  {
    super(context);
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    setOrientation(LinearLayout.HORIZONTAL);
    this.normalDot = new ShapeDrawable();
    this.selectedDot = new ShapeDrawable();
    OvalShape ovalShape = new OvalShape();
    this.selectedDot.getPaint().setColor(Color.rgb(255, 250, 240));
    this.normalDot.getPaint().setColor(Color.rgb(105, 105, 105));
    this.selectedDot.setShape(ovalShape);
    this.normalDot.setShape(ovalShape);
  }

  @TargetApi(16)
  public final void showPage(int count, int selected)
  {
    // Existing dots are removed first, so a call that fails the check below leaves the row empty;
    // a count of 0 or 1 shows no dots.
    removeAllViews();
    // A selected value equal to count passes the check but matches no index, so every dot is drawn
    // unselected. By contrast, showPage(3, 1) draws dots 0 and 2 normal and dot 1 selected.
    if ((selected <= count) && (count >= 2))
    {
      for (int i = 0; i < count; i++)
      {
        ImageView dotView = new ImageView(getContext());
        // Each dot is 6dp square with a 5dp margin on each side, so neighbouring dots sit 10dp
        // apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)DensityUtils.dip2px(6.0F), (int)DensityUtils.dip2px(6.0F));
        if (i == selected)
        {
          // setBackground exists only from API 16; older systems use setBackgroundDrawable for the
          // same effect.
          if (Build.VERSION.SDK_INT >= 16)
            dotView.setBackground(this.selectedDot);
          else
            dotView.setBackgroundDrawable(this.selectedDot);
        }
        else if (Build.VERSION.SDK_INT >= 16)
          dotView.setBackground(this.normalDot);
        else
          dotView.setBackgroundDrawable(this.normalDot);
        params.leftMargin = ((int)DensityUtils.dip2px(5.0F));
        params.rightMargin = ((int)DensityUtils.dip2px(5.0F));
        addView(dotView, params);
      }
    }
  }
}
