/*
 * Keeps one static flag up to date with whether an active network is connected, set again on each
 * broadcast.
 */
package app.shared.lib.base.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.DebugLog;

/**
 * Connectivity changes while the editor is open, registered by the editor for
 * CONNECTIVITY_ACTION.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Starts true, so the network counts as up until the first broadcast arrives.
     */
    public static boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both leave info null, which counts as
        // disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        DebugLog.log("network connected = " + connected);
    }
}
