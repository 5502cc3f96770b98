// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a small
// pull-to-refresh / pull-to-load-more FrameLayout around one scrolling content view. Pulling down
// at the top (or up at the end) moves the content and shows a text header (or footer); releasing
// past the trigger distance calls the listener, and finishRefresh / finishLoadMore move it back.
// The served refresh-layout-kernel 2.1.0 is built against the pre-AndroidX support library, so it
// cannot be used here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private int state = IDLE;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context, Gravity.TOP, "下拉可以刷新");
        footer = bar(context, Gravity.BOTTOM, "上拉加载更多");
    }

    private TextView bar(Context context, int gravity, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        bar.setVisibility(View.INVISIBLE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    /** Ends a refresh; does nothing when none is running. */
    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING || state == PULL_DOWN) {
            settle(0);
            state = IDLE;
        }
        return this;
    }

    /** Ends a load-more; does nothing when none is running. */
    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING || state == PULL_UP) {
            settle(0);
            state = IDLE;
        }
        return this;
    }

    /** The first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    /** Starts a pull when the finger moved past the slop at the top or, with load-more, at the end. */
    private boolean startPull(float y) {
        View content = content();
        if (state != IDLE || content == null) {
            return false;
        }
        float dy = y - downY;
        // Without an OnRefreshListener no pull starts here, unlike SmartRefreshLayout, which still
        // refreshes and then finishes by itself after 3 s.
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1)) {
            state = PULL_UP;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the gesture when no child takes it (an empty content view).
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != PULL_DOWN && state != PULL_UP && !startPull(ev.getY())) {
                    return true;
                }
                // Half the finger's travel, in the direction of the pull only.
                float dy = (ev.getY() - downY) / 2;
                move(state == PULL_DOWN ? Math.max(0, dy) : Math.min(0, dy));
                header.setText(offset >= barHeight ? "释放立即刷新" : "下拉可以刷新");
                footer.setText(-offset >= barHeight ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        if (up && state == PULL_DOWN && offset >= barHeight) {
            state = REFRESHING;
            header.setText("正在刷新...");
            settle(barHeight);
            refreshListener.onRefresh(this);
        } else if (up && state == PULL_UP && -offset >= barHeight) {
            state = LOADING;
            footer.setText("正在加载...");
            settle(-barHeight);
            loadMoreListener.onLoadMore(this);
        } else {
            state = IDLE;
            settle(0);
        }
    }

    /** Moves the content and the bars to the given offset at once. */
    private void move(float to) {
        offset = to;
        View content = content();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(to);
        }
        header.setTranslationY(to - barHeight);
        footer.setTranslationY(to + barHeight);
        header.setVisibility(to > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.setVisibility(to < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Animates to the given offset. */
    private void settle(float to) {
        View content = content();
        if (content != null) {
            content.animate().translationY(to).setDuration(200).start();
        }
        header.animate().translationY(to - barHeight).setDuration(200).start();
        footer.animate().translationY(to + barHeight).setDuration(200)
                .withEndAction(() -> move(to)).start();
        offset = to;
        if (to == 0) {
            header.setText("下拉可以刷新");
            footer.setText("上拉加载更多");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated content sits under the bars.
        header.bringToFront();
        footer.bringToFront();
        move(0);
    }
}
