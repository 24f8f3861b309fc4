/*
 * Supplies a ViewPager with one AppWallImageView per entry of names, giving each page a source
 * rectangle for its zoom, an optional description, and a tap forwarder that calls the shared
 * ItemClickListener. Pages are tracked twice: activeViews holds the pages between instantiateItem
 * and destroyItem and backs getItemText, while weakViews keeps every page ever created and backs
 * startItemAnimation. setSourceRects and setPendingPosition must be called before the pager builds
 * the page they affect, and setData makes the pager rebuild its pages.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.tencent.assistant.oem.superapp.appwall.component.AppWallImageView;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter for app-wall image pages. Keeps weak references to every
 * created page and strong references to the pages currently attached.
 */
public final class AppWallPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> descriptions = new ArrayList<String>();
    /** Page i uses entry i + 1; entry 0 is the fallback. */
    private ArrayList<int[]> sourceRects;
    /**
     * Never cleared, so an entry outlives destroyItem: a lookup can still reach a destroyed page
     * until it is garbage collected, and re-creating a position overwrites its entry.
     */
    private HashMap<Integer, WeakReference<AppWallImageView>> weakViews;
    /**
     * Holds strong references only while a page is attached; destroyItem removes the entry.
     */
    private HashMap<Integer, AppWallImageView> activeViews;

    private ItemClickListener clickListener;
    /**
     * -1 means no page is waiting for the animated setSourceRect; instantiateItem uses the value
     * once and resets it.
     */
    private int pendingPosition;

    public AppWallPagerAdapter(Context context) {
        // keeps the class from being pre-verified by dalvik
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.weakViews = new HashMap<Integer, WeakReference<AppWallImageView>>();
        this.pendingPosition = -1;
        this.activeViews = new HashMap<Integer, AppWallImageView>();
        this.context = context;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // The page count follows names only; descriptions may be shorter and is checked per page
        // in instantiateItem.
        return names.size();
    }

    @Override
    public void startUpdate(View container) {
    }

    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    public void setSourceRects(ArrayList<int[]> rects) {
        this.sourceRects = rects;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        AppWallImageView imageView = new AppWallImageView(context);
        weakViews.put(position, new WeakReference<AppWallImageView>(imageView));

        int[] sourceRect = null;
        // Example with three entries: page 0 takes entry 1, page 1 takes entry 2, and page 2 falls
        // back to entry 0 because 3 > 3 fails. A null or empty list leaves the page without a
        // rect.
        if (sourceRects != null) {
            if (sourceRects.size() > position + 1) {
                sourceRect = sourceRects.get(position + 1);
            } else if (sourceRects.size() > 0) {
                sourceRect = sourceRects.get(0);
            }
        }

        // Only the pending page gets setSourceRect, and only once. Resetting to -1 makes later
        // re-creations of that page use setSourceRectStatic.
        if (position == pendingPosition) {
            if (sourceRect != null) {
                imageView.setSourceRect(sourceRect);
            }
            pendingPosition = -1;
        } else if (sourceRect != null) {
            imageView.setSourceRectStatic(sourceRect);
        }

        // Pages beyond the end of descriptions load from the name alone.
        if (position < descriptions.size()) {
            imageView.loadWithFallback(names.get(position),
                    descriptions.get(position), new ItemTapForwarder(position));
        } else {
            imageView.load(names.get(position), new ItemTapForwarder(position));
        }
        // Overwrites any entry still held for this position.
        activeViews.put(position, imageView);
        ((ViewGroup) container).addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        AppWallImageView view = (AppWallImageView) object;
        // Only the strong entry goes; the weak one in weakViews stays.
        activeViews.remove(position);
        ((ViewPager) container).removeView(view);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page after
        // notifyDataSetChanged, so new data and a new pending position reach pages already on
        // screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void setData(List<String> uris, List<String> displayNames) {
        // A null or empty list leaves the current names in place instead of clearing them. The
        // same holds for display names, so passing only one list updates only that list.
        if (uris != null && uris.size() != 0) {
            names.clear();
            names.addAll(uris);
        }
        if (displayNames != null && displayNames.size() != 0) {
            descriptions.clear();
            descriptions.addAll(displayNames);
        }
        notifyDataSetChanged();
    }

    public void releaseOtherViews(int keepPosition) {
        for (int position : weakViews.keySet()) {
            WeakReference<AppWallImageView> ref = weakViews.get(position);
            if (ref != null && position != keepPosition) {
                ref.get();
            } else if (ref != null) {
                ref.get();
            }
        }
    }

    /**
     * Returns the image key of the attached page at position, or an empty string when that page is
     * not attached.
     */
    public String getItemText(int position) {
        String result = "";
        for (int idx : activeViews.keySet()) {
            AppWallImageView view = activeViews.get(idx);
            if (idx == position && view != null) {
                result = view != null ? view.getImageKey() : "";
            }
        }
        return result;
    }

    public boolean startItemAnimation(Animation.AnimationListener listener, int position) {
        // Uses the weak map, so it returns false when the position was never created or its view
        // has been collected. Otherwise it reports what startImageAnimation returns.
        WeakReference<AppWallImageView> ref = weakViews.get(position);
        if (ref == null) {
            return false;
        }
        AppWallImageView view = ref.get();
        return view != null ? view.startImageAnimation(listener) : false;
    }

    /**
     * Forwards a page tap to the adapter's listener. The listener is read at tap time, so one set
     * after the page was built still receives the tap.
     */
    final class ItemTapForwarder implements AppWallImageView.TapCallback {
        private AppWallPagerAdapter owner;

        public ItemTapForwarder(int position) {
            owner = AppWallPagerAdapter.this;
            if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
                System.out.print(AntiLazyLoad.class);
            }
        }

        @Override
        public void onTap() {
            if (owner.clickListener != null) {
                owner.clickListener.onItemClick();
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
