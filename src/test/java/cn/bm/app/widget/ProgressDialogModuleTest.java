/*
 * A single Robolectric test takes the ProgressDialogAndroid module through show, cancel and hide,
 * and through a show after the activity has been recreated. The newest dialog is found with
 * ShadowDialog.getLatestDialog, and the cancel callback is a mock whose calls are counted.
 */
package cn.bm.app.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.bm.app.ReactHost;

import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogModuleTest {

    @Test
    public void showCancelAndHide() {
        ReactHost host = new ReactHost();
        ProgressDialogModule module = host.module("ProgressDialogAndroid");
        module.show(mock(Callback.class));
        // The host has not been resumed yet, so there is no activity, and show must build no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());

        host.resume();
        Callback onCancel = mock(Callback.class);
        module.show(onCancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ProgressBar);

        // The dialog is cancelled twice, then the looper is drained, but the callback must run
        // only once.
        dialog.cancel();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        verify(onCancel, times(1)).invoke();

        module.show(onCancel);
        // Showing again must reuse the same dialog object that was cancelled before.
        assertTrue(dialog.isShowing());
        module.hide();
        assertFalse(dialog.isShowing());

        host.resume(); // the activity is recreated, as on rotation
        module.show(onCancel);
        Dialog recreated = ShadowDialog.getLatestDialog();
        assertTrue(recreated.isShowing());
        // The recreated dialog must be built on the new activity, which is the base of the theme
        // wrapper that is the dialog's context.
        assertSame(host.activity, ((ContextThemeWrapper) recreated.getContext()).getBaseContext());
    }
}
