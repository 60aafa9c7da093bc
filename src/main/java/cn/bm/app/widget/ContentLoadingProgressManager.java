/*
 * Exposes a native view to JS as RCTContentLoadingProgress by inflating the
 * content_loading_progress layout for each instance.
 */
package cn.bm.app.widget;

import android.view.LayoutInflater;
import android.view.View;

import cn.bm.app.R;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ContentLoadingProgressManager extends SimpleViewManager<View> {

  public static final String REACT_CLASS = "RCTContentLoadingProgress";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected View createViewInstance(ThemedReactContext reactContext) {
    // With a null parent, the layout root's own layout attributes are not applied, so React Native
    // layout sizes the view.
    return LayoutInflater.from(reactContext).inflate(R.layout.content_loading_progress, null);
  }
}
