package cn.bm.app;

import com.facebook.react.bridge.Promise;

/**
 * Holds the one pending promise of a module and settles it once; it is not valid while none is
 * pending.
 */
public class PromiseWrapper {

    private Promise mPromise;

    public void setPromise(Promise promise) {
        mPromise = promise;
    }

    public boolean isValid() {
        return mPromise != null;
    }

    public void resolve(Object value) {
        if (mPromise != null) {
            Promise promise = mPromise;
            mPromise = null;
            promise.resolve(value);
        }
    }

    public void reject(String code, String message) {
        if (mPromise != null) {
            Promise promise = mPromise;
            mPromise = null;
            promise.reject(code, message);
        }
    }
}
