/*
 * Overrides view creation in the React text view manager so each ReactTextView starts with 0 by 0
 * layout params until React Native layout sizes it.
 */
package cn.bm.app.widget;

import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

public class TextViewManager extends ReactTextViewManager {

  /**
   * One instance is shared by every view this manager creates.
   */
  private static final ViewGroup.LayoutParams EMPTY_LAYOUT_PARAMS =
    new ViewGroup.LayoutParams(
      0,
      0
    );

  @Override
  public ReactTextView createViewInstance(ThemedReactContext context) {
    ReactTextView textView = new ReactTextView(context);
    textView.setLayoutParams(EMPTY_LAYOUT_PARAMS);
    return textView;
  }
}
