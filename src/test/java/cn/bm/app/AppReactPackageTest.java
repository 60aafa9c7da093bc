/*
 * Checks, through ReactHost, the JS names under which AppReactPackage's modules and view managers
 * are registered, and checks that it adds no JS modules.
 */
package cn.bm.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AppReactPackageTest {

    @Test
    public void registersEveryModuleAndViewUnderItsJsName() {
        ReactHost host = new ReactHost();
        // Comparing sets ignores order but fails on any name that is missing, added or renamed.
        // Two objects sharing a name would show up too, since the map keeps only one of them.
        assertEquals(new HashSet<>(Arrays.asList("WeChatSDKAndroid", "WeiBoSDKAndroid", "AlipaySDKAndroid",
                "XQTPaySDKAndroid", "BottomSheetAndroid", "ProgressDialogAndroid", "JpushMessageHolder")),
                host.modules.keySet());
        assertEquals(new HashSet<>(Arrays.asList("RCTContentLoadingProgress", "RCTText", "RCTCountdownLabel",
                "RCTImageView", "AndroidSwipeRefreshLayout", "RCTWebView")),
                host.viewManagers.keySet());
        assertEquals(0, new AppReactPackage().createJSModules().size());
    }
}
