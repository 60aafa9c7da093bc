/*
 * Lets horizontal drags pass through the pull-to-refresh container to its children. The down
 * position is recorded, and any move whose horizontal distance from it exceeds the system touch
 * slop is not intercepted.
 */
package cn.bm.app.widget.viewpager;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;

public class RCTSwipeRefreshLayout extends ReactSwipeRefreshLayout {
    private float mDownX;
    private int mTouchSlop;
    public RCTSwipeRefreshLayout(ReactContext reactContext) {
        super(reactContext);
        final ViewConfiguration vc = ViewConfiguration.get(reactContext);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                // The distance is measured from the down point, not from the last move. For
                // example, with a slop of 24, a down at 100 and a move to 130 gives 30, so the
                // child keeps the gesture.
                float xDiff = Math.abs(eventX - mDownX);

                // 横向滑动超过阈值时不拦截，交给子视图处理
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
