/*
 * Robolectric tests for the countdown label that the React view manager builds, covering ticking,
 * release, end event and text alignment. Each test creates labels through the manager and applies
 * props, then advances the main looper and waits for the text that the label's own timer thread
 * posts. The host is resumed once per test instance and supplies both the manager and the mocked
 * view-event sink that the end event is checked against. awaitText is the sync point between the
 * timer thread and the main looper, so every text check goes through it instead of reading getText
 * right away.
 */
package cn.bm.app.widget;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import cn.bm.app.ReactHost;
import cn.bm.app.widget.countdown.RCTCountdownLabel;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownLabelTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own resumed host, and the
     * verifications on host.viewEvents see only that test's events.
     */
    private final ReactHost host = new ReactHost().resume();
    @SuppressWarnings("unchecked")
    private final ViewManager<RCTCountdownLabel, ?> manager =
            (ViewManager<RCTCountdownLabel, ?>) host.viewManagers.get("RCTCountdownLabel");

    @Test
    public void ticksDownThenShowsEndTextAndSendsEnd() throws Exception {
        RCTCountdownLabel label = manager.createView(themed(), null);
        label.setId(7);
        // The duration is 110000 ms, which is 1 minute 50 seconds, so the first text is 01:50:00
        // with its last field at 00.
        manager.updateProperties(label, props("endText", "Sold out", "duration", 110000.0));
        awaitText(label, "01:50:00");

        // This advances the main looper's clock by the whole duration in one step; the end text
        // still has to come from the timer thread, so it is awaited rather than read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(110000));
        awaitText(label, "Sold out");
        // the timer thread sends the event just after it posts the end text
        verify(host.viewEvents, timeout(5000)).receiveEvent(7, "topChange",
                JavaOnlyMap.of("hash", label.hashCode(), "message", "end"));
    }

    @Test
    public void releasedLabelStopsUpdating() throws Exception {
        RCTCountdownLabel released = manager.createView(themed(), null);
        RCTCountdownLabel running = manager.createView(themed(), null);
        // The release flag arrives in an earlier update than the duration, so the label is already
        // released when its 5000 ms countdown is set, and its "--" must stay.
        manager.updateProperties(released, props("text", "--", "release", true));
        manager.updateProperties(released, props("duration", 5000.0));
        manager.updateProperties(running, props("duration", 60000.0));
        // Waiting for the running label first shows that the timers have run, so the unchanged
        // "--" on the released label is a real result and not just an early read.
        awaitText(running, "01:00:00");
        assertEquals("--", released.getText().toString());

        // 10000 ms is twice the released label's 5000 ms duration, so an unreleased label would
        // have ended and sent the event that never() below rules out; the running label goes from
        // 01:00:00 to 00:50:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        awaitText(running, "00:50:00");
        assertEquals("--", released.getText().toString());
        verify(host.viewEvents, never()).receiveEvent(anyInt(), anyString(), any());
    }

    @Test
    public void alignsTextOnEachAxis() {
        RCTCountdownLabel label = manager.createView(themed(), null);
        manager.updateProperties(label, props("textAlign", "center", "textAlignVertical", "bottom"));
        // textAlign gives the horizontal gravity bits and textAlignVertical the vertical ones, and
        // the two are ORed into one value.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, label.getGravity());
        // The second update must replace both axes, not add to the bits already set by the first
        // one.
        manager.updateProperties(label, props("textAlign", "right", "textAlignVertical", "center"));
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, label.getGravity());
    }

    private ThemedReactContext themed() {
        return new ThemedReactContext(host.context, host.activity);
    }

    /**
     * Arguments alternate key and value, in the order JavaOnlyMap.of reads them.
     */
    private static ReactStylesDiffMap props(Object... keysAndValues) {
        return new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues));
    }

    /** The countdown ticks on its own timer thread and posts its text to the main thread. */
    private static void awaitText(RCTCountdownLabel label, String text) throws InterruptedException {
        // Tries up to 200 times, 10 ms apart (about two seconds), and drains the main looper on
        // each pass because that is where the text is posted; the assert after the loop reports
        // the last text when time runs out.
        for (int i = 0; i < 200 && !text.equals(label.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, label.getText().toString());
    }
}
