/*
 * Receives a broadcast and, without checking its action or extras, starts data synchronization
 * through SynchronizerUtils.
 */
package com.gardevan.leadretrieval.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SynchronizerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new SynchronizerUtils().synchronizeData(context);
    }
}
