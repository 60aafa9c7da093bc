// Stand-in for the APICloud engine's JS call (a host engine, not served by any registry and not
// rebuilt): the call's JSON parameters, and the answer that the module gives, kept for the engine
// to hand back to JS.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject params;

    /** The success value (a JSONObject, or a String), or on error the value given with it. */
    public Object result;
    /** The error details; null unless error was called. */
    public JSONObject error;

    public UZModuleContext(JSONObject params) {
        this.params = params;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public void success(String text, boolean isJson, boolean delete) {
        result = text;
        error = null;
    }

    public void success(JSONObject ret, boolean delete) {
        result = ret;
        error = null;
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        result = ret;
        error = err;
    }
}
