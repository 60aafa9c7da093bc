/*
 * Tests the web view manager's JavaScript bridge. The manager installs a JSInterface under
 * JSInterface.NAME, and calls from page script reach host.deviceEvents as maps tagged with an
 * action and the loaded page's URL. Each test loads a page through loadPage, calls the bridge
 * methods directly as page script would, and drains the main looper because the emits are posted
 * there.
 */
package cn.bm.app.widget;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import cn.bm.app.ReactHost;
import cn.bm.app.widget.webview.JSInterface;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    private static final String URL = "http://page.test/lottery";

    private final ReactHost host = new ReactHost().resume();
    /**
     * Field initializers run in order, so the view is created on the host that was already
     * resumed.
     */
    private final WebView webView = host.createView("RCTWebView");
    private JSInterface page;

    @Test
    public void startSceneEmitsItsFieldsAndUrl() {
        loadPage();
        // The emitted map carries the loaded page's URL, and the empty third argument appears
        // nowhere in it.
        page.startScene("detail", "Draw", "");
        shadowOf(Looper.getMainLooper()).idle();
        verify(host.deviceEvents).emit(JSInterface.NAME,
                JavaOnlyMap.of("name", "detail", "title", "Draw", "url", URL, "action", "startScene"));
    }

    @Test
    public void otherPageScriptsEmitTheirActions() {
        loadPage();
        page.toast("hi");
        // The empty toast must emit nothing: verifyNoMoreInteractions below allows only the "hi"
        // toast.
        page.toast("");
        page.selectHomeTab(2);
        page.tokenValid();
        page.clearDiscoveryBadge();
        // sendDeviceEvent emits under its own argument as the event name with null data, not under
        // JSInterface.NAME.
        page.sendDeviceEvent("x");
        shadowOf(Looper.getMainLooper()).idle();
        verify(host.deviceEvents).emit(JSInterface.NAME, JavaOnlyMap.of("text", "hi", "url", URL, "action", "toast"));
        verify(host.deviceEvents).emit(JSInterface.NAME,
                JavaOnlyMap.of("action", "selectHomeTab", "url", URL, "index", 2));
        verify(host.deviceEvents).emit(JSInterface.NAME, JavaOnlyMap.of("action", "tokenValid", "url", URL));
        verify(host.deviceEvents).emit(JSInterface.NAME, JavaOnlyMap.of("action", "clearDiscoveryBadge", "url", URL));
        verify(host.deviceEvents).emit("x", null);
        verifyNoMoreInteractions(host.deviceEvents);
    }

    private void loadPage() {
        Object installed = shadowOf(webView).getJavascriptInterface(JSInterface.NAME);
        assertTrue(installed instanceof JSInterface);
        page = (JSInterface) installed;
        // The interface is taken before loading; the URL loaded here is the one every emitted map
        // carries.
        webView.loadUrl(URL);
    }
}
