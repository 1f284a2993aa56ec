/*
 * Wraps the given adapter so a pull-down refresh header and a load-more footer live inside the
 * list, forwarding the inner adapter's change notifications with positions shifted past the
 * headers. Touch handling feeds finger movement to the header while the list is at its top and
 * starts a refresh on release past the threshold; reaching the end while idle opens the footer and
 * asks for the next page. The loading flag set then stays until refreshComplete or setNoMore is
 * called, so one of them must follow each load or no further load-more fires.
 */
package com.evredor.kid.view.pulltorefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-down refresh and load-more at the end. The adapter given to it is wrapped:
 * position 0 is the refresh header, then the added header views, then the adapter's items, then
 * (while load-more is enabled) the loading footer. Item holders therefore report positions counted
 * in that order.
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    /**
     * View types from 10000 up are reserved here, and header i gets 10002 plus i, so the wrapped
     * adapter's own types must stay below 10000 or they are taken for headers or the footer.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    /**
     * Header height grows by half the finger's travel.
     */
    private static final float DRAG_RATE = 2;

    private final List<View> headerViews = new ArrayList<>();
    private RefreshHeader refreshHeader;
    private FrameLayout footerView;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 marks no recorded touch position; onTouchEvent then takes the current event's y.
     */
    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inner positions shift by the refresh header plus the added headers: with two headers
            // an insert at 0 is reported at 3.
            wrapAdapter.notifyItemRangeInserted(positionStart + 1 + headerViews.size(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1 + headerViews.size(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1 + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = 1 + headerViews.size();
            wrapAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        footerView = new FrameLayout(context);
        footerView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A zero height hides the footer while it stays in the list; setFooterHeight opens and
        // closes it.
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Should be called before setAdapter: the wrapper reads this list live, and no change is
     * notified when it grows.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        // The footer's slot is counted only while load-more is enabled, so the wrapper's item
        // count changes here.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends a refresh and any load-more in progress; load-more is allowed again.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        setFooterHeight(0);
    }

    /**
     * The empty view is shown instead of this list while the adapter has no items.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && wrapAdapter != null) {
            // Counts only the inner adapter, so headers alone still count as empty.
            boolean empty = wrapAdapter.adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    private void setFooterHeight(int height) {
        footerView.getLayoutParams().height = height;
        footerView.requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !isLoadingData
                && !isNoMore && refreshHeader.state != BaseRefreshHeader.STATE_REFRESHING) {
            // The layout manager must be a LinearLayoutManager for this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // Scrolled to the very end: the footer shows and the next page is asked for.
            if (layoutManager.getChildCount() > 0
                    && layoutManager.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
                // Set before calling the listener, so later idle states do not request the same
                // page again until setNoMore or refreshComplete clears it.
                isLoadingData = true;
                setFooterHeight(LayoutParams.WRAP_CONTENT);
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is being pulled open the list itself does not scroll.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.state != BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Any other action, including up and cancel, ends the gesture; the listener is
                // called only when releaseAction reports that a refresh has just started.
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Treats an attached refresh header as being at the top of the list.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            // For two headers, five items and load-more on, this is 1 + 2 + 5 + 1 = 9, with the
            // footer at position 8.
            return 1 + headerViews.size() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position <= headerViews.size()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            // Positions past the headers are shifted into the inner adapter; whatever is left
            // after its items is the footer.
            int adjPosition = position - 1 - headerViews.size();
            if (adjPosition < adapter.getItemCount()) {
                return adapter.getItemViewType(adjPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            if (viewType >= TYPE_HEADER_BASE) {
                // The header index is recovered from the type: type 10003 is the second added
                // header.
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjPosition = position - 1 - headerViews.size();
            // Only inner items are bound; header and footer views are fixed and need no binding.
            if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The pull-down header: a progress bar whose visible height follows the pull; released past
     * its full height it stays open while refreshing.
     */
    private static class RefreshHeader extends FrameLayout implements BaseRefreshHeader {

        private int state = STATE_NORMAL;
        private final int refreshHeight;

        RefreshHeader(Context context) {
            super(context);
            addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // A measure spec of 0 is unspecified with no size, so this takes the progress bar's
            // natural height, used as the refresh threshold and as the height kept open while
            // refreshing.
            measure(0, 0);
            refreshHeight = getMeasuredHeight();
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            getLayoutParams().height = Math.max(0, height);
            requestLayout();
        }

        @Override
        public void onMove(float delta) {
            // A closed header opens only on a downward move; once open, moves either way resize
            // it, down to zero.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (state != STATE_REFRESHING) {
                    // During a refresh the state is not changed by dragging.
                    state = getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL;
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean startRefresh = state == STATE_RELEASE_TO_REFRESH;
            if (startRefresh) {
                state = STATE_REFRESHING;
            }
            // Past the threshold or already refreshing, the header snaps to refreshHeight,
            // otherwise it collapses; a release while already refreshing returns false, so
            // onRefresh is not called twice.
            setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
            return startRefresh;
        }

        @Override
        public void refreshComplete() {
            // STATE_DONE is not STATE_REFRESHING, so the next drag sets the state from the height
            // again.
            state = STATE_DONE;
            setVisibleHeight(0);
        }
    }
}
