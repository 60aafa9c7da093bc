/*
 * A TextView that counts down to endTime on the elapsedRealtime clock and shows the remaining time
 * as mm:ss:cc. interval runs on the timer thread, so text changes are posted to a main-looper
 * handler. At zero it shows 00:00:00, then endText if set, and sends a topChange event with
 * message "end".
 */
package cn.bm.app.widget.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTCountdownLabel extends TextView {

  /**
   * Milliseconds on the elapsedRealtime clock; 0 means not counting.
   */
  private double endTime;
  private String endText;
  /**
   * Separates "never given a duration" from "finished", since both have endTime 0.
   */
  private boolean isSetDuration;

  Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      RCTCountdownLabel.this.setText(String.valueOf(msg.obj));
      return false;
    }
  });

  public RCTCountdownLabel(Context context) {
    super(context);
  }

  public void setEndText(String endText) {
    this.endText = endText;
    // An end text set after the countdown finished shows at once; before any duration it is only
    // stored.
    if (isSetDuration && endTime == 0 && endText != null) {
      handler.obtainMessage(0, endText).sendToTarget();
    }
  }

  public void setDuration(double duration) {
    isSetDuration = true;
    if (duration > 0) {
      // Duration is in ms: 5000 at clock 100000 gives endTime 105000.
      endTime = SystemClock.elapsedRealtime() + duration;
    } else {
      endTime = 0;
      if (endText != null) {
        handler.obtainMessage(0, endText).sendToTarget();
      }
    }
  }

  public double getEndTime() {
    return endTime;
  }

  public void interval() {
    double timeInterval = endTime - SystemClock.elapsedRealtime();
    // Clamped so an overdue tick shows zero rather than a negative time.
    if (timeInterval <= 0) timeInterval = 0;
    handler.obtainMessage(0, durationToText(timeInterval)).sendToTarget();
    if (timeInterval == 0) {
      // The zero text is posted first, so the endText posted by setDuration(0) replaces it in
      // handler order.
      setDuration(0);
      onIntervalEnd();
    }
  }

  private void onIntervalEnd() {
    WritableMap event = Arguments.createMap();
    // hash lets JS tell the labels apart.
    event.putInt("hash", hashCode());
    event.putString("message", "end");
    ReactContext context = (ReactContext) getContext();
    context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
  }

  private String durationToText(double duration) {
    // Minutes do not wrap at 60. For example, 125430 ms gives m=2, s=5 and cs=43, shown as
    // "02:05:43".
    int m = (int) (duration / 60000);
    int s = (int) (duration / 1000 % 60);
    int cs = (int) (duration % 1000 / 10);
    return String.format("%02d", m) + String.format(":%02d", s) + String.format(":%02d", cs);
  }

}
