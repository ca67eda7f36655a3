// Stand-in for the InMobi SDK (com.inmobi, not served here). Told when start-up ends; error is null
// on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
