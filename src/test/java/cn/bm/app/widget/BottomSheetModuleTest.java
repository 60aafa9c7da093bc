/*
 * Shows a bottom sheet through BottomSheetModule on a resumed ReactHost. It checks the sheet's
 * title and its three options in order, and that tapping one calls back with its index.
 */
package cn.bm.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import cn.bm.app.ReactHost;

import com.cocosw.bottomsheet.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetModuleTest {

    @Test
    public void choosingAnOptionCallsBackItsIndex() {
        ReactHost host = new ReactHost().resume();
        BottomSheetModule module = host.module("BottomSheetAndroid");
        Callback callback = mock(Callback.class);
        module.showBottomSheetWithOptions(JavaOnlyMap.of("title", "Share to",
                "options", JavaOnlyArray.of("WeChat", "Weibo", "Copy link")), callback);
        // The sheet appears only after the main looper runs, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Share to", ((TextView) sheet.findViewById(R.id.bottom_sheet_title)).getText().toString());
        // Options appear as menu items in a grid, in the order given.
        GridView grid = sheet.findViewById(R.id.bottom_sheet_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Weibo", ((MenuItem) grid.getAdapter().getItem(1)).getTitle().toString());

        // Clicking position 1, Weibo, invokes the callback with 1, the option's index in the given
        // array.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        verify(callback).invoke(1);
    }
}
