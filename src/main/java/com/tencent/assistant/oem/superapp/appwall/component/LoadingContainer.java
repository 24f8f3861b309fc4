/*
 * Builds a fixed view tree in code for a paged picture area. A full-size root holds a spacer view
 * and a content layer. The content layer holds a TouchFixViewPager that fills the space and a
 * PageIndicator pinned near the pager's bottom. The pager, indicator and spacer are public fields,
 * so callers can fill the pager and update the dots after construction. The container keeps no
 * other state.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.assistant.manager.AssetImageCache;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.ViewUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class LoadingContainer extends RelativeLayout
{
  /**
   * Holds the TouchFixViewPager; its id is the anchor for the indicator's ALIGN_BOTTOM rule.
   */
  public TouchFixViewPager imageView;
  public PageIndicator dotIndicator;
  public View spacerView;
  private Context context;

  public LoadingContainer(Context context)
  {
    super(context);
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.context = context;
    Context layoutContext = this.context;
    AssetImageCache.getInstance();
    RelativeLayout rootLayout = new RelativeLayout(layoutContext);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    rootLayout.setLayoutParams(rootParams);
    this.spacerView = new View(layoutContext);
    RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    spacerParams.addRule(RelativeLayout.LEFT_OF);
    // The spacer is added first, so the content layer added later draws over it.
    rootLayout.addView(this.spacerView, spacerParams);
    RelativeLayout contentLayout = new RelativeLayout(layoutContext);
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    contentLayout.setLayoutParams(contentParams);
    contentLayout.setBackgroundDrawable(null);
    this.imageView = new TouchFixViewPager(layoutContext);
    RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // The pager asks for at least 200dp in each direction.
    this.imageView.setMinimumHeight(ViewUtils.dip2px(layoutContext, 200.0F));
    this.imageView.setMinimumWidth(ViewUtils.dip2px(layoutContext, 200.0F));
    // Set before the indicator's rules refer to it; changing this id means changing the
    // ALIGN_BOTTOM anchor below as well.
    this.imageView.setId(100000001);
    this.imageView.setBackgroundColor(10824234);
    contentLayout.addView(this.imageView, pagerParams);
    this.dotIndicator = new PageIndicator(layoutContext);
    RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    // Together with ALIGN_BOTTOM on the pager, this 20dp bottom margin lifts the horizontally
    // centred dots 20dp above the pager's bottom edge.
    indicatorParams.bottomMargin = ViewUtils.dip2px(layoutContext, 20.0F);
    indicatorParams.addRule(RelativeLayout.ALIGN_BOTTOM, 100000001);
    this.dotIndicator.setBackgroundColor(25600);
    contentLayout.addView(this.dotIndicator, indicatorParams);
    rootLayout.addView(contentLayout, contentParams);
    addView(rootLayout);
  }
}
