/*
 * Lays out visibleItems rows vertically around currentItem, asking the adapter for one view per
 * row and reusing existing children in place. A drag adds to offset, which scrolls the rows to
 * follow the finger and moves currentItem one row for each full row height passed. Release snaps
 * to the nearest row, and a fling jumps several rows at once. Every change goes through
 * setCurrentItem, which clamps, rebuilds and notifies the listeners.
 */
package com.galravex.ppys.tools.addresschoice.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galravex.ppys.tools.addresschoice.adapter.WheelViewAdapter;

/**
 * 竖直滚轮选择器：显示当前项及上下各若干项，当前项高亮；拖动、快速滑动后停在某一项上
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    /**
     * With an even count no row is exactly in the middle: for 4 rows half is 2, so the third row
     * is the highlighted one.
     */
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /** 拖动中尚未换项的偏移（像素） */
    private float offset;
    private float lastY;
    private final GestureDetector gesture;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // vy is in pixels per second, so 0.3 s of travel divided by the row height gives the
            // rows to move: 2000 px/s over 60 px rows gives 10 rows. A downward fling, with
            // positive vy, moves to earlier items.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // 按速度多滚约0.3秒的距离
                int steps = Math.round(vy * 0.3f / itemHeight());
                // Clears any partial drag so the jump starts from an aligned row.
                offset = 0;
                setCurrentItem(currentItem - steps);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null here. The kept index is clamped into the new range; an
        // empty adapter gives min(current, -1), then 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        // All children are dropped so rebuild creates fresh rows rather than reusing views made by
        // the old adapter.
        removeAllViews();
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Children are cleared because rebuild fills only the first visibleItems slots and would
        // leave extra rows behind when the count shrinks.
        removeAllViews();
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设置当前项（越界时取边界），有变化时通知监听者 */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and no listener is told.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Listeners are called only on a real change, after the rows are rebuilt, and receive the
        // old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are not checked, so a listener added twice hears each change twice.
        changingListeners.add(listener);
    }

    /** 按当前项重新填入可见的各项，中间一项为当前项 */
    private void rebuild() {
        if (adapter == null) {
            return;
        }
        // With 5 rows and currentItem 0 the indexes run from -2 to 2: the first two rows are empty
        // and the middle row shows item 0.
        int half = visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = currentItem - half + i;
            // The child already in this slot is offered for reuse; when the adapter returns that
            // same view, nothing is removed or added.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index, old, this)
                    : adapter.getEmptyItem(old, this);
            // Only the middle row is fully opaque and selected; the rest are drawn at 40% alpha.
            v.setAlpha(i == half ? 1f : 0.4f);
            v.setSelected(i == half);
            if (v != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(v, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Scrolling by minus the offset shifts the rows down by any downward drag still pending,
        // so they keep following the finger after a rebuild.
        scrollTo(0, (int) -offset);
    }

    private float itemHeight() {
        View v = getChildAt(0);
        // Before layout, when no row has a height yet, it falls back to 48 dp.
        return v != null && v.getHeight() > 0 ? v.getHeight() : 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so the rows never get touches of their own.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        // Stops parent views from taking over the gesture once the wheel has received it; the
        // wheel must have a parent here.
        getParent().requestDisallowInterceptTouchEvent(true);
        // A true result means onFling ran on this release and has already moved the item, so the
        // drag scroll is reset and the snap below is skipped.
        if (gesture.onTouchEvent(event)) {
            scrollTo(0, 0);
            return true;
        }
        float h = itemHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The offset grows as the finger moves down; a positive offset pulls toward earlier
            // items.
            offset += event.getY() - lastY;
            lastY = event.getY();
            // 拖过一项的高度即换一项，余下的偏移用于跟手显示
            while (Math.abs(offset) >= h) {
                // With 60 px rows, a 130 px downward drag steps back two items and leaves 10 px of
                // offset.
                int step = offset > 0 ? -1 : 1;
                offset += step * h;
                setCurrentItem(currentItem + step);
            }
            scrollTo(0, (int) -offset);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 松手时停到最近的一项
            int step = Math.abs(offset) > h / 2 ? (offset > 0 ? -1 : 1) : 0;
            offset = 0;
            setCurrentItem(currentItem + step);
            scrollTo(0, 0);
            break;
        }
        return true;
    }
}
