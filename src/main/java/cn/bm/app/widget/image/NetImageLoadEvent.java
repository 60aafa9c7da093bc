/*
 * Image load event that keeps the base class's view tag and event name but sends its own map as
 * the event body.
 */
package cn.bm.app.widget.image;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageLoadEvent;

public class NetImageLoadEvent extends ImageLoadEvent {

    private WritableMap mEvent;
    public NetImageLoadEvent(int viewId, long timestampMs, int action) {
        this(viewId, timestampMs, action, null);
    }

    public NetImageLoadEvent(int viewId, long timestampMs, int action, WritableMap event) {
        super(viewId, timestampMs, action);
        mEvent=event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // mEvent is sent as the body, so an event built with the three-argument constructor goes
        // out with a null body.
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), mEvent);
    }
}
