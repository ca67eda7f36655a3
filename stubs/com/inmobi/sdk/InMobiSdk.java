// Stand-in for the InMobi SDK (com.inmobi, not served here). No InMobi server is reached: start-up
// reports an error, and there is no bid token.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    public static String getToken() {
        return null;
    }

    public static String getVersion() {
        return "0.0.0";
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        listener.onInitializationComplete(new Error("InMobi SDK is not available"));
    }
}
