/*
 * View manager that makes React Native's swipe-refresh component create RCTSwipeRefreshLayout
 * views instead of the stock layout.
 */
package cn.bm.app.widget.viewpager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;

public class RCTSwipeRefreshLayoutManager extends SwipeRefreshLayoutManager {
    @Override
    protected ReactSwipeRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        return new RCTSwipeRefreshLayout(reactContext);
    }

}
