package cn.bm.app.widget;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bm.app.ReactHost;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetModuleTest {

    @Test
    public void choosingAnOptionCallsBackItsIndex() {
        ReactHost host = new ReactHost().resume();
        BottomSheetModule module = host.module("BottomSheetAndroid");
        Callback callback = mock(Callback.class);
        module.showBottomSheetWithOptions(JavaOnlyMap.of("title", "Share to",
                "options", JavaOnlyArray.of("WeChat", "Weibo", "Copy link")), callback);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        List<String> texts = new ArrayList<>();
        GridView grid = collect(sheet.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Share to"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("WeChat", "Weibo", "Copy link")));

        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        verify(callback).invoke(1);
    }

    /** Gathers the texts that the sheet shows and returns its grid of options. */
    private static GridView collect(View view, List<String> texts) {
        GridView grid = view instanceof GridView ? (GridView) view : null;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = collect(((ViewGroup) view).getChildAt(i), texts);
                grid = grid != null ? grid : found;
            }
        }
        return grid;
    }
}
