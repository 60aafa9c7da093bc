/*
 * Declares an event of type "topChange" for a view tag. Its dispatch passes nothing to the
 * emitter, so delivering it reaches no JS handler.
 */
package cn.bm.app.widget.countdown;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class CountdownEvent extends Event<CountdownEvent> {

  static final String EVENT_NAME = "topChange";

  protected CountdownEvent(int viewTag, long timestampMs) {
    super(viewTag, timestampMs);
  }

  @Override
  public String getEventName() {
    return EVENT_NAME;
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {

  }
}
