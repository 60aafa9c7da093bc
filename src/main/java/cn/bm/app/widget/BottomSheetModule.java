/*
 * Shows a native bottom sheet for JS, built from the map's title and options; the index of each
 * option is its item id, and that index is passed to the callback when the user taps it.
 */
package cn.bm.app.widget;

import android.text.TextUtils;
import android.view.MenuItem;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class BottomSheetModule extends ReactContextBaseJavaModule {

  private static final String MODULE_NAME = "BottomSheetAndroid";

  public BottomSheetModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void showBottomSheetWithOptions(ReadableMap readableMap, final Callback callback) {
    String title = readableMap.getString("title");
    // A null or empty title adds no title row.
    ReadableArray options = readableMap.getArray("options");

    BottomSheet.Builder builder = new BottomSheet.Builder(getCurrentActivity());
    if (!TextUtils.isEmpty(title)){
      builder.title(title);
    }
    for (int i = 0; i < options.size(); i++) {
      // The item id is the array index, so tapping the first option reports 0.
      builder.sheet(i, options.getString(i));
    }
    builder.listener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (callback != null) {
          callback.invoke(item.getItemId());
        }
        return false;
      }
    });
    builder.show();
  }
}
