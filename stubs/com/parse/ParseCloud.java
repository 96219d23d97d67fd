// Stand-in for com.parse.ParseCloud of the Parse Android SDK 1.x (see Parse.java): runs a cloud
// function by POST functions/<name> and hands its "result" to the callback.
package com.parse;

import java.util.Map;

public class ParseCloud {
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(final String name, final Map<String, ?> params, final FunctionCallback<T> callback) {
        Parse.inBackground(() -> (T) ((Map<String, Object>) Parse.post("functions/" + name, params)).get("result"),
                callback == null ? null : callback::done);
    }
}
