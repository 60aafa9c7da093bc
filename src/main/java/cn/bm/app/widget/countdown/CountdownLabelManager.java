/*
 * Manages countdown label views. Every created label goes into a synchronized list. One Timer
 * thread ticks every 20 ms and calls interval on each label that has a non-zero end time.
 * setDuration starts the timer when a positive duration arrives and none is running. The task
 * stops it once the list is empty or no label is counting. The timer field is guarded by the
 * manager's monitor, and the list is iterated under its own lock because the UI thread edits it.
 */
package cn.bm.app.widget.countdown;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownLabelManager extends SimpleViewManager<RCTCountdownLabel> {

  public static final String REACT_CLASS = "RCTCountdownLabel";

  /**
   * Created lazily in createViewInstance, so setRelease expects at least one view to exist
   * already.
   */
  private List<RCTCountdownLabel> views;
  private Timer timer;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected RCTCountdownLabel createViewInstance(ThemedReactContext reactContext) {
    final RCTCountdownLabel label = new RCTCountdownLabel(reactContext);
    if (views == null) {
      views = Collections.synchronizedList(new ArrayList<RCTCountdownLabel>());
    }
    views.add(label);
    return label;
  }

  @ReactProp(name = "text")
  public void setText(RCTCountdownLabel label, String text) {
    // A null text becomes an empty string.
    label.setText(text == null ? "" : text);
  }

  @ReactProp(name = "endText")
  public void setEndText(RCTCountdownLabel label, String text) {
    label.setEndText(text);
  }

  @ReactProp(name = "textColor", defaultInt = Color.BLACK, customType = "Color")
  public void setTextColor(RCTCountdownLabel label, Integer value) {
    label.setTextColor(value);
  }

  @ReactProp(name = "fontSize", defaultFloat = 14f)
  public void setFontSize(RCTCountdownLabel label, float fontSize) {
    // Sizes are in dp, with 14 as the default.
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
  }

  @ReactProp(name = "textAlign")
  public void setTextAlign(RCTCountdownLabel label, String textAlign) {
    if ("center".equals(textAlign)) {
      // Only the horizontal bits are replaced, so LEFT|TOP becomes CENTER_HORIZONTAL|TOP; the mask
      // also clears START and END.
      label.setGravity((label.getGravity() & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
    } else if ("right".equals(textAlign)) {
      label.setGravity((label.getGravity() & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.RIGHT);
    } else {
      // Any other value, including null, aligns left.
      label.setGravity((label.getGravity() & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.LEFT);
    }
  }

  @ReactProp(name = "textAlignVertical")
  public void setTextAlignVertical(RCTCountdownLabel label, String textAlign) {
    if ("center".equals(textAlign)) {
      label.setGravity((label.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
    } else if ("bottom".equals(textAlign)) {
      label.setGravity((label.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.BOTTOM);
    } else { // top
      label.setGravity((label.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP);
    }
  }

  @ReactProp(name = "fontBold", defaultBoolean = false)
  public void setFontBold(RCTCountdownLabel label, boolean fontBold) {
    if (fontBold){
      label.setTypeface(Typeface.DEFAULT_BOLD);
    }else {
      label.setTypeface(Typeface.DEFAULT);
    }
  }

  @ReactProp(name = "duration", defaultDouble = 0D)
  public synchronized void setDuration(RCTCountdownLabel label, double duration) {
    label.setDuration(duration);
    if (duration > 0 && timer == null) {
      startInterval();
    }
  }

  @ReactProp(name = "release", defaultBoolean = false)
  public void setRelease(RCTCountdownLabel label, boolean release) {
    if (release) {
      // Removed labels are no longer ticked; false leaves the list as it is.
      views.remove(label);
    }
    Log.i(getName(), "setRelease,view count:" + views.size());
  }

  private void startInterval() {
    // Cancels any leftover timer before the new one is created.
    stopInterval();
    timer = new Timer();
    // The first run is immediate, then every 20 ms at a fixed rate.
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        synchronized (CountdownLabelManager.this) {
          if (views != null) {
            if (views.isEmpty()) {
              // Stopping from inside the task lets the current run finish and schedules no more
              // runs.
              stopInterval();
            } else {
              boolean anyCounting = false;
              // the list is changed from the UI thread while this timer thread iterates it
              synchronized (views) {
                for (RCTCountdownLabel label : views) {
                  // A label resets its end time to 0 when it reaches zero, so finished labels drop
                  // out of the loop.
                  if (label.getEndTime() > 0) {
                    anyCounting = true;
                    label.interval();
                  }
                }
              }
              // If no label is counting, the timer stops; the next positive duration starts it
              // again.
              if (!anyCounting) {
                stopInterval();
              }
            }
          }
        }

      }
    }, 0, 20);
    Log.i(getName(), "startInterval");
  }

  private void stopInterval() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    Log.i(getName(), "stopInterval");
  }

}
