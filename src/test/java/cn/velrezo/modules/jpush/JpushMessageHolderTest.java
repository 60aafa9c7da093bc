/*
 * Tests that JpushMessageHolder turns JPush broadcasts into three badge flags (message, discovery,
 * share), chosen by the "type" in the push's JSON extras, and that each clear method resets its
 * own flag. push sends the broadcast through the Robolectric application and drains the main
 * looper so the receiver runs. assertBadges reads all three flags through mocked callbacks after
 * each step.
 */
package cn.velrezo.modules.jpush;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.bm.app.ReactHost;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushMessageHolderTest {

    /**
     * The host is never resumed here: the badges must work from application broadcasts with no
     * activity.
     */
    private final JpushMessageHolder holder = new ReactHost().module("JpushMessageHolder");

    @Test
    public void messagePushSetsTheMessageBadgeUntilCleared() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"MESSAGE\"}");
        // A MESSAGE push sets only the message badge.
        assertBadges(true, false, false);

        Callback cleared = mock(Callback.class);
        holder.clearMessageBadge(cleared);
        // Clearing answers its callback with no arguments.
        verify(cleared).invoke();
        assertBadges(false, false, false);
    }

    @Test
    public void discoveryAndSharePushesSetTheirBadgesUntilCleared() {
        // The type, not the broadcast action, picks the badge: a notification and a message both
        // count, and badges add up until cleared.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"DISCOVERY\"}");
        assertBadges(false, true, false);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"SHARE\"}");
        assertBadges(false, true, true);

        Callback cleared = mock(Callback.class);
        holder.clearDiscoveryBadge(cleared);
        holder.clearShareLotteryBadge(cleared);
        verify(cleared, times(2)).invoke();
        assertBadges(false, false, false);
    }

    @Test
    public void pushesWithoutAUsableTypeSetNothing() {
        // No extras, extras that are not JSON, and JSON with no type must all leave every badge
        // off and throw nothing.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "not json");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":3}");
        assertBadges(false, false, false);
    }

    /** JPush broadcasts a received push with its JSON extras. */
    private static void push(String action, String extras) {
        Intent intent = new Intent(action);
        // A null argument leaves the extra out entirely, which differs from an empty string.
        if (extras != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idle runs the receiver before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBadges(boolean message, boolean discovery, boolean share) {
        Callback messageBadge = mock(Callback.class);
        Callback discoveryBadge = mock(Callback.class);
        Callback shareBadge = mock(Callback.class);
        holder.getMessageBadge(messageBadge);
        holder.getDiscoveryBadge(discoveryBadge);
        holder.getShareLotteryBadge(shareBadge);
        // Each getter answers with its flag as a single boolean argument.
        verify(messageBadge).invoke(message);
        verify(discoveryBadge).invoke(discovery);
        verify(shareBadge).invoke(share);
    }
}
