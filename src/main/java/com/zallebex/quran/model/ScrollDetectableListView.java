package com.zallebex.quran.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its OnDetectScrollListener whether the list moves up or down and when it
 * reaches the top or the bottom. Its own scroll listener stays installed: a listener given to
 * setOnScrollListener is called from it.
 */
public class ScrollDetectableListView extends ListView {

    public interface OnDetectScrollListener {
        void onUpScrolling();

        void onDownScrolling();

        void onTopScrolled();

        void onBottomScrolled();
    }

    private OnDetectScrollListener onDetectScrollListener;
    private OnScrollListener onScrollListener;
    private int oldFirstVisibleItem;
    private int oldTop;

    public ScrollDetectableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(detector);
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    /**
     * Keeps the detector installed and calls l from it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
        super.setOnScrollListener(detector);
    }

    private final OnScrollListener detector = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null)
                onScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onDetectScrollListener != null && totalItemCount > 0)
                detect(firstVisibleItem, visibleItemCount, totalItemCount);
            if (onScrollListener != null)
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Compares the first visible row and its top with the last call: a row further up, or the
     * same row lower down, means the list moved toward its top.
     */
    private void detect(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        if (firstVisibleItem == oldFirstVisibleItem && top == oldTop)
            return;
        boolean up = firstVisibleItem < oldFirstVisibleItem || (firstVisibleItem == oldFirstVisibleItem && top > oldTop);
        oldFirstVisibleItem = firstVisibleItem;
        oldTop = top;
        if (up)
            onDetectScrollListener.onUpScrolling();
        else
            onDetectScrollListener.onDownScrolling();

        if (up && firstVisibleItem == 0 && top >= getListPaddingTop())
            onDetectScrollListener.onTopScrolled();
        View last = getChildAt(getChildCount() - 1);
        if (!up && firstVisibleItem + visibleItemCount >= totalItemCount && last != null
                && last.getBottom() <= getHeight() - getListPaddingBottom())
            onDetectScrollListener.onBottomScrolled();
    }
}
