/*
 * Wraps an ExpandableListView in a pull-to-refresh base and adds a load-more footer driven by the
 * integer state in mGetMoreRefreshState. The inner list sends its scroll events to this class,
 * which passes them to any caller listener and then checks whether the last row is fully shown.
 * Reaching the end moves the state from 1 to 4 and shows the footer's loading view. The caller
 * must then report the fetch result through onRefreshComplete, which moves the state on and
 * redraws the footer. Header, footer and loading-footer slots each hold one view, and most other
 * methods delegate straight to the inner list.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tencent.assistant.component.invalidater.RefreshListener;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.resource.StringResources;
import com.tencent.assistant.utils.DensityUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class PullRefreshExpandableListView extends PullToRefreshBase2<ExpandableListView> implements AbsListView.OnScrollListener {
    protected RefreshListener mRefreshListViewListener;
    protected AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Load-more state, starting at 1. The code uses 1 (footer shows success or failure), 4 (footer
     * shows loading) and 5 (footer shows finished text); updateFootViewState ignores any other
     * value.
     */
    protected int mGetMoreRefreshState;
    protected View mHeaderView;
    protected View mFooterView;
    private ExpandableListAdapter mRawAdapter;
    /**
     * Recomputed from isReadyForScrollEnd on every onScroll, and read when scrolling becomes idle.
     */
    private boolean end;// whether the list is scrolled to its end
    
    public PullRefreshExpandableListView(Context context) {
        super(context, 1, 4);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        mRefreshListViewListener = null;
        mOnScrollListener = null;
        mGetMoreRefreshState = 1;
        end = false;
    }
    
    /**
     * Sets the same defaults as the single-argument constructor but skips the guarded class print.
     */
    public PullRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshListViewListener = null;
        mOnScrollListener = null;
        mGetMoreRefreshState = 1;
        end = false;
    }


    /**
     * Passes true as the footer flag, so the footer shows success whenever the state ends at 1.
     */
    public void onRefreshComplete(boolean succeeded) {
        onRefreshComplete(succeeded, true);
    }

    /**
     * Advances the load-more state after a fetch ends. From 4 it goes to 1 on success or to 5 on
     * failure, 5 always returns to 1, and a failure while already at 1 moves to 5. footerSuccess is then
     * passed on as the footer's success flag, which only changes anything when the new state is 1.
     */
    public void onRefreshComplete(boolean succeeded, boolean footerSuccess) {
        if(this.mGetMoreRefreshState == 4) {
            this.mGetMoreRefreshState = (succeeded ? 1 : 5);
        }else if(this.mGetMoreRefreshState == 5) {
            this.mGetMoreRefreshState = 1;
        }else if(this.mGetMoreRefreshState == 1 && !succeeded) {
            this.mGetMoreRefreshState = 5;
        }
        // The footer is redrawn even when the state did not change. For example, state 1 with
        // succeeded=true and footerSuccess=false stays at 1 and shows the failed footer.
        updateFootViewState(footerSuccess);
    }
  
    public void setAdapter(ExpandableListAdapter expandablelistadapter) {
    	// A null adapter is ignored and the previous one is kept. If the inner list does not exist
    	// yet, the adapter is only stored.
    	if(expandablelistadapter != null) {
    		mRawAdapter = expandablelistadapter;
    		if(mScrollContentView != null) {
    			mScrollContentView.setAdapter(mRawAdapter);
    			// A new recycler listener is installed on every call, replacing the one from any
    			// earlier adapter.
    			mScrollContentView.setRecyclerListener(new ViewRecycleListener(this));
    		}
    	}
    }
 
    public ExpandableListAdapter getRawAdapter() {
    	return mRawAdapter;
    }
    
    public ExpandableListView getContentView() {
    	return mScrollContentView;
    }
    
    public void setDivider(Drawable drawable) {
    	if(mScrollContentView != null)
    		mScrollContentView.setDivider(drawable);
    }

    public void setChildDivider(Drawable drawable) {
        mScrollContentView.setChildDivider(drawable);
    }

    public void addHeaderView(View view) {
        if(view == null) 
            return;
        // Only one header is kept. The previous one is removed from the list first, so repeated
        // calls replace the header rather than stacking headers.
        if(mHeaderView != null)
            mScrollContentView.removeHeaderView(mHeaderView);
        mHeaderView = view;
        mScrollContentView.addHeaderView(view);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    public void removeHeaderView() {
        if(mHeaderView != null) {
            mScrollContentView.removeHeaderView(mHeaderView);
            mHeaderView = null;
        }
    }

    public void addFooterView(View view) {
        if(view == null) 
            return;
        // Same single-slot rule as headers. This slot is separate from mFooterLoadingView, so both
        // footers can be attached at once.
        if(mFooterView != null)
            mScrollContentView.removeFooterView(mFooterView);
        mFooterView = view;
        mScrollContentView.addFooterView(view);
        mFooterView.setVisibility(View.VISIBLE);
    }
    
    public void removeFooterView() {
        if(mFooterView != null) {
            mScrollContentView.removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    public void addFooterLoadingView(FooterLoadingLayout view) {
        if(view == null) 
            return;
        // Replaces any existing loading footer, including the one built in
        // createScrollContentView.
        if(mFooterLoadingView != null)
            mScrollContentView.removeFooterView(mFooterLoadingView);
        mFooterLoadingView = view;
        mScrollContentView.addFooterView(mFooterLoadingView);
        mFooterLoadingView.setVisibility(View.VISIBLE);
        // Brings the new footer in line with the current state straight away, for example showing
        // loading if a fetch is already in state 4.
        updateFootViewState();
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener){
         mScrollContentView.setOnItemClickListener(onitemclicklistener);
    }
    
    public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener){
        mScrollContentView.setOnChildClickListener(onChildClickListener);
    }
    
    /**
     * Only stored, not set on the list. The list's own scroll listener must stay this object, or
     * load-more detection would stop; the stored listener is called first from both scroll
     * callbacks.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onitemselectedlistener) {
        mScrollContentView.setOnItemSelectedListener(onitemselectedlistener);
    }

    public void setRefreshListViewListener(RefreshListener refreshinvalidatelistener) {
        mRefreshListViewListener = refreshinvalidatelistener;
    }

    protected void updateFootViewState() {
    	updateFootViewState(true);
    }
    
    /**
     * The success flag only matters in state 1. States 4 and 5 ignore it, and nothing happens when
     * there is no loading footer.
     */
    protected void updateFootViewState(boolean success) {
        if(mFooterLoadingView != null) {
            switch(mGetMoreRefreshState) {
                case 1 :
                    if(success) {
                        mFooterLoadingView.showLoadSuccess();
                    } else {
                        mFooterLoadingView.showLoadFailed();
                    }
                    break;
                case 5 :
                    updateFootViewText();
                    break;
                case 4 :
                    mFooterLoadingView.showLoading();
                    break;
            }
        }
    }
    
    /**
     * Counts child rows across all groups; group rows themselves are not counted. For example,
     * groups with 3 and 8 children give 11, so formatted text is shown. Groups with 4 children in
     * total pass null text to showLoadFinished, and 0 children leaves the footer untouched.
     */
    public void updateFootViewText() {
        int  count = 0;
        if(getRawAdapter()!=null){
           int groupCount = getRawAdapter().getGroupCount();
           for(int i=0;i<groupCount;i++)
           {
               count += getRawAdapter().getChildrenCount(i);
           }
        }
        
        if (mFooterLoadingView != null && count > 0) {
            Context context = getContext();
            String text;
            if (context != null && count >= 10) {
                // The format gets two arguments: the pixel size of 100 dip multiplied by count,
                // then count itself.
                text = String.format(StringResources.LOADED_COUNT_FORMAT, DensityUtils.dipToPx(context, 100.0F) * count, count);
            } else {
                text = null;
            }
            mFooterLoadingView.showLoadFinished(text);
        }
    }
 
    @Override
    protected ExpandableListView createScrollContentView(Context context) {
        ExpandableListView expandablelistview = new ExpandableListView(context);
        expandablelistview.setDivider(null);
        expandablelistview.setGroupIndicator(null);
        expandablelistview.setChildDivider(null);
        if(mScrollMode != 4 && mScrollMode != 5) {
            mFooterLoadingView = new FooterLoadingView(context, 1, 2);
            mFooterLoadingView.setVisibility(View.VISIBLE);
            expandablelistview.addFooterView(mFooterLoadingView);
        }
        expandablelistview.setOnScrollListener(this);
        return expandablelistview;
    }

    @Override
    protected boolean isReadyForScrollStart() {
        boolean flag = true;
        boolean flag1 = false;
        Adapter listadapter = mScrollContentView.getAdapter();
        if(listadapter != null && !listadapter.isEmpty())
        {
            if(mScrollContentView.getFirstVisiblePosition() <= 0 && mScrollContentView.getChildAt(0) != null)
            {
                View view = mScrollContentView.getChildAt(0);
                flag1 = view.getTop() >= mScrollContentView.getTop() ? flag : false;
            }        

            flag = flag1;
        }   
        
        return flag;
    }

    @Override
    protected boolean isReadyForScrollEnd() {
        boolean flag = true;
        Adapter listadapter = mScrollContentView.getAdapter();
        if(listadapter != null && !listadapter.isEmpty()) {
            int i = mScrollContentView.getCount() - 1;
            int j = mScrollContentView.getLastVisiblePosition();
            int k = j - mScrollContentView.getFirstVisiblePosition();
            if(j >= i) {
                if(mScrollContentView.getChildAt(k) == null) {
                    flag = false;
                } else {
                    flag = mScrollContentView.getChildAt(k).getBottom() <= mScrollContentView.getBottom();
                }
            } else {
                flag = false;
            }
        } else  {
            flag = true;
        } 
        return flag;
    }
    
    @Override
    protected boolean isContentFullScreen() {
        if (mScrollContentView.getFirstVisiblePosition() <= 0
                && mScrollContentView.getLastVisiblePosition() >= mScrollContentView
                        .getCount() - 1) {
            return false;
        }
        if ((mScrollContentView.getFirstVisiblePosition() > 0)
                 || (mScrollContentView.getLastVisiblePosition() < mScrollContentView.getCount() - 1)
                 )
        {
            return true;
        }

        return false;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView abslistview, int scrollState) {
        if(mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(abslistview, scrollState);
        }
        
        // Scroll state 0 is AbsListView's idle state, so load-more starts only once scrolling
        // stops at the end.
        if(scrollState == 0 && end) {
            onEndPostion();
        }
        
        onNotifyScrollStateChanged(scrollState);
    }
    
    /**
     * Acts only from state 1, so extra triggers while loading (4) or in state 5 do nothing.
     * onRefreshComplete must move the state back to 1 before another load can start.
     */
    private void onEndPostion() {
        if(mGetMoreRefreshState == 1) {
            mGetMoreRefreshState = 4;
            updateFootViewState();
        }
    }
    
    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
        if(mOnScrollListener != null) {
            mOnScrollListener.onScroll(abslistview, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if(mScrollContentView != null) {
            // When the content is shorter than the screen there is nothing to scroll, so reaching
            // the end starts load-more at once without waiting for an idle scroll state.
            end = isReadyForScrollEnd();
            
            if(end && !isContentFullScreen()) {
                onEndPostion();
            }
        }
    }
    
    public void setGroupIndicator( Drawable drawable)
    {
    	mScrollContentView.setGroupIndicator(drawable);
    }
    
    public void setSelector(int resID)
    {
    	mScrollContentView.setSelector(resID);
    }
    
    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener)
    {
    	 mScrollContentView.setOnGroupClickListener(listener);
    }
    
    public void expandGroup(int groupPos)
    {
    	 mScrollContentView.expandGroup(groupPos);
    }
    
    /**
     * Returns the packed group/child position that ExpandableListView computes for a flat list
     * position.
     */
    public long getExpandableListPosition(int flatpostion)
    {
    	return mScrollContentView.getExpandableListPosition(flatpostion);
    }
    
    public int getFirstVisiblePosition()
    {
    	return  mScrollContentView.getFirstVisiblePosition();
    }
    
    public boolean isGroupExpanded(int groupPosition)
    {
    	return mScrollContentView.isGroupExpanded(groupPosition);
    }
    
    public int pointToPosition(int x,int y)
    {
    	return mScrollContentView.pointToPosition(x, y);
    }
   
    /**
     * The index is among the child views currently attached to the list, not an adapter position.
     */
    public View getExpandChildAt(int index)
    {
    	return mScrollContentView.getChildAt(index);
    }
    
    /**
     * Read-only view of the load-more state; it changes only through onRefreshComplete and the
     * end-of-list trigger.
     */
    public int getMoreRefreshState(){
    	
    	return mGetMoreRefreshState;
    	
    };
    
    public void setSelection(int postion){
    	mScrollContentView.setSelection(postion);
    }
    
    public void setCacheColorHint(int color){
    	if(null!=mScrollContentView){
    		mScrollContentView.setCacheColorHint(color);
    	}
    	
    }

    /**
     * Visits each attached child view of the inner list. It does nothing when the list is absent
     * or has no children.
     */
    public void onNotifyTurnBackground() {
        if(mScrollContentView != null){
            int childCount = mScrollContentView.getChildCount();
            if(childCount>0){
                for(int i=0;i<childCount;i++){
                    View childView = mScrollContentView.getChildAt(i);
                }
            }
        }
    }
    

    public void onNotifyResume() {
        if(mScrollContentView != null){
            int childCount = mScrollContentView.getChildCount();
            if(childCount>0){
                for(int i=0;i<childCount;i++){
                    View childView = mScrollContentView.getChildAt(i);
                }
            }
        }
    }
    

    public void onNotifyPause() {
        if(mScrollContentView != null){
            int childCount = mScrollContentView.getChildCount();
            if(childCount>0){
                for(int i=0;i<childCount;i++){
                    View childView = mScrollContentView.getChildAt(i);
                }
            }
        }
    }
    

    /**
     * Called from onScrollStateChanged after the load-more check, with the raw scroll state. It
     * visits the currently attached child views.
     */
    public void onNotifyScrollStateChanged(int chages) {
        if(mScrollContentView != null){
            int childCount = mScrollContentView.getChildCount();
            if(childCount>0){
                for(int i=0;i<childCount;i++){
                    View childView = mScrollContentView.getChildAt(i);
                }
            }
        }
    }
}
