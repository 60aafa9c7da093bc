/*
 * Builds a React Native context on Robolectric's application over a mocked CatalystInstance, so JS
 * modules and the UI manager's event dispatcher come back as mocks that tests can verify. The
 * constructor then creates every module from AppReactPackage, initializes each one, and creates
 * the view managers, all keyed by getName. resume gives the context a current activity, which
 * createView then uses as the view's base context.
 */
package cn.bm.app;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does React Native's part where its runtime can't run on the JVM: a context whose JS side is
 * mocked, every module and view manager made by AppReactPackage and initialized, and a current
 * activity.
 */
public class ReactHost {

    public final ReactApplicationContext context =
            new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * Events that modules send to JS through the device event emitter land on this mock.
     */
    public final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEvents =
            mock(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    public final RCTEventEmitter viewEvents = mock(RCTEventEmitter.class);
    public final EventDispatcher eventDispatcher = mock(EventDispatcher.class);
    /**
     * Insertion order follows the package's lists; a second object with the same name replaces the
     * first.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    /**
     * Null until resume is called.
     */
    public Activity activity;

    public ReactHost() {
        CatalystInstance catalyst = mock(CatalystInstance.class);
        // The context reads the queue configuration while it initializes, so it is stubbed with a
        // mock.
        when(catalyst.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class));
        when(catalyst.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).thenReturn(deviceEvents);
        when(catalyst.getJSModule(RCTEventEmitter.class)).thenReturn(viewEvents);
        UIManagerModule uiManager = mock(UIManagerModule.class);
        when(uiManager.getEventDispatcher()).thenReturn(eventDispatcher);
        when(catalyst.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
        // The catalyst is stubbed before the context takes it, and the context is initialized
        // before any module is built on it.
        context.initializeWithInstance(catalyst);
        AppReactPackage reactPackage = new AppReactPackage();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // Every module is created before any is initialized, and only the modules kept in the map
        // are initialized.
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            viewManagers.put(manager.getName(), manager);
        }
    }

    /** Makes an activity current, as React Native does when its activity resumes. */
    public ReactHost resume() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment, and an unknown
        // name gives null.
        return (T) modules.get(name);
    }

    /** Creates a view as React Native's UI manager does. */
    @SuppressWarnings("unchecked")
    public <T> T createView(String managerName) {
        // Without a resumed activity, the view's base context is the application context. An
        // unknown manager name throws NullPointerException on the next line.
        ThemedReactContext themed = new ThemedReactContext(context, activity != null ? activity : context);
        return (T) viewManagers.get(managerName).createView(themed, null);
    }
}
