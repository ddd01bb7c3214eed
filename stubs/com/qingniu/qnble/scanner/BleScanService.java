/*
 * Start and stop ignore the scan id and GPS flag and post one local broadcast each.
 */
package com.qingniu.qnble.scanner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the maker's scan service. There is no radio here, so it finds nothing: it only
 * reports that the scan started or stopped, as local broadcasts.
 */
public class BleScanService {

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    public static void startScan(Context context, String scanId, boolean notCheckGPS) {
        send(context, "action_start_scan");
    }

    public static void stopScan(Context context, String scanId) {
        send(context, "action_stop_scan");
    }

    private static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
