/*
 * Robolectric checks on how the app's view managers set up stock React Native views, each created
 * by name through a host resumed per test. The checks cover the progress bar's class, the text
 * view's layout params, image load events and swipe-refresh touch interception. The image test
 * reads the view's private controller listener by reflection and fires the listener itself. drag
 * sends a down and a move pair and returns whether the layout takes the move.
 */
package cn.bm.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.os.SystemClock;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.bm.app.ReactHost;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ReactImageView;
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;
import com.facebook.react.views.text.ReactTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    private final ReactHost host = new ReactHost().resume();

    @Test
    public void contentLoadingProgressInflatesItsLayout() {
        View view = host.createView("RCTContentLoadingProgress");
        assertTrue(view instanceof ContentLoadingProgressBar);
    }

    @Test
    public void textViewHasEmptyLayoutParams() {
        ReactTextView view = host.createView("RCTText");
        // The text view must come with layout params whose width and height are both 0.
        assertEquals(0, view.getLayoutParams().width);
        assertEquals(0, view.getLayoutParams().height);
    }

    @Test
    public void imageViewSendsLoadEventsWhileAsked() throws Exception {
        // ReactImageView is a Fresco drawee view, so Fresco is set up before the view is created.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ReactImageView view = host.createView("RCTImageView");
        // Turning load events on is what installs the listener that the next line reads.
        view.setShouldNotifyLoadEvents(true);
        @SuppressWarnings("unchecked")
        ControllerListener<ImageInfo> listener = (ControllerListener<ImageInfo>) controllerListener(view);
        ImageInfo info = mock(ImageInfo.class);
        when(info.getWidth()).thenReturn(640);
        when(info.getHeight()).thenReturn(480);
        // onSubmit yields the load-start event; onFinalImageSet then yields load-end followed by
        // load, which makes three events in that order.
        listener.onSubmit("img", null);
        listener.onFinalImageSet("img", info, null);

        ArgumentCaptor<Event> events = ArgumentCaptor.forClass(Event.class);
        // times(3) also fails if any extra event is dispatched.
        verify(host.eventDispatcher, times(3)).dispatchEvent(events.capture());
        List<Event> sent = events.getAllValues();
        assertEquals(ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_START), sent.get(0).getEventName());
        assertEquals(ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_END), sent.get(1).getEventName());
        assertEquals(ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD), sent.get(2).getEventName());
        RCTEventEmitter emitter = mock(RCTEventEmitter.class);
        sent.get(2).dispatch(emitter);
        // Dispatching the load event writes the image's 640x480 size into its payload under the
        // view's id.
        verify(emitter).receiveEvent(view.getId(), sent.get(2).getEventName(), JavaOnlyMap.of("width", 640, "height", 480));

        view.setShouldNotifyLoadEvents(false);
        // Turning notification off must remove the listener, so the field reads null.
        assertNull(controllerListener(view));
    }

    @Test
    public void swipeRefreshLeavesSidewaysDragsToChildren() {
        ReactSwipeRefreshLayout layout = host.createView("AndroidSwipeRefreshLayout");
        layout.addView(new View(host.activity));
        new ReactRootView(host.activity).addView(layout);
        // The touch slop is the distance a touch must travel before it counts as a drag.
        int slop = ViewConfiguration.get(host.activity).getScaledTouchSlop();

        // A sideways move just past the slop is not intercepted, so it stays with the child; a
        // downward move of three slops is taken as a pull to refresh.
        assertFalse(drag(layout, slop + 1, 0));
        assertTrue(drag(layout, 0, slop * 3));
    }

    private static boolean drag(ReactSwipeRefreshLayout layout, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move comes 10 ms after the down at (100, 100), offset by dx and dy.
        return layout.onInterceptTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    private static Object controllerListener(ReactImageView view) throws Exception {
        // Reads the field by its name; if React Native renames it, this throws
        // NoSuchFieldException.
        Field field = ReactImageView.class.getDeclaredField("mControllerListener");
        field.setAccessible(true);
        return field.get(view);
    }
}
